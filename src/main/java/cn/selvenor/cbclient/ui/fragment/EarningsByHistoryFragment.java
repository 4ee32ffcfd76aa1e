/*
 * Shows a paged list of past income records with a running total, fetched from the server in pages
 * of cont rows and cached in App fields so a recreated fragment reuses them. initListView either
 * restores the cached list and offset or requests the first page. A footer pull calls updata with
 * the current offset. EarningsAsyncTask posts the JSON body and parses the reply on a worker
 * thread; onPostExecute appends the rows, advances page by cont and stores it. The same task class
 * also checks for an unfinished order when the deduction button is tapped, then opens the order
 * detail screen or a policy dialog.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.MyPorgressAdapter;
import cn.selvenor.cbclient.bean.ResultsHistoryIncome;
import cn.selvenor.cbclient.ui.activity.IncomeDeductionActivity1;
import cn.selvenor.cbclient.ui.activity.OrderDetailActivity;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName EarningsByHistoryFragment
 * @Description 收益-历史 fragment
 */
public class EarningsByHistoryFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View view;
	Context context;
	/**
	 * Holds only the order-check task, so the back key on the progress dialog can cancel it; page
	 * loads use a local task in updata.
	 */
	EarningsAsyncTask asyncTask = null;
	ProgressDialog progressDialog = null;
	Dialog dialog = null;
	@ViewInject(R.id.pull_earnings)
	PullToRefreshView pull_earnings;
	@ViewInject(R.id.list_history)
	ListView listView;
	@ViewInject(R.id.total_revenue)
	TextView total_revenue;
	@ViewInject(R.id.btn_income_deduction)
	TextView btn_income_deduction;
	MyPorgressAdapter myPorgressAdapter;
	/**
	 * Once a page arrives this is the same list object as App.list_history, so appended rows
	 * survive recreation of the fragment.
	 */
	private List<ResultsHistoryIncome> history;
	/**
	 * Row offset sent as startnum, advanced by cont after each non-empty page: 0, then 20, then
	 * 40.
	 */
	private int page = 0;
	private int totalcount = 0;
	private boolean isrefresh = true;// 是否加载更多
	private String totalincom = "";// 总收益
	/**
	 * Static, so a restored instance can show the last total without a new request.
	 */
	private static String totalRevenue;// 总收入
	double maxincom;// 最大收益
	private boolean isorder = false;// 判断是不是有订单
	private String orderid = "";// 存放订单id
	/**
	 * Reset in checkHasOrder after the progress dialog is shown, which blocks further taps while
	 * the check runs.
	 */
	private boolean clicked = false;// 用于判断按钮是否被点击
	/**
	 * Both the pagecount sent and the step by which page advances.
	 */
	private int cont = 20;// 默认每次有20条数据
	/**
	 * Cleared in onPostExecute only by tasks with pageLoad set.
	 */
	private boolean loading = false;// 是否正在加载一页

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_earnings_history, null);
		return view;
	}

	@Override
	public void init() {
		// The application context is passed to the adapter; the progress dialog below needs the
		// activity instead.
		context = App.getContext();
		initListView();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);

		btn_income_deduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clicked) {
					clicked = true;
					checkHasOrder();
				}
			}
		});
	}

	private void initListView() {
		pull_earnings.setOnHeaderRefreshListener(this);
		pull_earnings.setOnFooterRefreshListener(this);
		// A null App.list_history means no page has loaded yet in this process.
		history = App.list_history;

		if (history == null) {
			history = new ArrayList<ResultsHistoryIncome>();
			if (NetUtil.isNetworkAvailable(getActivity())) {
				// Without a network the list stays empty and no request is sent.
				updata(page);
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
		} else {
			// Restores the offset and rebuilds the adapter around the cached list and the max from
			// the last load.
			page = App.earningsPage;
			total_revenue.setText(totalRevenue);
			myPorgressAdapter = new MyPorgressAdapter(context, history,App.earningsMax);
			listView.setAdapter(myPorgressAdapter);
		}
	}

	double temp = 0;

	// 更新数据方法
	private void updata(int page) {
		// A second footer pull while a page request is pending is dropped, so the same offset is
		// not requested twice.
		if (loading) {
			return;
		}
		loading = true;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("startnum", page + "");
			jsonObject.put("pagecount", cont + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EarningsAsyncTask asyncTask = new EarningsAsyncTask();
		// Marks this as a page request so onPostExecute clears loading.
		asyncTask.pageLoad = true;
		asyncTask.execute("https://appserver.example/AppServer/income/historyincomelist",
				jsonObject.toString());
	}

	// 异步加载数据
	class EarningsAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		boolean pageLoad = false;
		/**
		 * Filled on the worker thread and appended to history on the UI thread.
		 */
		List<ResultsHistoryIncome> rows = new ArrayList<ResultsHistoryIncome>();

		// 要返回的状态码
		// -1 访问服务器失败 0访问服务器成功无数据 1访问服务器成功有数据 2非法登录 3订单查询完成

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] picks the branch and params[1] is the body. A null reply, a JSONException,
			// or status 1 with an unmatched URL ends at -1.
			try {
				util = new HttpUtil();
				String result = util.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result != null) {// 服务器访问成功
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");

					// 判断返回内容
					if (status == 0) {// 非法登陆
						return 2;
					} else if (status == 1) {// 服务器交互成功
						if (params[0] == "https://appserver.example/AppServer/income/historyincomelist") {// 得到历史收益
							// The totals and App.earningsMax are written here on the worker
							// thread, before any row is parsed.
							App.earningsMax = Double.valueOf(jsonObject
									.getString("maxincom"));
							totalincom = jsonObject.getString("totalincom");
							totalcount = Integer.valueOf(jsonObject
									.getString("totalcount"));
							totalRevenue = jsonObject.getString("totalincom");
							System.out.println(totalcount + "---------------"
									+ cont * page);
							// Rows are read only while totalcount is at least the current offset;
							// with totalcount 35 and page 40 the result is 0.
							if (totalcount >= page) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("values");
								int length = jsonArray.length();
								System.out.println("lenght:" + length);
								// An empty values array gives 0, which stops further footer loads.
								if (length != 0) {
									JSONObject jsonObject1;
									ResultsHistoryIncome rhi;
									for (int i = 0; i < length; i++) {
										jsonObject1 = (JSONObject) jsonArray
												.get(i);
										rhi = new ResultsHistoryIncome(
												jsonObject1);
										try {
											// A non-numeric income is left out of the sum, but the
											// row is still added.
											temp += Double.parseDouble(rhi.getIncome());
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
										// Rows are collected here and appended to history in
										// onPostExecute, where the adapter is notified.
										rows.add(rhi);
									}
									return 1;
								} else {
									return 0;
								}
							} else {
								return 0;
							}
						} else if (params[0] == "https://www.example/?m=ApiForApp&a=checkOrder") {// 查询是否有当前订单
							JSONObject jsonObject1 = jsonObject
									.getJSONObject("msg");
							// If "exist" is anything other than "1", isorder is false and orderid
							// keeps its previous value.
							isorder = jsonObject1.getString("exist").equals("1");
							if (isorder) {// 未完成订单存在
								orderid = jsonObject1.getString("order_id");
							}

							// 3 is returned whether or not an order exists; onPostExecute branches
							// on isorder.
							return 3;
						}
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
			// Runs for both kinds of task, though only the order check shows the dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (pageLoad) {
				loading = false;
			}
			switch (resultCode) {
			case -1:
				break;
			// Only when an adapter exists are the offset saved and isrefresh cleared; an empty
			// first page leaves footer loading enabled.
			case 0:
				ShowToast("没有数据了");
				if (myPorgressAdapter != null) {
					myPorgressAdapter.notifyDataSetChanged();

					App.earningsPage = page;
					isrefresh = false;
				}

				break;
			case 1:
				System.out.println("page:" + page + "cont:" + cont);
				history.addAll(rows);
				// The first page creates the adapter with the max just received; later pages only
				// notify the existing one.
				if (page == 0) {
					myPorgressAdapter = new MyPorgressAdapter(context, history,App.earningsMax);
					listView.setAdapter(myPorgressAdapter);
				} else {
					myPorgressAdapter.notifyDataSetChanged();
				}
				total_revenue.setText(totalRevenue);
				App.list_history = history;
				// Saved after page is advanced, so earningsPage holds the offset of the next page.
				page += cont;
				App.earningsPage = page;
				break;
			case 2:
				ShowToast("非法登录");
				break;
			case 3:
				if (!isorder) {
					showPromptDialog();
				} else {
					Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
					intent.putExtra("order_id", orderid);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}

	// 上拉记载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1200 ms the footer is closed, then a page is fetched or, once a 0 result has
		// cleared isrefresh, a toast is shown.
		pull_earnings.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_earnings.onFooterRefreshComplete();// 数据加载完成
				if (isrefresh) {
					updata(page);
				} else {
					ShowToast("没有数据了");
				}
			}
		}, 1200);

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only the header state is reset; no data is requested.
		pull_earnings.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_earnings.onHeaderRefreshComplete(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				pull_earnings.onHeaderRefreshComplete();// 数据加载完成
			}
		}, 1200);
	}

	/**
	 * 在进入代收款页面前判断是否有待完成订单
	 */
	private void checkHasOrder() {
		if (progressDialog != null) {
			progressDialog.setMessage("获取收益......");
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning false lets the dialog handle the back key as usual after the task
					// is cancelled.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (asyncTask != null) {
							asyncTask.cancel(true);// 中断异步连接
						}
					}
					return false;
				}
			});
			progressDialog.show();
			clicked = false;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored in the field for the back-key handler; pageLoad stays false, so loading is
		// untouched.
		asyncTask = new EarningsAsyncTask();
		asyncTask.execute("https://www.example/?m=ApiForApp&a=checkOrder",
				jsonObject.toString());
	}

	/**
	 * 提示扣款政策提示Dialog
	 */
	private void showPromptDialog() {
		// Built once and reused, so the listeners are attached only on the first call.
		if (dialog == null) {
			dialog = initDialog(getContext(), R.style.MyDialog, R.layout.dialog_deduction_policy);
			// Sizes are taken from the App window size, e.g. a width of 1080 gives 972.
			dimenUtil.setDialogWidth(dialog, (int)(App.windowsWidth*0.9));//  设置dialog的宽度
			dimenUtil.setDialogHeight(dialog, (int)(App.windowsHeight*0.7));//  设置dialog的高度
			dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.tv_dialog_next).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), IncomeDeductionActivity1.class);
					// Passes the current balance from App.rLogin as the "income" extra.
					intent.putExtra("income", App.rLogin.getCurbalance());
					startActivity(intent);
				}
			});
		}

		dialog.show();
	}
	
}
