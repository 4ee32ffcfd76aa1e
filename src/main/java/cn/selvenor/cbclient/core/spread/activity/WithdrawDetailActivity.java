/*
 * Shows the details of one withdrawal request. init reads the request id and the isWithdraw flag
 * from the launching intent, sets up the title bar and the finish button, then calls getDetail.
 * getDetail posts the id with the login token and fills the views from the parsed reply. The
 * withdraw status picks one of two layouts: a pending layout with an expected arrival day, or a
 * finished layout with the server's result message. A progress dialog stays open while the request
 * runs, and onDestroy cancels the request if that dialog is still showing.
 */
package cn.selvenor.cbclient.core.spread.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.spread.model.WithdrawDetailData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.NoUnderlineSpan;
import cn.selvenor.cbclient.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_withdrawdetail)
public class WithdrawDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.title_withdraw_detail)
	TitleBarView title;
	
	@ViewInject(R.id.tv_zfb_account)
    TextView tvZfbAccount;
    
    @ViewInject(R.id.tv_withdraw_money)
    TextView tvWithdrawMoney;
    
    @ViewInject(R.id.tv_withdraw_apply_starttime)
    TextView tvWithdrawStarttime;
    
    @ViewInject(R.id.tv_withdraw_apply_endtime)
    TextView tvWithdrawEndtime;
    
    @ViewInject(R.id.tv_tip)
    TextView tvTip;
    
    @ViewInject(R.id.tv_withdraw_status)
    TextView tvWithdrawStatus;
    
    @ViewInject(R.id.rl_withdraw_apply_endtime)
    RelativeLayout rlWithdrawEndtime;
    
    @ViewInject(R.id.rl_withdraw_apply_success)
    RelativeLayout rlWithdrawApplySuccess;
    
    @ViewInject(R.id.tv_withdraw_finish_tip)
    TextView tvWithdrawFinishTip;
    
    @ViewInject(R.id.btn_finish)
    Button btnFinish;
   
    
    private Context context;
    private String id;
    /**
     * Kept so that onDestroy can cancel the request while it is still running.
     */
    private HttpHandler<String> httpHandler;
    private ProgressDialog progressDialog;
    /**
     * Controls navigation: when true, the finish button is shown and the title bar gets no back
     * arrow. It is false when the extra is absent.
     */
    private boolean isWithdraw;

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		id = getIntent().getStringExtra("id");
		isWithdraw = getIntent().getBooleanExtra("isWithdraw", false);
		initTitleBar();
		if (isWithdraw) {
			btnFinish.setVisibility(View.VISIBLE);
		} else {
			btnFinish.setVisibility(View.GONE);
		}
		// The dialog is created once, here, before getDetail is called, because getDetail shows it
		// on its first line.
		progressDialog = initProgressDialog(context, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在获取提现详情...");
		getDetail();
	}
	
	/**
	 * Sends one POST whose form body has a single field, json, holding the token, effect 1 and the
	 * request id. If building the JSON throws, the field is not added but the request is still
	 * sent.
	 */
	private void getDetail() {
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("effect", 1);
			jsonObject.put("id", id);
            params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/api/promotion/withdrawDepositDetail", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog closes and the views keep their layout defaults; no
				// message is shown.
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				try {
					Gson gson = new Gson();
					WithdrawDetailData detailData = gson.fromJson(responseInfo.result, WithdrawDetailData.class);
					// A null result, as Gson returns for an empty body, leaves the screen
					// unchanged.
					if (detailData == null) { return; }
					// Status 1 means the call succeeded; any other value shows the server's
					// errormsg as a toast.
					if (detailData.getStatus() == 1) {
						String withdrawStatus = detailData.getWithdrawStatus();//提现状态，1申请提现，2成功，3不成功
						tvZfbAccount.setText(detailData.getUserName() + " " + detailData.getAlipayAccount());
						tvWithdrawMoney.setText(detailData.getWithdrawAmount() + "元");
						tvWithdrawStarttime.setText(detailData.getApplicationTime());
						tvWithdrawEndtime.setText(detailData.getEndTime());
						// the unstyled part of the tip text runs from the first "4" to the last "8"
						String indexNumber = "4";
						String indexLastNumber = "8";
						NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
						if ("1".equals(withdrawStatus)) {//申请提现
							rlWithdrawApplySuccess.setVisibility(View.VISIBLE);
							rlWithdrawEndtime.setVisibility(View.GONE);
							tvWithdrawStatus.setVisibility(View.GONE);
							Drawable drawable = getResources().getDrawable(R.drawable.img_withdraw_applysuccess);
					        // setCompoundDrawables draws nothing without bounds, unlike the
					        // WithIntrinsicBounds variant, so the bounds are set to the drawable's
					        // minimum size.
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
					        tvTip.setCompoundDrawables(null, drawable, null, null);  
							String endTime = detailData.getEndTime();
							int index1 = endTime.indexOf("-");
					        int index2 = endTime.indexOf(" ");
							// Keeps the text between the first '-' and the first space, so an end
							// time shaped like YYYY-MM-DD hh:mm becomes MM-DD.
							endTime = endTime.substring(index1 + 1, index2);
							// The tip joins a headline and the arrival line, passing
							// StringUtils.getDealString two colours and two sizes (18sp and 14sp,
							// converted to pixels for the screen density).
							tvTip.setText(StringUtils.getDealString("提现申请已提交\n", "预计到账时间：" + endTime, 
					        		getResources().getColor(R.color.green_award_text), getResources().getColor(R.color.gray), 
					        		DensityUtil.sp2px(context, 18), DensityUtil.sp2px(context, 14), false, false));
							// A span can only be set in place on a Spannable text; a plain String
							// from the layout is left as it is.
							if (tvWithdrawFinishTip.getText() instanceof Spannable) {
				        		Spannable sp = (Spannable) tvWithdrawFinishTip.getText();
				        		int begin = sp.toString().indexOf(indexNumber);
				        		int end = sp.toString().lastIndexOf(indexLastNumber); 
				        		// The end offset is end + 1 because setSpan's end is exclusive, so
				        		// the last '8' falls inside the span.
				        		sp.setSpan(noUnderlineSpan, begin, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);      
				            }
						} else {
							// Statuses 2 and 3, and any other value, share this layout. Only 2 and
							// 3 set an icon and a message, so any other value keeps the tip as
							// laid out.
							rlWithdrawApplySuccess.setVisibility(View.GONE);
							rlWithdrawEndtime.setVisibility(View.VISIBLE);
							tvWithdrawStatus.setVisibility(View.VISIBLE);
							if ("2".equals(withdrawStatus)) {//提现成功
								Drawable drawable = getResources().getDrawable(R.drawable.img_withdraw_success);
						        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
						        tvTip.setCompoundDrawables(null, drawable, null, null);  
								// The result message is the whole text; the second part is empty
								// and both sizes are 18sp.
								tvTip.setText(StringUtils.getDealString(detailData.getResultMsg(), "", 
						        		getResources().getColor(R.color.green_award_text), getResources().getColor(R.color.orange), 
						        		DensityUtil.sp2px(context, 18), DensityUtil.sp2px(context, 18), false, false));
							} else if ("3".equals(withdrawStatus)) {//提现失败
								Drawable drawable = getResources().getDrawable(R.drawable.img_withdraw_unsuccess);
						        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
						        tvTip.setCompoundDrawables(null, drawable, null, null);  
								tvTip.setText(StringUtils.getDealString(detailData.getResultMsg(), "", 
						        		getResources().getColor(R.color.green_award_text), getResources().getColor(R.color.orange), 
						        		DensityUtil.sp2px(context, 18), DensityUtil.sp2px(context, 18), false, false));
							}
							// The same span treatment as in the pending case, applied here to the
							// status text.
							if (tvWithdrawStatus.getText() instanceof Spannable) {
				        		Spannable sp = (Spannable) tvWithdrawStatus.getText();
				        		int begin = sp.toString().indexOf(indexNumber);
				        		int end = sp.toString().lastIndexOf(indexLastNumber); 
				        		sp.setSpan(noUnderlineSpan, begin, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);      
				            }
						}
					} else {
						ShowToast(detailData.getErrormsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Bound to btn_finish, which is visible only when isWithdraw is true.
	 */
	@OnClick(R.id.btn_finish)
	public void OnClick(View view) {
		finish();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel runs only while the dialog is showing. That is the window between getDetail
        // starting and a callback dismissing the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            httpHandler.cancel();
            progressDialog.dismiss();
        }
    }
	
	private void initTitleBar() {
		title.setTvCenterText("提现详情");
		// The back arrow and its listener are added only when isWithdraw is false; otherwise the
		// finish button closes the screen.
		if (!isWithdraw) {
			title.setImgLeftResource(R.drawable.back);
	        title.setLyLeftOnclickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
		}
	}

}
