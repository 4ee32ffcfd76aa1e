/*
 * Shows an alphabetically indexed list of either car brands fetched from the server (type 0) or
 * provinces from CityUtil (type 1). The brand request runs on a worker thread and posts its reply
 * to mHandler, which feeds jsonToString and then setData. setData turns each name into pinyin,
 * adds one header row per distinct initial, sorts everything by lowercase pinyin so each header
 * lands just before its names, and wires the side bar letters to scroll the list. Tapping any row
 * returns its content under "index" with result code 170 and closes the screen.
 */
package cn.selvenor.cbclient.core.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.core.active.adapter.FastIndexAdapter;
import cn.selvenor.cbclient.core.active.model.IndexModel;
import cn.selvenor.cbclient.ui.view.IndexSideBarView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.FastIndexUtils;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_index)
public class IndexActivity extends BaseActivity {
	@ViewInject(R.id.title_index)
	TitleBarView title;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.sideBar)
	private IndexSideBarView sideBar;
	@ViewInject(R.id.textview)
	TextView textView;
	@ViewInject(R.id.ly_select_progress)
	LinearLayout ly_select_progress;
	private HttpUtil httpUtil;
	Message mMessage;

	/**
	 * Replaced by jsonToString on network data and by the province split in loadData.
	 */
	private String[] nameStr = null; // 原数据

	/**
	 * Holds both header rows and name rows; setData appends to it and the adapter and click
	 * handlers read it by position.
	 */
	private ArrayList<IndexModel> itemList = new ArrayList<IndexModel>(); // 数据集合
	/**
	 * Initials that already have a header row, so each letter gets exactly one header.
	 */
	private ArrayList<String> initialList = new ArrayList<String>(); // 存储首字母的集合

	Intent intent;
	Bundle bundle;
	int type;
	JSONObject data;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

	}

	@Override
	public void loadData() {

		intent = this.getIntent();
		if (null != intent) {
			bundle = intent.getExtras();
			// getIntExtra returns 0 when "type" is absent, so a missing type loads brands.
			type = intent.getIntExtra("type", 0);
			switch (type) {
			case 0:
				title.setTvCenterText("汽车品牌");
				if (NetUtil.isNetworkAvailable(this)) {
					//有网络获取汽车品牌名称
					updateData();
				} else {
					//无网络
					ShowToast(R.string.check_the_network_connection);
					if (data != null) {
						setData(jsonToString(data));
					}
				}
				break;
			case 1:
				title.setTvCenterText("编辑收货地址");
				nameStr = CityUtil.getProvince().split("\\|");
				setData(nameStr);
				break;
			default:
				break;

			}

		}		
	}

	/**
	 * Splits "values" on '|'; when the key is missing the JSONException is logged and whatever
	 * nameStr held before is returned.
	 */
	public String[] jsonToString(JSONObject data) {

		try {
			nameStr = data.getString("values").split("\\|");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameStr;

	}

	// 联网获取数据
	private void updateData() {
		httpUtil = new HttpUtil();
		// A new Message is built per call and filled on the worker thread before being sent to
		// mHandler.
		mMessage = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("token", App.rLogin.getToken());
					jsonobject.put("page", "0");
					String values = HttpUtil.doPost(
							"https://appserver.example/app/car/carbrandlist",
							jsonobject.toString());
					if (values != null) {
						mMessage.what = 0;
						mMessage.obj = values;
						mHandler.sendMessage(mMessage);
					} else {
						ShowToast(R.string.check_the_network_connection);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void setData(String[] nameStr) {
		sideBar.setShowChooseText(textView);
		ArrayList<String> treeSet = new ArrayList<String>();
		// 添加字母表数据到list中
		for (String  str : IndexSideBarView.b) {
			treeSet.add(str);
		}

		// 添加汉字及其首字母到itemList中，initialList用于去除重复的首字母
		for (String str : nameStr) {
			// For example, a name whose pinyin starts "bao" has initial 'B'; the first such name
			// also adds a header row with content "B" and pinyin "b".
			String pinyin = FastIndexUtils.convertWordGroup(str);
			char initial = pinyin.toUpperCase().charAt(0);
			if (!initialList.contains(String.valueOf(initial))) {
				IndexModel model = new IndexModel();
				model.setContent(String.valueOf(initial));
				System.out.println(String.valueOf(initial));
				model.setTitle(true);
				// The header's pinyin is just the lowercase initial, and a string sorts before any
				// longer string it prefixes, so "b" precedes "baoma" and the header sits above its
				// group.
				model.setPinyin(String.valueOf(initial).toLowerCase());
				System.out.println("----->"
						+ String.valueOf(initial).toLowerCase());
				itemList.add(model);
				initialList.add(String.valueOf(initial));
			}
			IndexModel model = new IndexModel();
			model.setContent(str);
			model.setTitle(false);
			model.setPinyin(pinyin.toLowerCase());
			itemList.add(model);
		}

		// 给数据排序
		Collections.sort(itemList, new Comparator<IndexModel>() {
			@Override
			public int compare(IndexModel lhs, IndexModel rhs) {
				// A left row whose pinyin is "#" is always reported as smaller, pushing "#" rows
				// to the top; all other pairs compare by pinyin.
				return lhs.getPinyin().equals("#") ? -1 : lhs.getPinyin()
						.compareTo(rhs.getPinyin());
			}
		});

		listView.setAdapter(new FastIndexAdapter(itemList, this));
		sideBar.setOnTouchingChangedListener(new IndexSideBarView.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String s) {

				IndexModel model = new IndexModel();
				model.setContent(s);
				model.setTitle(true);
				model.setPinyin(s.toLowerCase());
				// Linear scan for the first row whose content equals the touched letter, which is
				// that letter's header; if no name has that initial the list does not move.
				for (int i = 0; i < itemList.size(); i++) {
					if (itemList.get(i).getContent().equals(s)) {
						listView.setSelection(i);
						break;
					}
				}
			}
		});

		// 点击条目，返回所选内容
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IndexActivity.this,
						ActivateBySelectActivity.class);
				Bundle bundle = new Bundle();
				// Header rows are clickable too, in which case the returned value is just the
				// letter.
				bundle.putString("index", itemList.get(position).getContent());
				intent.putExtras(bundle);
				IndexActivity.this.setResult(170, intent);
				finish();
			}
		});
		// Called last so the list is revealed only after its adapter and listeners are in place.
		updataView();
	}

	/**
	 * 隐藏进度条，显示列表
	 */
	public void updataView() {
		ly_select_progress.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置标题栏
	 */
	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonobject = new JSONObject("" + msg.obj);
					// Status 1 builds the list and status 0 shows a failure toast; other statuses
					// and parse errors are only logged, leaving the progress view visible.
					if (jsonobject.getInt("status") == 1) {

						setData(jsonToString(jsonobject));

					} else if (jsonobject.getInt("status") == 0) {
						ShowToast("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}
		}
	};
}
