/*
 * Shows the details of one exchange order whose id arrives in the "oid" extra. init sets up the
 * dialog and title bar, then getData stores the id and getOrderDetail posts it with the login
 * token. A parsed OrderDetail with status 1 is handed to setData2View, which fills every field,
 * and the courier row appears only when both company and tracking number exist. The progress
 * dialog is shared with onDestroy, which may set it to null, so both callbacks check for null
 * before dismissing.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.OrderDetail;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_physical_order)
public class PhysicalOrderActivity extends BaseActivity {

	@ViewInject(R.id.title_physical_order)
	TitleBarView title;

	@ViewInject(R.id.img_order_icon)
	ImageView imgOrderIcon;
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
	@ViewInject(R.id.tv_order_status)
	TextView tvOrderStatus;
	@ViewInject(R.id.rl_courier_company_bottom)
	RelativeLayout rlCourierCompanyBottom;

	@ViewInject(R.id.tv_courier_company)
	TextView tvCourierCompany;
	@ViewInject(R.id.tv_express_number)
	TextView tvExpressNumber;
	@ViewInject(R.id.tv_order_consignee)
	TextView tvOrderConsignee;
	@ViewInject(R.id.tv_shipping_address)
	TextView tvShippingAddress;
	private ProgressDialog progressDialog;
	/**
	 * Order id from the intent, sent as "oid" in the detail request.
	 */
	private String oId;

	@Override
	public void init(Bundle savedInstanceState) {
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取兑换礼物...");
		initTitleBar();
		getData();
	}

	/**
	 * 获取礼物信息
	 */
	private void getData() {
		// A missing extra leaves oId null, and JSONObject.put with a null value leaves the "oid"
		// key out of the request.
		oId = getIntent().getStringExtra("oid");
		getOrderDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		progressDialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams mParams = new RequestParams();
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("token", App.rLogin.getToken());
			mJsonObject.put("oid", oId);
			mParams.addBodyParameter("json", mJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/server/present/orderDetail", mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// the dialog is cleared in onDestroy
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ShowToast(R.string.network_anomalies);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						try {
							Gson gson = new Gson();
							OrderDetail orderDetail = gson.fromJson(
									responseInfo.result, OrderDetail.class);
							// Status 1 is success. A non-null body with another status shows the
							// server's errormsg, and a null body falls back to the generic network
							// string.
							if (orderDetail != null && 1 == orderDetail
									.getStatus()) {
								setData2View(orderDetail);
							} else {
								ShowToast(orderDetail != null ? orderDetail.getErrormsg() : getString(R.string.network_anomalies));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Malformed JSON is reported the same way as a network failure.
							ShowToast(R.string.network_anomalies);
						}
					}
				});
	}

	private void setData2View(OrderDetail orderDetail) {
		// The image path from the order is appended to the server base to form the full image
		// address.
		ImageLoader.getInstance().displayImage(
				"https://appserver.example/server/" + orderDetail.getImgaddr(), imgOrderIcon);
		tvOrderGiftName.setText(orderDetail.getPname());
		// Each text goes through StringUtils.getDealString with a color and a 16sp size passed
		// through DensityUtil.sp2px. Labelled rows pass a resource label followed by the value,
		// here the point cost with its unit appended, while plain rows pass the value followed by
		// an empty string.
		tvOrderGiftUse.setText(StringUtils.getDealString(getResources()
				.getString(R.string.exchange_consumption), orderDetail
				.getRewardPoint() + "积分", getResources()
				.getColor(R.color.blue_color), DensityUtil.sp2px(
				getApplicationContext(), 16.0F), false));

		tvOrderGiftCount.setText(StringUtils.getDealString(getResources()
				.getString(R.string.exchange_count), orderDetail.getNum(),
				getResources().getColor(R.color.blue_color), DensityUtil.sp2px(
						getApplicationContext(), 16.0F), false));

		tvOrderNumber
				.setText(StringUtils.getDealString(orderDetail.getOid(), "",
						getResources().getColor(R.color.edit_input_color),
						DensityUtil.sp2px(getApplicationContext(), 16.0F), false));

		tvExchangeTime.setText(StringUtils.getDealString(
				orderDetail.getOrderTime(), "", getResources().getColor(
						R.color.edit_input_color), DensityUtil.sp2px(
						getApplicationContext(), 16.0F), false));

		tvOrderStatus.setText(StringUtils.getDealString(
				orderDetail.getStateDesc(), "", getResources().getColor(
						R.color.blue_color), DensityUtil.sp2px(
						getApplicationContext(), 16.0F), false));
		// TextUtils.isEmpty treats null as empty. The courier row is therefore hidden (GONE,
		// taking no space) unless both the company and the tracking number are non-empty.
		if (TextUtils.isEmpty(orderDetail.getOrderInfo().getExpress())
				|| TextUtils.isEmpty(orderDetail.getOrderInfo()
						.getExpressNumber())) {
			rlCourierCompanyBottom.setVisibility(View.GONE);
		} else {
			rlCourierCompanyBottom.setVisibility(View.VISIBLE);
			tvCourierCompany.setText(StringUtils.getDealString(orderDetail
					.getOrderInfo().getExpress(), "", getResources().getColor(
					R.color.edit_input_color), DensityUtil.sp2px(
					getApplicationContext(), 16.0F), false));

			tvExpressNumber.setText(StringUtils.getDealString(orderDetail
					.getOrderInfo().getExpressNumber(), "", getResources()
					.getColor(R.color.blue_color), DensityUtil.sp2px(
					getApplicationContext(), 16.0F), false));
		}

		// Receiver name and phone are joined with one space into a single line.
		tvOrderConsignee.setText(StringUtils.getDealString(orderDetail
				.getOrderInfo().getRevPerson()
				+ " " + orderDetail.getOrderInfo().getRevPhone(), "",
				getResources().getColor(R.color.edit_input_color),
				DensityUtil.sp2px(getApplicationContext(), 16.0F), false));

		tvShippingAddress.setText(StringUtils.getDealString(orderDetail
				.getOrderInfo().getRevAddr(), "", getResources().getColor(
				R.color.edit_input_color), DensityUtil.sp2px(
				getApplicationContext(), 16.0F), false));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here. Setting it to null lets responses that arrive later skip the dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The back button in the title bar just finishes this screen.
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
