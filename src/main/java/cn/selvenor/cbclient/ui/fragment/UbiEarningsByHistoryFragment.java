/*
 * Shows the user's income history as a paged list with pull-to-refresh, plus a button that checks
 * for an order and then opens either the order details or a prompt leading to an income deduction
 * screen. Both requests run through one AsyncTask subclass: its background step posts JSON and
 * maps the reply to an integer result code, and its UI-thread step acts on that code. Paging state
 * (offset, in-flight flag, more-data flag) lives in the fragment's fields. The loaded list,
 * offset, total and maximum are also stored in static App fields, so a recreated fragment shows
 * them again without fetching.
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
 * @Description:历史收益
 */
public class UbiEarningsByHistoryFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private View view;
	@ViewInject(R.id.pull_earnings_ubi)
	private PullToRefreshView pull_earnings_ubi;
	@ViewInject(R.id.list_history)
	ListView listView;
	@ViewInject(R.id.btn_income_deduction)
	TextView btn_income_deduction;
	@ViewInject(R.id.total_revenue)
	TextView total_revenue;

	/**
	 * Holds only the order-check task, so the back key can cancel it; page loads use a local task
	 * instead.
	 */
	EarningsAsyncTask asyncTask = null;
	ProgressDialog progressDialog = null;
	Dialog dialog = null;
	private boolean isorder = false;// 是否存在订单
	private String orderId = "";// 相关页面跳转参数
	/**
	 * Set on the first button tap and cleared once the progress dialog is shown, so repeated taps
	 * before then start no extra order check.
	 */
	private boolean clicked = false;// 收取防抖处理

	/**
	 * Row offset sent as startnum rather than a page index: 0 at first, then 20, 40 and so on
	 * after each successful load.
	 */
	private int page = 0;
	private int totalcount = 0; // 总条数
	private String totalincom = ""; // 总金额
	/**
	 * Cleared once the server reports no further rows, after which footer pulls only show a toast.
	 */
	private boolean isrefresh = true;
	private int cont = 20;// 每页数量
	/**
	 * Blocks a second page request while one is in flight; only page-load tasks clear it again.
	 */
	private boolean loading = false;// 是否正在加载一页


	Context context;

	MyPorgressAdapter myPorgressAdapter;
	private List<ResultsHistoryIncome> history;

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_ubi_earnings_history, null);
		return view;
	}

	@Override
	public void init() {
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

	double temp = 0;

	/**
	 * With no cached list this is the first visit, so the first page is fetched. With a cached
	 * list, the offset, total and adapter are restored from the App fields and nothing is fetched.
	 */
	private void initListView() {
		pull_earnings_ubi.setOnHeaderRefreshListener(this);
		pull_earnings_ubi.setOnFooterRefreshListener(this);

		history = App.list_history;
		if (history == null) {// 第一次进入
			history = new ArrayList<ResultsHistoryIncome>();
			if (NetUtil.isNetworkAvailable(getActivity())) {
				updata(page);
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
		} else {
			page = App.earningsPage;
			total_revenue.setText(App.revenue + "");

			myPorgressAdapter = new MyPorgressAdapter(getActivity(), history, App.earningsMax);
			listView.setAdapter(myPorgressAdapter);
		}
	}

	/**
	 * Posts the offset and page size and returns at once if a page is already loading; pageLoad
	 * marks the task so its result clears the loading flag.
	 */
	private void updata(int page) {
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
		asyncTask.pageLoad = true;
		asyncTask.execute("https://appserver.example/app/imcomehistory/incomelist", jsonObject.toString());
	}

	/**
	 * Waits 1200 ms, stops the footer animation, then loads the next page at the current offset
	 * unless the end was reached.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pull_earnings_ubi.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_earnings_ubi.onFooterRefreshComplete();
				if (isrefresh) {
					updata(page);
				} else {
					ShowToast("没有数据了");
				}

			}
		}, 1200);
	}

	/**
	 * Only resets the header indicator with the current time; no data is reloaded.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pull_earnings_ubi.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_earnings_ubi.onHeaderRefreshComplete(TimeUtil
						.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				pull_earnings_ubi.onHeaderRefreshComplete();
			}
		}, 1200);

	}

	private void checkHasOrder() {
		if (progressDialog != null) {
			progressDialog.setMessage("获取收益......");
			// Returning false leaves the back key unconsumed, so the dialog still handles it after
			// the order-check task is cancelled.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && asyncTask != null) {
						asyncTask.cancel(true);
					}
					return false;
				}
			});
			progressDialog.show();
			clicked = false;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("effect", "1");
			json.put("token", App.rLogin.getToken());// 用户唯一标识
		} catch (JSONException e) {
			e.printStackTrace();
		}
		asyncTask = new EarningsAsyncTask();
		asyncTask.execute("https://web.example/?m=ApiForApp&a=checkOrder", json.toString());
	}

	/**
	 * Result codes: -1 for no response, a JSON error or an unknown status or URL; 0 for no rows; 1
	 * for rows collected; 2 for status 0; 3 for a finished order check.
	 */
	class EarningsAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		boolean pageLoad = false;
		List<ResultsHistoryIncome> rows = new ArrayList<ResultsHistoryIncome>();

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String response = HttpUtil.doPost(params[0], params[1]);
				System.out.println(response + "-----------------");
				if (response == null)
					return -1;
				JSONObject jsonObject = new JSONObject(response);
				int status = jsonObject.getInt("status");
				if (status == 0)
					return 2;
				else if (status == 1) {
					// The branch is chosen by comparing references with the URL literal the caller
					// passed; identical Java string literals are interned, so this holds only for
					// those same literals.
					if (params[0] == "https://appserver.example/app/imcomehistory/incomelist") {
						App.earningsMax = Double.valueOf(jsonObject.getString("maxincom"));
						totalcount = Integer.valueOf(jsonObject.getString("totalcount"));
						System.out.println("总条数:" + totalcount + "历史总收益：" + jsonObject.getString("totalincom") + "---------------" + cont * page);
						App.revenue = jsonObject.getString("totalincom");
						// Compares the total row count with the current offset; for example, with
						// totalcount 35 and page 40 the code returns 0 and reports no more data.
						if (totalcount >= page) {
							System.out.println(jsonObject.getJSONArray("imcomeinfo") + "-------");
							JSONArray array = jsonObject.getJSONArray("imcomeinfo");
							int length = array.length();
							if (length == 0) {
								return 0;
							}
							for (int i = 0; i < length; i++) {
								jsonObject = (JSONObject) array.get(i);
								ResultsHistoryIncome rhi = new ResultsHistoryIncome(jsonObject);
								temp += Double.parseDouble(rhi.getIncome());
								// Rows are collected here and appended on the UI thread to the
								// list the adapter shows, which is also cached in App.list_history.
								rows.add(rhi);
							}
							return 1;
						} else
							return 0;

					} else if (params[0] == "https://web.example/?m=ApiForApp&a=checkOrder") {
						JSONObject j = jsonObject.getJSONObject("msg");
						// orderId is only overwritten when an order exists, so without one it
						// keeps any earlier value.
						isorder = j.getString("exist").equals("1");
						if (isorder) {
							orderId = j.getString("order_id");
						}
						return 3;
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
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// An order-check task leaves the loading flag alone, so a page load still in flight
			// stays guarded.
			if (pageLoad) {
				loading = false;
			}
			switch (resultCode) {
			case 0:
				ShowToast("没有数据了");
				total_revenue.setText(App.revenue + "");
				// Without an adapter (an empty first page), isrefresh stays true, so a later
				// footer pull can still ask the server again.
				if (myPorgressAdapter != null) {
					myPorgressAdapter.notifyDataSetChanged();
					App.earningsPage = page;
					isrefresh = false;
				}
				break;
			case 1:

				history.addAll(rows);
				// Offset 0 means the first page, so the adapter is built with the newly read
				// maximum; later pages only notify the existing adapter.
				if (page == 0) {
					myPorgressAdapter = new MyPorgressAdapter(context, history, App.earningsMax);
					listView.setAdapter(myPorgressAdapter);
				} else {
					myPorgressAdapter.notifyDataSetChanged();
				}
				total_revenue.setText(App.revenue + "");
				// Caching the same list object means a recreated fragment appends to it directly.
				App.list_history = history;
				// Advances the offset by the page size only on success, so a failed or empty load
				// retries the same offset.
				page = page + cont;
				App.earningsPage = page;
				break;

			case 2:
				ShowToast("非法登录");
				break;
			case 3:
				if (!isorder) {
					showPromptDialog();
				} else {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("order_id", orderId);
					startActivity(intent);
				}
				break;

			default:
				break;
			}

		}
	}

	/** 佣金转移提示对话框 */
	private void showPromptDialog() {
		// The dialog and its listeners are built once and reused on later calls, sized to 90% of
		// the window width and 70% of its height.
		if (dialog == null) {
			dialog = initDialog(getContext(), R.style.MyDialog,
					R.layout.dialog_deduction_policy);
			dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
			dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
			dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			dialog.findViewById(R.id.tv_dialog_next).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							Intent intent = new Intent(getActivity(),
									IncomeDeductionActivity1.class);
							intent.putExtra("income", App.rLogin.getYincom());
							startActivity(intent);
						}
					});
		}
		dialog.show();

	}

}
