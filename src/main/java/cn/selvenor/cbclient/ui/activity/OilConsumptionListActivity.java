/*
 * Shows a paged list of oil-consumption entries and opens the detail screen for a tapped row. The
 * first page loads in init; each later page loads when the list comes to rest with its last row
 * visible, and the loading footer is shown meanwhile. GetOilConsumptionTask posts the token and
 * page number, turns the response into a result code in the background and appends the parsed rows
 * in onPostExecute. The page number advances only when a response returns a non-empty "key".
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.OilConsumptionAdapter;
import cn.selvenor.cbclient.bean.OilConsumption;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 油费列表界面
 */
@ContentView(R.layout.activity_oil_consumption_list)
public class OilConsumptionListActivity extends BaseActivity {

	@ViewInject(R.id.title_oil_consumption_list)
	TitleBarView title;
	@ViewInject(R.id.oil_consumption_list)
	ListView oilConsumptionList;

	private List<OilConsumption> oilList;
	private OilConsumptionAdapter adapter;

	private View footerView;
	private ProgressDialog progressDialog;

	/**
	 * Set by onScroll when the last row, the footer included, is visible, and cleared once a load
	 * starts.
	 */
	private boolean isLastRow; // 标志是否滚动到列表底部

	/**
	 * Number of the next page to request; the first request sends 0.
	 */
	private int page = 0;

	private String oilResult;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

		oilList = new ArrayList<OilConsumption>();
		adapter=new OilConsumptionAdapter(getApplicationContext(), oilList);
		// The footer is added before setAdapter and stays hidden until a later page is loading.
		footerView = getLayoutInflater().inflate(R.layout.loading_more, null);
		oilConsumptionList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		oilConsumptionList.setAdapter(adapter);
		
		upData(page); // 第一次进入页面加载
		progressDialog = initProgressDialog(this, 0, "正在获取油耗概况...");
		progressDialog.show();

		oilConsumptionList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// The scroll must have settled at the bottom. A visible footer means a request is
				// in flight, so no second request starts.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow
						&& footerView.getVisibility() != View.VISIBLE) {
					footerView.setVisibility(View.VISIBLE);
					upData(page);
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer row; the check for more than 0 rules out an
				// empty list.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});

	}

	

	private void initTitleBar() {
		title.setTvCenterText("油耗概况");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Item点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.oil_consumption_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击加载更多的底部视图时不跳转
		if (position >= oilList.size()) {
			return;
		}
		// The detail screen reads the "oilcode" string from these extras.
		Intent intent = new Intent(getApplicationContext(), OilConsumptionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("oilcode", oilList.get(position).getOilCode());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 获取油耗 列表
	 * 
	 * @param page
	 */
	public void upData(int page) {
		try {
			JSONObject data = new JSONObject();
			data.put("token", App.rLogin.getToken());
			data.put("page", String.valueOf(page));
			GetOilConsumptionTask oilTask = new GetOilConsumptionTask();
			oilTask.execute("https://appserver.example/api/oil/oilist", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取油耗列表
	 * 
	 */
	class GetOilConsumptionTask extends BaseAsyncTask {

		private String oilResult;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				oilResult = HttpUtil.doPost(params[0], params[1]);
				System.out.println(oilResult + "-----------------");
				if (oilResult == null) {
					return -1;
				}
				JSONObject jsonObject = new JSONObject(oilResult);

				int status = jsonObject.getInt("status");
				if (status == 0) {
					return 2;
				} else if (status == 1) {
					// Codes: 2 for status 0; with status 1, an empty key gives 3 if rows are
					// already loaded or 0 if none are, else 1. A null body, a JSON error or any
					// other status gives -1.
					if (jsonObject.getString("key").trim().equals("") && oilList.size() != 0) {
						return 3;
					} else if (jsonObject.getString("key").trim().equals("")) {
						return 0;
					} else {
						System.out.println("--------" + jsonObject.getString("key"));
						// The page is advanced here on the background thread, before onPostExecute
						// appends the rows.
						page = page + 1;
						return 1;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			case 0:
				ShowToast("暂无您的油耗信息");
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(oilResult);
					// "key" lists pipe-separated names, escaped because split takes a regex, and
					// each name maps to an array at the top level. For example, "a|b" with two
					// entries under "a" and one under "b" appends three rows, the first two dated
					// "a".
					String[] ss = new String[jsonObject.getString("key").split("\\|").length];
					String[] keyArray = jsonObject.getString("key").split("\\|");
					for (int i = 0; i < keyArray.length; i++) {
						System.out.println("--------" + keyArray[i]);
						JSONArray jsonArray = jsonObject.getJSONArray(keyArray[i]);
						if (jsonArray.length() != 0) {
							for (int j = 0; j < jsonArray.length(); j++) {
								OilConsumption oil = new OilConsumption(jsonArray.getJSONObject(j));
								oil.setOilDate(keyArray[i]);
								oilList.add(oil);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Rows are appended, not replaced, so the list grows page by page.
				footerView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				ShowToast("非法登录");
				break;
			case 3:
				ShowToast("没有数据了");
				footerView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			}

			// The footer is hidden for every code, and the progress dialog shown on the first load
			// is closed here.
			footerView.setVisibility(View.GONE);
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

	}

}
