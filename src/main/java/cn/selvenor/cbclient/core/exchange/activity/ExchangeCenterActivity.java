/*
 * Shows a paged grid of redeemable presents with the user's safe-driving days and reward points,
 * and links to the points, order-history and exchange-rules screens. init builds the dialog, title
 * bar and grid, then calls getPresentsList, which POSTs a JSON page request and appends the parsed
 * presents to presentList. The grid adapter wraps presentList itself, so every change to the list
 * is followed by notifyDataSetChanged. startId carries the paging cursor between requests, and
 * isNeedReferesh triggers a reload from the first page in onRestart.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.exchange.adapter.GridGiftAdapter;
import cn.selvenor.cbclient.core.exchange.model.PresentsData;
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
import lib.pullrefresh.PullToRefreshGridView;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_exchangecenter)
public class ExchangeCenterActivity extends BaseActivity{
	@ViewInject(R.id.img_banner)							ImageView imgBanner;
	@ViewInject(R.id.tv_integration)              			TextView tvntegration;//积分
	@ViewInject(R.id.tv_safe_drive_day)              		TextView tvDays;//安全行驶天数
	// 换购记录						 	
	@ViewInject(R.id.tv_exchange_record)        		    TextView tvExchangeRecord;
	
	@ViewInject(R.id.title_exchange_center)           		TitleBarView title;
	@ViewInject(R.id.pull_exchange_center) 					PullToRefreshGridView pullExchangeCenter;
	
	public GridView gvFavoritePhoto;
	static GridGiftAdapter gridPhotoAdapter;
	private ProgressDialog progressDialog;
	
	private Context context;
	/**
	 * Paging cursor sent as startId: "0" asks for the first page, and after each non-empty page it
	 * holds the id of the last loaded present.
	 */
	public String startId ="0";
	/**
	 * Shared with the adapter, so it must be changed in place (clear/addAll) rather than replaced,
	 * or the grid would keep showing the old list.
	 */
	private List<PresentsData.Present> presentList =new ArrayList<PresentsData.Present>();
	
	/**
	 * Public static, so other code can request a reload; it is cleared only by a successful
	 * response, which then also opens the order history.
	 */
	public static boolean isNeedReferesh = false;
	
	@OnClick({R.id.tv_integration,R.id.tv_exchange_record})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.tv_integration://积分权益
			Intent pointIntent = new Intent(this, MyIntegrationActivity.class);
			startActivity(pointIntent);
			break;

		case R.id.tv_exchange_record://换购记录
			Intent recordIntent = new Intent(this, ExchangeOrderActivity.class);
			startActivity(recordIntent);
			break;
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		// The dialog must exist before getPresentsList runs, because both callbacks dismiss it.
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取兑换礼物...");
		
		initTitleBar();
		// Must run before the first request: the callbacks call onRefreshComplete on the pull view
		// and notify the adapter.
		initPullView();
		progressDialog.show();
		getPresentsList();
	}
	private void initPullView(){
		// Builds the label from a string resource and the day count with a suffix, using two color
		// resources and a 14sp size converted to pixels.
		tvDays.setText(StringUtils.getDealString(getResources().getString(R.string.safe_drive_day), App.userData.getSafeDay()+"天",getResources().getColor(R.color.edit_input_color),getResources().getColor(R.color.orange_insurance),DensityUtil.sp2px(context, 14)));
		tvntegration.setText(StringUtils.getDealString(getResources().getString(R.string.integration), App.userData.getRewardPoint(),getResources().getColor(R.color.edit_input_color),getResources().getColor(R.color.orange_insurance),DensityUtil.sp2px(context, 14)));
		gvFavoritePhoto = pullExchangeCenter.getRefreshableView();
		gridPhotoAdapter = new GridGiftAdapter(this, presentList);
		// A transparent selector removes the grid's default press highlight.
		gvFavoritePhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvFavoritePhoto.setAdapter(gridPhotoAdapter);
		// BOTH enables pull-down (reload from start) and pull-up (next page).
		pullExchangeCenter.setMode(PullToRefreshBase.Mode.BOTH);
		pullExchangeCenter.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Reset list and cursor together; clearing the list alone would make the next
				// request continue after the old last id.
				presentList.clear();
				gridPhotoAdapter.notifyDataSetChanged();
				startId ="0";
				getPresentsList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Reuses the current startId, so after a failed or empty response the same page is
				// requested again.
				getPresentsList();
			}
		});
		
		gvFavoritePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes presentList directly, which matches the adapter because
				// both use the same list.
				PresentsData.Present present = presentList.get(position);
				Intent detailIntent =new Intent(ExchangeCenterActivity.this, PresentDetailActivity.class);
				detailIntent.putExtra("present", present);
				startActivity(detailIntent);
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Points may have changed on another screen, so the label is redrawn from App.userData on
		// every return.
		tvntegration.setText(StringUtils.getDealString(getResources().getString(R.string.integration), App.userData.getRewardPoint(),getResources().getColor(R.color.edit_input_color),getResources().getColor(R.color.orange_insurance),DensityUtil.sp2px(context, 14)));
		if(isNeedReferesh){
			presentList.clear();
			gridPhotoAdapter.notifyDataSetChanged();
			startId ="0";
			progressDialog.show();
			getPresentsList();
		}
	}
	
	private void getPresentsList(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("catId", "");
			jsonObject.put("time", "");
			jsonObject.put("startId",startId);
			// Page size 20; with startId "0" the first page is requested, and if its last item has
			// id "57" the next pull-up sends startId "57".
			jsonObject.put("pageCount","20");
			jsonObject.put("orderBy","");
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.vendor.example/server/present/presentList",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Checked because onDestroy may have set the dialog to null before the
						// response arrives.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						pullExchangeCenter.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Any successful response while the flag is set clears it and opens the
						// order history, whether or not the parse below succeeds.
						if(isNeedReferesh){
							isNeedReferesh =false;
							Intent intent =new Intent(ExchangeCenterActivity.this, ExchangeOrderActivity.class);
							startActivity(intent);
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						pullExchangeCenter.onRefreshComplete();
						String result = arg0.result;
						Gson gson = new Gson();
						PresentsData presentsData;
						try {
							presentsData = gson.fromJson(result, PresentsData.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Malformed JSON leaves the list, cursor and points unchanged; the
							// dialog and refresh indicator were already closed above.
							return;
						}
						// Only status 1 is treated as success; any other status updates nothing.
						if (presentsData != null && presentsData.getStatus() == 1 ) {
							// The server's point count is stored globally so onRestart shows it on
							// later returns.
							App.userData.setRewardPoint(presentsData.getRewardPoint());
							tvntegration.setText(StringUtils.getDealString(getResources().getString(R.string.integration), presentsData.getRewardPoint(),getResources().getColor(R.color.edit_input_color),getResources().getColor(R.color.orange_insurance),DensityUtil.sp2px(context, 14)));
							List<PresentsData.Present> tmpList = presentsData.getValues();
							if(tmpList!=null){
								if(!tmpList.isEmpty()){
									presentList.addAll(tmpList);
									// Advances the cursor only when items arrived, so an empty
									// page keeps the previous cursor.
									startId =presentList.get(presentList.size()-1).getId();
									gridPhotoAdapter.notifyDataSetChanged();
								}else{
									// An empty page means the end of the list; a null list is
									// ignored silently.
									ShowToast("没有更多数据");
								}
							}
						}
					}
				});
	}
	
	private void initTitleBar() {
		title.setTvCenterText("兑换中心");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setTvRightText("兑换规则");
		title.setLyRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ExchangeCenterActivity.this, WebviewActivity.class);
				String url = "http://www.vendor.example/Public/bootstrap/exchange.html";
				intent.putExtra("url", url);
				intent.putExtra("title", "兑换规则");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is nulled only if it was showing; callbacks arriving later skip the dismiss
		// when it is null.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
}
