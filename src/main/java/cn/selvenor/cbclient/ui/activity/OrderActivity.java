/*
 * Shows the logged-in user's orders in a list that loads one page at a time over HTTP, with
 * pull-down refresh and pull-up paging. init sets up the title bar and pull listeners, then upData
 * sends the token and page number through OrderAsyncTask. The task parses the reply off the main
 * thread into its own page list and returns a status code, which onPostExecute turns into UI
 * changes. The activity and the task share three fields: flag blocks new requests while one is in
 * flight, index is the page last asked for, and lists collects the loaded rows the adapter shows.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.OrderAdapter;
import cn.selvenor.cbclient.bean.ResultsOrder;
import cn.selvenor.cbclient.ui.view.LoadingView;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.load_order)
	LoadingView loadView;
	@ViewInject(R.id.title_order)
	TitleBarView title;
	@ViewInject(R.id.list_order)
	ListView list_order;
	@ViewInject(R.id.pull_order)
	PullToRefreshView pull_order;

	/**
	 * Backing list for the adapter; successful pages are appended to it, and a header refresh
	 * replaces it with a new one.
	 */
	List<ResultsOrder> lists;
	OrderAdapter adapter;
	/**
	 * Cleared in doInBackground and set again in onPostExecute, so upData and both refresh
	 * handlers do nothing while a request is running.
	 */
	boolean flag = true;
	/**
	 * Page number sent to the server, starting at 1; onFooterRefresh raises it before a request,
	 * and onPostExecute lowers it again on failure while it is above 1.
	 */
	int index = 1;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		initListView();
	}

	private void initListView() {
		pull_order.setOnHeaderRefreshListener(this);
		pull_order.setOnFooterRefreshListener(this);
		lists = new ArrayList<ResultsOrder>();
		// The first load always asks for page 1.
		upData(index);

	}

	/**
	 * 加载页面所需要的数据
	 */
	public void upData(int index) {
		// While a request is in flight the call is dropped and nothing is sent.
		if (flag) {
			System.out.println("+----------------------upData");
			JSONObject jObject;
			try {
				jObject = new JSONObject();

				jObject.put("token", App.rLogin.getToken());
				// The page goes out as a string, e.g. 3 becomes "3".
				jObject.put("page", index + "");
				OrderAsyncTask asyncTask = new OrderAsyncTask();
				asyncTask.execute(
						"https://appserver.carapp.example/server/present/myorders",
						jObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			return;
		}

	}

	private void initTitleBar() {
		title.setTvCenterText("我的订单");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 1000 ms delay runs the work on the main thread after the pull; the footer is closed
		// whether or not a request was started.
		pull_order.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (flag) {
					// E.g. with pages 1 and 2 loaded, index goes to 3; if page 3 comes back
					// failed, onPostExecute sets it back to 2.
					index++;
					upData(index);
				}
				pull_order.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pull_order.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (flag) {
					index = 1;
					// A new list replaces the old one so page 1 starts empty. The task appends into
					// whichever list lists points to when it posts its result.
					lists = new ArrayList<ResultsOrder>();
					upData(index);
				}

				// Both calls close the header; the first also passes the current time as a
				// formatted timestamp.
				pull_order.onHeaderRefreshComplete(TimeUtil
						.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				pull_order.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	// 异步加载方法
	class OrderAsyncTask extends BaseAsyncTask {

		HttpUtil util;
		JSONObject object = null;
		/**
		 * Rows parsed from this one response; they reach lists only in onPostExecute, on the main
		 * thread.
		 */
		List<ResultsOrder> page = new ArrayList<ResultsOrder>();

		@Override
		protected Integer doInBackground(String... params) {

			super.doInBackground(params);
			// Cleared on the background thread, so flag stays false from the start of the task
			// until onPostExecute.
			flag = false;
			int result = -1; // -1为请求超时，2为非法登录，1为数据请求成功，0为没有数据
			try {

				util = new HttpUtil();
				String responsekey = HttpUtil.doPost(params[0], params[1]);
				// A null reply from doPost gives -1, the same code as a timeout.
				if (responsekey == null) {
					return -1;
				} else {
					object = new JSONObject(responsekey);

				}

				// Any status other than 1 is reported as code 2.
				if (object.getInt("status") != 1) {
					return 2;
				} else {
					JSONArray jsonArray = object.getJSONArray("values");
					int size = jsonArray.length();// 此处获取到json数组的长度

					System.err.println(size + "--------");
					if (size == 0) {

						return 0;
					} else {
						for (int i = 0; i < size; i++) {
							ResultsOrder result2 = new ResultsOrder(
									(JSONObject) jsonArray.get(i));

							page.add(result2);
						}
						// Stores the activity's current list object in App.list_order; this page's
						// rows are added to that object later, in onPostExecute.
						App.list_order = lists;
						result = 1;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException leaves result at -1, so a parse failure is shown like a network
			// error.
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			flag = true;
			// Codes: -1 network failure, 0 no rows, 2 bad login, 1 rows loaded.
			switch (result) {
			case -1:
				// The loading view stays visible with the network message, and the failed page
				// number is given back.
				loadView.setText(R.string.check_the_network_connection);
				if (index > 1) {
					index--;
				}
				break;
			case 0:
				ShowToast("没有数据了");
				if (loadView.getVisibility() == View.VISIBLE) {
					loadView.setVisibility(View.GONE);
				}

				if (adapter != null) {

					// After a header refresh, lists is a new empty list, so a new adapter is bound
					// to it to clear the old rows.
					if (index == 1) {
						adapter = new OrderAdapter(OrderActivity.this
								.getBaseContext(),lists);
						list_order.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// This undoes the increment from onFooterRefresh, but only once an adapter
					// exists and only past page 1, so index stays at least 1.
					if (index > 1) {
						index--;
					}
				}
				break;
			case 2:
				ShowToast("非法登录");
				if (index > 1) {
					index--;
				}
				break;
			case 1:
				// Appends to whichever list lists refers to at this moment.
				lists.addAll(page);
				// Page 1 binds a new adapter and hides the loading view; later pages only notify
				// the existing adapter.
				if (index == 1) {
					adapter = new OrderAdapter(OrderActivity.this
							.getBaseContext(),lists);
					list_order.setAdapter(adapter);
					loadView.setVisibility(View.GONE);

				} else {

					adapter.notifyDataSetChanged();
				}

				break;
			}

		}

	}

}
