/*
 * Shows the details of one exchange order, fetched from the server by the order id passed in the
 * launching intent. init prepares the progress dialog and title bar, then getData reads the intent
 * extras and getOrderDetail posts the request. A response with status 1 fills every label through
 * setData2View; otherwise a toast shows the server's error text or a network message. The order id
 * kept in oId is reused when the detail link opens the policy screen. The isIncomeDedution flag
 * decides whether leaving, by back key or title bar, returns to the main screen or just closes
 * this one.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.InsuranceOrderDetail;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.profit.activity.PolicyDetailActivity;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：InsuranceOrderActivity.java
 * 功能：订单详情
 */
@ContentView(R.layout.activity_insurance_order)
public class InsuranceOrderActivity extends BaseActivity {
    @ViewInject(R.id.title_insurance_order)  TitleBarView title;

    @ViewInject(R.id.tv_order_number)  TextView tvOrderNumber;
    @ViewInject(R.id.tv_exchange_time)  TextView tvExchangeTime;
    @ViewInject(R.id.tv_order_status) TextView tvOrderStatus;
    @ViewInject(R.id.tv_order_consignee) TextView tvOrderConsignee;
    @ViewInject(R.id.tv_shipping_address) TextView tvShippingAddress;

    @ViewInject(R.id.tv_annual_safe_driving_mileage) TextView tvAnnualSafeDrivingMileage;
    @ViewInject(R.id.tv_safe_driving_award) TextView tvSafeDrivingAward;
    @ViewInject(R.id.tv_insurer_company) TextView tvInsurerCompany;
    @ViewInject(R.id.tv_policy_status) TextView tvPolicyStatus;
    @ViewInject(R.id.tv_balance_deductible) TextView tvBalanceDeductible;
    @ViewInject(R.id.tv_disbursements) TextView tvDisbursements;
    private ProgressDialog progressDialog;
    /**
     * Set in getData from the "oid" extra, sent as order_id in the request, and passed on as
     * order_id when the policy detail screen is opened.
     */
    public  String oId;
    /**
     * Read from the "isIncomededuction" extra with a default of false; localFinish branches on it.
     */
    public boolean isIncomeDedution;
    /**
     * Fades images in over 150 ms, caches them in memory, and uses one drawable for loading,
     * failure and empty URI alike.
     */
    public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(150))
            .cacheInMemory(true).showImageOnLoading(R.drawable.safe_drive).showImageOnFail(R.drawable.safe_drive)
            .showImageForEmptyUri(R.drawable.safe_drive).build();
    @Override
    public void init(Bundle savedInstanceState) {
        // The dialog must exist before getData runs, because getOrderDetail shows it straight
        // away.
        progressDialog = initProgressDialog(this, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取订单详情...");
        initTitleBar();
        // Reading the extras and starting the request happen here, after the title bar is set up.
        getData();
        initCustomView();
    }

    private void initCustomView() {
    }

   private void getData(){
      // getStringExtra gives null when the extra is absent, and JSONObject.put with a null value
      // removes the order_id key rather than sending it.
      oId =  getIntent().getStringExtra("oid");
      isIncomeDedution=getIntent().getBooleanExtra("isIncomededuction",false);
      getOrderDetail();
   }
    /**
     * 获取订单详情
     */
    private void getOrderDetail(){
        // Shown before the request is sent; both callbacks dismiss it, so it never outlives the
        // request.
        progressDialog.show();
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try{
            // The server receives one form field named "json" holding this object as text: effect
            // 1, the login token and the order id.
            jsonObject.put("effect", 1);
            jsonObject.put("token",App.rLogin.getToken());
            jsonObject.put("order_id",oId);
            // Runs only when all three puts succeed, since a JSONException jumps straight to the
            // catch.
            params.addBodyParameter("json", jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        String urlString="https://www.rewards-app.example/?m=ApiForApp&a=getOrderDetail";
        httpUtils.send(HttpRequest.HttpMethod.POST, urlString,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the dialog is closed with no message, and the labels keep
                        // their layout defaults.
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            InsuranceOrderDetail insuranceOrderDetail = gson.fromJson(responseInfo.result, InsuranceOrderDetail.class);
                            // Gson returns null for an empty body, so both a null result and any
                            // status other than 1 take the toast branch.
                            if (insuranceOrderDetail != null && insuranceOrderDetail.getStatus() == 1) {
                                setData2View(insuranceOrderDetail);
                            } else {
                                // A parsed reply shows the server's errormsg; a null parse falls
                                // back to the network_anomalies string.
                                InsuranceOrderActivity.ShowToast(insuranceOrderDetail != null ? insuranceOrderDetail.getErrormsg() : getString(R.string.network_anomalies));
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is logged and reported with a toast, and the screen stays unfilled.
                            e.printStackTrace();
                            InsuranceOrderActivity.ShowToast("获取订单详情失败");
                        }
                    }
                });
    }

    /**
     * 设置界面数据
     * @param insuranceOrderDetail 订单实体
     */
    private void setData2View(InsuranceOrderDetail insuranceOrderDetail){
        // Every label below is filled from this nested msg object.
        InsuranceOrderDetail.InsuranceDetail insuranceDetail =insuranceOrderDetail.getMsg();
        // Each label is built by StringUtils.getDealString from two texts, a colour, a 16sp size
        // converted to pixels and a false flag; here the second text is empty.
        tvOrderNumber.setText(StringUtils.getDealString(insuranceDetail.getOrder_id(), "", getResources().getColor(R.color.edit_input_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        tvExchangeTime.setText(StringUtils.getDealString(insuranceDetail.getChange_time(), "", getResources().getColor(R.color.edit_input_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
        // Order status is drawn in blue_color, while the other order fields use edit_input_color.
        tvOrderStatus.setText(StringUtils.getDealString(insuranceDetail.getStateDesc(), "", getResources().getColor(R.color.blue_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        // Name and phone are joined by one space; a null getter result becomes the text "null"
        // through string concatenation.
        tvOrderConsignee.setText(StringUtils.getDealString(insuranceDetail.getOrder_receiver_name()+" "+insuranceDetail.getOrder_receiver_phone(), "", getResources().getColor(R.color.edit_input_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
        tvShippingAddress.setText(StringUtils.getDealString(insuranceDetail.getOrder_receiver_address(), "", getResources().getColor(R.color.edit_input_color),DensityUtil.sp2px(getApplicationContext(), 16),false));

        //取订单中里程数等
        tvAnnualSafeDrivingMileage.setText(StringUtils.getDealString(getResources().getString(R.string.annual_safe_driving_mileage),insuranceDetail.getMileage()+"公里", getResources().getColor(R.color.blue_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
        // The server value gets a percent sign, so 12 becomes "12%"; the mileage above gets a
        // kilometre suffix in the same way.
        tvSafeDrivingAward.setText(StringUtils.getDealString(getResources().getString(R.string.safe_driving_award),insuranceDetail.getCompany_pre()+"%", getResources().getColor(R.color.blue_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
        tvInsurerCompany.setText(StringUtils.getDealString(getResources().getString(R.string.insurer_company),insuranceDetail.getCompany_name(), getResources().getColor(R.color.edit_input_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
        // The same stateDesc as the order status is shown, here in edit_input_color.
        tvPolicyStatus.setText(StringUtils.getDealString(getResources().getString(R.string.policy_status),insuranceDetail.getStateDesc(), getResources().getColor(R.color.edit_input_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
       // 余额为空时显示0
        String balace;
        // TextUtils.isEmpty covers both null and "", so either shows "0元", while "35" shows "35元".
        if(TextUtils.isEmpty(insuranceDetail.getBalance())) {
            balace = "0";
        }else {
            balace=insuranceDetail.getBalance();
        }
        tvBalanceDeductible.setText(StringUtils.getDealString(getResources().getString(R.string.balance_deductible),balace+"元", getResources().getColor(R.color.orange_insurance),DensityUtil.sp2px(getApplicationContext(), 16),false));
        //价格为空时显示'--'
        String price=insuranceDetail.getPrice();
        // Unlike balance, an empty price shows "--" with no unit; "120" becomes "120元".
        if(TextUtils.isEmpty(price)){
            price="--";
        }else {
            price = price + "元";
        }
        tvDisbursements.setText(StringUtils.getDealString(getResources().getString(R.string.disbursements),price, getResources().getColor(R.color.blue_color),DensityUtil.sp2px(getApplicationContext(), 16),false));
    }

    /**
     * Bound by xUtils to the tv_insurance_detail view; it opens the policy screen for the same
     * order id.
     */
    @OnClick(R.id.tv_insurance_detail)
    public void OnClick(View view){
        Intent intent = new Intent(this,
                PolicyDetailActivity.class);
        //设置保单编号
        intent.putExtra("order_id", oId);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes through localFinish; the event is then still passed to the
        // superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            localFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * With the flag set, FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing main
     * screen in the task before this one finishes; without it, the activity just finishes.
     */
    public void localFinish(){
        if(isIncomeDedution){
            Intent homeIntent = new Intent(this, MainFragmentActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        }else{
            finish();
        }
    }
    /**
     * 初始化标题功能
     */
    private void initTitleBar() {
        title.setTvCenterText("订单详情");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button uses the same exit path as the back key.
                localFinish();
            }
        });
    }

}
