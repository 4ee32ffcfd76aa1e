/*
 * Shows one redeemed gift order: its image, name, points used, quantity, order number, time,
 * validity and coupon code. init shows a progress dialog and getData reads the "oid" extra, then
 * posts the token and order id to the server. On status 1, setData2View fills each field through
 * StringUtils.getDealString. A coupon code that matches a link-like pattern also gets its
 * underline removed with NoUnderlineSpan.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.OrderDetail;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.NoUnderlineSpan;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_virtual_order)
public class VirtualOrderActivity extends BaseActivity {
    @ViewInject(R.id.img_order_icon)
    ImageView imgOrderIcon;
    @ViewInject(R.id.title_vitual_order)
    TitleBarView title;
    @ViewInject(R.id.tv_order_gift_name)
    TextView tvOrderGiftName;
    @ViewInject(R.id.tv_order_gift_use)
    TextView tvOrderGiftUse;
    @ViewInject(R.id.tv_order_gift_count)
    TextView tvOrderGiftCount;
    @ViewInject(R.id.tv_order_number)
    TextView tvOrderNumber;
    @ViewInject(R.id.tv_exchange_time)
    TextView tvExchangeTime;
    @ViewInject(R.id.tv_order_validity)
    TextView tvOrderValidity;
    @ViewInject(R.id.tv_coupon_code)
    TextView tvCouponCode;

    /**
     * Set in getData from the "oid" intent extra before each request; null if the extra is
     * missing.
     */
    String oId;
    ProgressDialog progressDialog;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // Created before getData, because getOrderDetail shows it immediately.
        progressDialog = initProgressDialog(this, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取详情...");
        getData();
    }

    private void getData() {
        oId = getIntent().getStringExtra("oid");
        getOrderDetail();
    }

    /**
     * Sends the token and order id as JSON text in the form field "json". Only status 1 fills the
     * view. Other statuses show errormsg, and parse errors show the network error toast.
     */
    private void getOrderDetail() {
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("oid", oId);
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/CarApp/present/orderDetail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    OrderDetail orderDetail = gson.fromJson(responseInfo.result, OrderDetail.class);
                    // A null parse result, such as from an empty body, returns silently after the
                    // dialog has closed, with no toast.
                    if (orderDetail == null) { return; }
                    if (1 == orderDetail.getStatus()) {
                        setData2View(orderDetail);
                    } else {
                        ShowToast(orderDetail.getErrormsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ShowToast(R.string.network_anomalies);
                }
            }
        });

    }

    /**
     * Reads getOrderInfo twice without a null check, so a status 1 reply is expected to include
     * the order info object. The image address from the reply is a path appended to the server
     * base, not a full address.
     */
    private void setData2View(OrderDetail orderDetail) {
        ImageLoader.getInstance().displayImage("https://appserver.carapp.example/CarApp/" + orderDetail.getImgaddr(), imgOrderIcon);
        tvOrderGiftName.setText(orderDetail.getPname());
        // The points value gets the unit appended before styling; the count and the other fields
        // are passed through as received.
        tvOrderGiftUse.setText(StringUtils.getDealString(getResources().getString(R.string.exchange_consumption), orderDetail.getRewardPoint() + "积分", getResources().getColor(R.color.blue_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        tvOrderGiftCount.setText(StringUtils.getDealString(getResources().getString(R.string.exchange_count), orderDetail.getNum(), getResources().getColor(R.color.blue_color), DensityUtil.sp2px(getApplicationContext(), 16), false));

        tvOrderNumber.setText(StringUtils.getDealString(orderDetail.getOid(), "", getResources().getColor(R.color.edit_input_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        tvExchangeTime.setText(StringUtils.getDealString(orderDetail.getOrderTime(), "", getResources().getColor(R.color.edit_input_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        tvOrderValidity.setText(StringUtils.getDealString(orderDetail.getOrderInfo().getOutofdate(), "", getResources().getColor(R.color.edit_input_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        String couponCode = orderDetail.getOrderInfo().getCouponCode();
        tvCouponCode.setText(StringUtils.getDealString(couponCode, "", getResources().getColor(R.color.blue_color), DensityUtil.sp2px(getApplicationContext(), 16), false));
        // a coupon code that looks like a link is shown without underline
        if (couponCode.contains("http:") || couponCode.contains(".") || couponCode.contains("com") || couponCode.contains("cn")) {
            NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
            // The cast assumes the text set just above is held by the TextView as a Spannable. The
            // span covers the whole text, from 0 to its length.
            Spannable s = (Spannable) tvCouponCode.getText();
            s.setSpan(mNoUnderlineSpan, 0, s.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Sets the title and makes the left button close the screen with finish.
     */
    private void initTitleBar() {
        title.setTvCenterText("订单详情");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
