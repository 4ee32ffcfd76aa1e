/*
 * Shows a list of names grouped under their pinyin initials, with a letter side bar for jumping to
 * a group. The names are either car brands fetched from the server (type 0) or provinces from
 * CityUtil (type 1). For type 0, updateData posts on a worker thread and hands the reply to
 * mHandler as message 0. The handler checks "status" and passes the "|"-split "values" to setData.
 * setData builds header and entry rows into itemList, sorts them, binds the adapter and listeners,
 * and hides the progress layout. Tapping a row returns its content to the caller under result code
 * 170 and finishes.
 */
package cn.selvenor.cbclient.ui.activity;

import android.annotation.SuppressLint;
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
import cn.selvenor.cbclient.adapter.FastIndexAdapter;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.model.IndexModel;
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

/**
 * 首字母检索界面
 */
@ContentView(R.layout.activity_index)
public class IndexActivity extends BaseActivity {

	JSONObject data;
	@ViewInject(R.id.title_index)
	TitleBarView title;
	@ViewInject(R.id.ly_select_progress)
	LinearLayout ly_select_progress;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.sideBar)
	private IndexSideBarView sideBar;
	@ViewInject(R.id.textview)
	TextView textView;
	
	Intent intent;
	Bundle bundle;
	Message mMessage;
	int type;
	/**
	 * Holds the last split result; jsonToString writes it and also returns it.
	 */
	private String[] nameStr = null;
	private HttpUtil httpUtil;

	/**
	 * Header and entry rows in sorted order; list positions index this list directly, for both
	 * clicks and side-bar jumps.
	 */
	private ArrayList<IndexModel> itemList = new ArrayList<IndexModel>();
	/**
	 * Initials that already have a header row, so each initial gets exactly one header.
	 */
	private ArrayList<String> initialList = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// The reply is turned into a string by concatenation; a null obj becomes
					// "null", fails to parse and is caught below.
					JSONObject data = new JSONObject(msg.obj + "");
					// Status 1 builds the list and status 0 shows a toast; any other status does
					// nothing and leaves the progress layout showing.
					if (data.getInt("status") == 1) {
						setData(jsonToString(data));
					} else if(data.getInt("status") == 0) {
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

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}

	@Override
	public void loadData() {
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			// Bundle.getInt returns 0 when "type" is absent, so a missing type takes the brand
			// branch.
			type = bundle.getInt("type");
			switch (type) {
			case 0:
				title.setTvCenterText("汽车品牌");
				if (NetUtil.isNetworkAvailable(this)) {
					updateData();
				} else {
					ShowToast(R.string.check_the_network_connection);
					if (data != null) {
						setData(jsonToString(data));
					}
				}
				break;
			case 1:
				title.setTvCenterText("编辑收货地址");
				// split takes a regex, so the pipe is escaped to split on a literal "|".
				nameStr = CityUtil.getProvince().split("\\|");
				setData(nameStr);
				break;

			default:
				break;
			}
		}

	}

	public String[] jsonToString(JSONObject data) {
		try {
			// On JSONException nameStr keeps its previous value, which is null before any
			// successful split.
			nameStr = data.getString("values").split("\\|");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameStr;
	}

	/**
	 * 从服务器接收品牌数据
	 */
	private void updateData() {
		httpUtil = new HttpUtil();
		// A fresh Message per request; the worker fills in what=0 and the reply string before
		// sending it.
		mMessage = new Message();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					// Request body carries the login token and page "0".
					data.put("token", App.rLogin.getToken());
					data.put("page", "0");
					String result;
					result = HttpUtil.doPost("https://appserver.autoservice.example/AppServer/car/carbrandlist",
							data.toString());
					if (result != null) {
						mMessage.what = 0;
						mMessage.obj = result;
						mHandler.sendMessage(mMessage);
					} else {
						ShowToast(R.string.check_the_network_connection);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Posting to mHandler moves the toast and the view change onto the main
					// thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ShowToast(R.string.check_the_network_connection);
							updataView();
						}
					});
				}

			}
		}).start();
	}

	public void setData(String[] nameStr) {
		sideBar.setShowChooseText(textView);
		ArrayList<String> strList = new ArrayList<String>();
		for (String str : IndexSideBarView.b) {
			strList.add(str);
		}

		for (String str : nameStr) {
			// The first character of the uppercased pinyin is the initial; an empty pinyin would
			// throw at charAt(0).
			String pinyin = FastIndexUtils.convertWordGroup(str);
			char initial = pinyin.toUpperCase().charAt(0);
			
			if (!initialList.contains(String.valueOf(initial))) {
				IndexModel item = new IndexModel();
				item.setContent(String.valueOf(initial));
				System.out.println(String.valueOf(initial));
				item.setTitle(true);
				// A header's pinyin is its single lowercase letter, so it sorts before every entry
				// with that initial, e.g. "b" before "baoma".
				item.setPinyin(String.valueOf(initial).toLowerCase());
				System.out.println("----->" + String.valueOf(initial).toLowerCase());
				itemList.add(item);
				initialList.add(String.valueOf(initial));
			}
			IndexModel item = new IndexModel();
			item.setContent(str);
			item.setTitle(false);			
			item.setPinyin(pinyin.toLowerCase());
			itemList.add(item);
		}
		
		// Rows are ordered by pinyin; a row whose pinyin is "#" is placed first, because compare
		// returns -1 whenever lhs is "#".
		Collections.sort(itemList, new Comparator<IndexModel>() {

			@Override
			public int compare(IndexModel lhs, IndexModel rhs) {
				
				if (lhs.getPinyin().equals("#")) {
					return -1;
				} 
				
				return lhs.getPinyin().compareTo(rhs.getPinyin());
			}
		});

		listView.setAdapter(new FastIndexAdapter(itemList, this));

		sideBar.setOnTouchingChangedListener(new IndexSideBarView.OnTouchingChangedListener() {

			@Override
			public void onTouchingChanged(String s) {
				IndexModel item = new IndexModel();
				item.setContent(s);
				item.setTitle(true);
				item.setPinyin(s.toLowerCase());
				// The first row whose content equals the touched letter is its header row; a
				// letter with no names finds nothing and the list does not move.
				for (int i = 0; i < itemList.size(); i++) {
					if (itemList.get(i).getContent().equals(s)) {
						listView.setSelection(i);
						break;
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IndexActivity.this, ActivateBySelectActivity.class);
				Bundle bundle = new Bundle();
				// Header rows are clickable too and return their letter as "index".
				bundle.putString("index", itemList.get(position).getContent());
				intent.putExtras(bundle);
				// The caller receives "index" in the result intent with code 170.
				setResult(170, intent);
				finish();
			}
		});

		updataView();

	}

	/**
	 * Called both after a successful setData and after a request failure, so the spinner never
	 * stays up on those paths.
	 */
	public void updataView() {
		ly_select_progress.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
