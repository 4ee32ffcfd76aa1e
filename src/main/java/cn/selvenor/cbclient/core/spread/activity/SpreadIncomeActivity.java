/*
 * Shows the promoter's income records in a pull-to-refresh list, loads them page by page from the
 * promotionIncomeInfo endpoint, and opens the withdrawal screen. init wires the title bar and
 * list, then requests page 1. Pull-down resets to page 1, pull-up advances pageIndex and requests
 * again, and each successful response appends to incomeInfoList, which the inner adapter renders.
 * pageIndex, canLoadMore and incomeInfoList are shared by the refresh listeners and the network
 * callback, so every reset sets all three together. The static isNeedRefersh flag, set by
 * WithdrawActivity after a successful application, makes onResume reload from page 1.
 */
package cn.selvenor.cbclient.core.spread.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.spread.model.PromotionIncomeInfoData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广-奖励报表
 *
 */
@ContentView(R.layout.activity_spread_income_details)
public class SpreadIncomeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Static, so another screen can set it while this one is in the background; onResume reads and
	 * clears it.
	 */
	public static boolean isNeedRefersh = false;
	
	@ViewInject(R.id.title_spread_income)
	TitleBarView title;
	@ViewInject(R.id.progressBar)
	ProgressBar mProgressBar;
	@ViewInject(R.id.pull_spread_income)
	PullToRefreshListView pullSpreadIncome;
	@ViewInject(R.id.tv_unwithdraw_money)
	TextView tvUnwithdrawMoney;
	@ViewInject(R.id.rl_has_data)
	RelativeLayout rlHasData;

	
	private Context context;
	private ProgressDialog progressDialog;
	public ListView lvSpreadIncome;
	
	private List<PromotionIncomeInfoData.IncomeInfo> incomeInfoList = new ArrayList<PromotionIncomeInfoData.IncomeInfo>();
	private SpreadIncomeAdapter listAdapter;
	private View emptyView;
	
	/**
	 * Withdrawable amount as the server's string; it stays null until a successful response, and
	 * until then the withdraw button does nothing.
	 */
	private String unwithdrawMoney;
	
	/**
	 * 1-based page requested next from the server; pageCount is the page size sent with it and
	 * also the threshold for deciding whether more pages exist.
	 */
	private int pageIndex = 1;
	private int pageCount = 20;
	/**
	 * Cleared once a page comes back shorter than pageCount or empty; pull-up requests made after
	 * that are rolled back without appending.
	 */
	private boolean canLoadMore = true;

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取收入明细...");
		progressDialog.show();
		
		initTitleBar();
		initPullView();
		progressDialog.show();
		getIncome();
	}
	
	/**
	 * 提现申请
	 * @param view
	 */
	@OnClick(R.id.btn_commit_withdraw)
	public void OnClick(View view){
		if(unwithdrawMoney == null){
			return;
		}
		// Parsed as a float and compared with 100: "99.5" only shows a toast, while "100" or more
		// opens WithdrawActivity with the string passed on unchanged.
		if(Float.valueOf(unwithdrawMoney) < 100){//用户可提现金额
			ShowToast("您的可提现金额少于100");
		}else{
			Intent withdrawIntent = new Intent(this, WithdrawActivity.class);
			withdrawIntent.putExtra("unwithdrawMoney", unwithdrawMoney);
			startActivity(withdrawIntent);
		}
	}
	
	private void getIncome(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
        	// The body is a single form field "json" holding this object; pageIndex and pageCount
        	// are read at send time, so callers set them before calling.
        	jsonObject.put("token", App.rLogin.getToken());
        	jsonObject.put("effect", 1);
        	jsonObject.put("pageCount", pageCount);
        	jsonObject.put("orderBy", 1);
			jsonObject.put("pageIndex", pageIndex);
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String url = "https://appserver.example/app/promotion/promotionIncomeInfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				pullSpreadIncome.onRefreshComplete();
				// Undo the pull-up increment so the same page is requested again next time; page 1
				// is not decremented.
				if (pageIndex > 1)
					pageIndex--;
				ShowToast(R.string.network_anomalies);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				progressDialog.dismiss();
				pullSpreadIncome.onRefreshComplete();

				try {
					Gson gson = new Gson();
					PromotionIncomeInfoData dataResponse = gson.fromJson(
							info.result, PromotionIncomeInfoData.class);
					if (dataResponse == null) { return; }
					// Set only once a response parses, so the empty layout does not appear while
					// the first request is still pending.
					lvSpreadIncome.setEmptyView(emptyView);
					if (dataResponse.getStatus() == 1) {
						// 未提现金额：用户可提现金额
						unwithdrawMoney = dataResponse.getNoWithdrawal();
						tvUnwithdrawMoney
								.setText(StringUtils
										.getDealString(
												"未提现\n",
												unwithdrawMoney,
												getResources().getColor(
														R.color.green_award_text),
												getResources().getColor(
														R.color.orange),
												DensityUtil
														.sp2px(context, 18f),
												DensityUtil.sp2px(context,
														36f), false, false));
						// 收入明细
						List<PromotionIncomeInfoData.IncomeInfo> tmpList = dataResponse.getCashList();
						if (tmpList != null) {
							if (canLoadMore) {
								if (!tmpList.isEmpty()) {
									// A full page (e.g. 20 rows with pageCount 20) means another
									// page may exist; a short one (e.g. 7 rows) marks the end.
									if (tmpList.size() >= pageCount) {
										canLoadMore = true;
									} else {
										canLoadMore = false;
									}
									incomeInfoList.addAll(tmpList);
									listAdapter.notifyDataSetChanged();
								} else {
									// Empty page: step pageIndex back, e.g. a pull-up that went
									// from 3 to 4 and found nothing returns to 3, so pageIndex
									// keeps pointing at the last page that held data.
									canLoadMore = false;
									pageIndex--;
									ShowToast("没有更多数据");
								}
							} else {
								// Past the end: the pull-up increment is undone and nothing is
								// appended, even if the server returned rows.
								pageIndex--;
								ShowToast("没有更多数据");
							}
							// Hides the data container when no rows are held in total, not just on
							// this page.
							if (incomeInfoList.isEmpty())
								rlHasData.setVisibility(View.GONE);
							else
								rlHasData.setVisibility(View.VISIBLE);
						}
					} else {
						// Any status other than 1 is treated as a failed page: the page number is
						// rolled back and the server's message is shown.
						pageIndex--;
						ShowToast(dataResponse.getErrormsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initTitleBar() {
		title.setTvCenterText("收入明细");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sets placeholder header text built from the user's reward points, which a successful
	 * response later replaces with the withdrawable amount. It then inflates the empty view,
	 * attaches the adapter to the inner ListView and registers pull listeners for both directions.
	 */
	@SuppressLint("InflateParams")
	private void initPullView() {
		// 我的积分
		tvUnwithdrawMoney.setText(StringUtils.getDealString("积分\n", App.userData.getRewardPoint(), 
				getResources().getColor(R.color.white), getResources().getColor(R.color.white), 
				DensityUtil.sp2px(context, 12f), DensityUtil.sp2px(context, 22f), false, false));
		
		emptyView = LayoutInflater.from(context).inflate(R.layout.view_income_empty, null, false);
		
		lvSpreadIncome = pullSpreadIncome.getRefreshableView();
		listAdapter = new SpreadIncomeAdapter();
		lvSpreadIncome.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvSpreadIncome.setAdapter(listAdapter);
		
		// BOTH enables pull-down (reset to page 1) and pull-up (next page).
		pullSpreadIncome.setMode(PullToRefreshBase.Mode.BOTH);
		pullSpreadIncome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared and the adapter notified before the request, so stale rows
				// are neither shown nor appended to.
				incomeInfoList.clear();
				listAdapter.notifyDataSetChanged();
				canLoadMore = true;
				pageIndex = 1;
				getIncome();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before sending; the callback decrements it again if the page fails,
				// is empty or comes after the end.
				pageIndex++;
				getIncome();
			}
		});
		lvSpreadIncome.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset first so that each setting triggers only one reload, then the same
		// reset as pull-down runs with the progress dialog shown.
		if (isNeedRefersh) {
			isNeedRefersh = false;
			progressDialog.show();
			incomeInfoList.clear();
			listAdapter.notifyDataSetChanged();
			canLoadMore = true;
			pageIndex = 1;
			getIncome();
		}
	}
	
	/**
	 * Reads incomeInfoList directly, so notifyDataSetChanged must follow every change to that
	 * list.
	 */
	class SpreadIncomeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return incomeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return incomeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_spread_income, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvIncomDesc = (TextView) convertView
						.findViewById(R.id.item_tv_income_desc);
				viewHolder.tvIncomTime = (TextView) convertView
						.findViewById(R.id.item_tv_income_time);
				viewHolder.tvIncomStatus = (TextView) convertView
						.findViewById(R.id.item_tv_income_status);
				viewHolder.tvIncom = (TextView) convertView
						.findViewById(R.id.item_tv_income);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PromotionIncomeInfoData.IncomeInfo info = (PromotionIncomeInfoData.IncomeInfo) getItem(position);
			
			viewHolder.tvIncomDesc.setText(info.getIncomeDesc());
			viewHolder.tvIncomTime.setText(info.getDatatime());
			
			String type = info.getIncomeType();
			// Only income type "4" shows a status badge, and withdraw statuses "1", "2" and "3"
			// each set its text and background.
			if ("4".equals(type)) {//奖励提现
				viewHolder.tvIncomStatus.setVisibility(View.VISIBLE);
				String withdrawStatus = info.getWithDrawStatus();
				if("1".equals(withdrawStatus)){
					//已申请
					viewHolder.tvIncomStatus.setText("已申请");
					viewHolder.tvIncomStatus.setBackground(getResources().getDrawable(R.drawable.shape_blue_btn));
				}else if("2".equals(withdrawStatus)){
					//已提现
					viewHolder.tvIncomStatus.setText("已提现");
					viewHolder.tvIncomStatus.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_giveup_btn));
				}else if("3".equals(withdrawStatus)){
					//未通过
					viewHolder.tvIncomStatus.setText("未通过");
					viewHolder.tvIncomStatus.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_fail_btn));
				}
			}else{
				// INVISIBLE rather than GONE keeps the badge's layout space in the row.
				viewHolder.tvIncomStatus.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvIncom.setText(StringUtils.getDealString(info.getIncome(), "", 
					getResources().getColor(R.color.orange), 
					DensityUtil.sp2px(context, 14f), false));

			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvIncomDesc;
		TextView tvIncomTime;
		TextView tvIncomStatus;
		TextView tvIncom;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before indexing the adapter, so ListView
		// position 1 maps to incomeInfoList entry 0.
		PromotionIncomeInfoData.IncomeInfo info = (PromotionIncomeInfoData.IncomeInfo) listAdapter.getItem(position-1);
		String type = info.getIncomeType();
		//奖励提现
 		if ("4".equals(type)) {
 			// Only type "4" rows open a detail screen, passing the record id.
 			Intent withdrawDetailsIntent = new Intent(this,WithdrawDetailActivity.class);
 			withdrawDetailsIntent.putExtra("id", info.getId());
 			startActivity(withdrawDetailsIntent);
		}
	}
}
