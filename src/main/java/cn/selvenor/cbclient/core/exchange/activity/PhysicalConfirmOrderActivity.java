/*
 * Lets the user confirm the exchange of one physical present for points. It shows the present
 * passed in the "present" extra, loads the user's addresses to pick the default one, and posts an
 * exchange order with that address. The receiver fields are shared state: getDefaultAddress or
 * onActivityResult fill them, OnClick checks them, and confirmOrder sends them. One ProgressDialog
 * is reused for both requests, and its message is changed before each show. After a successful
 * exchange the screen returns to ExchangeCenterActivity and flags it to reload.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.address.activity.AddOrEditAddressActivity;
import cn.selvenor.cbclient.core.address.activity.AddressListActivity;
import cn.selvenor.cbclient.core.address.model.UserAddresses;
import cn.selvenor.cbclient.core.exchange.model.PresentExchangeData;
import cn.selvenor.cbclient.core.exchange.model.PresentsData;
import cn.selvenor.cbclient.ui.view.TitleBarView;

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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_confirm_order)
public class PhysicalConfirmOrderActivity extends BaseActivity {

	@ViewInject(R.id.title_confirm_order)
	TitleBarView title;

	@ViewInject(R.id.tv_order_productname)
	TextView tvOrderProductname;
	@ViewInject(R.id.tv_order_giftcount)
	TextView tvOrderGiftCount;
	@ViewInject(R.id.tv_order_useday)
	TextView tvOrderUseday;
	@ViewInject(R.id.tv_order_writemessage)
	TextView tvOrderWritemessage;

	@ViewInject(R.id.btn_confirm_order)
	Button btnConfirmOrder;

	/**
	 * The present being exchanged, read from the intent in init; its name and point cost are
	 * shown, and its id goes into the order request.
	 */
	private PresentsData.Present present;

	/** 收件人姓名 */
	private String receiveName;
	/** 收件手机号码 */
	private String receivePhone;
	/** 省 */
	private String proviceName;
	/** 市 */
	private String cityName;
	/** 区 */
	private String areaName;
	/** 具体地址 */
	private String receiveAddress;
	/** 地址id */
	private String selectId;

	private ProgressDialog progressDialog;

	/**
	 * True when the address request found no addresses, and also before any response arrives.
	 * While true, the address row opens the add screen instead of the address list; it becomes
	 * false once at least one address exists.
	 */
	private boolean isHasDefalut = true;
	/**
	 * Request codes for startActivityForResult; only select_address results are read back in
	 * onActivityResult.
	 */
	private int select_address = 0X01;
	private int add_address = 0X02;
	
	
	/**
	 * Static so other screens can ask for a reload. onRestart clears it and refetches the default
	 * address, and this is the only way the display catches up after an address is added, since
	 * onActivityResult ignores add_address results.
	 */
	public static boolean isNeedReferesh = false;
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setMessage("正在获取收件信息...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Needs a Serializable "present" extra, because setData2View reads it straight away.
		present = (PresentsData.Present) getIntent().getSerializableExtra(
				"present");
		setData2View();
		getDefaultAddress();
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		progressDialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams mParams = new RequestParams();
		JSONObject mJsonObject = new JSONObject();
		try {
			// The request is a single form field "json" holding effect and the login token as a
			// JSON string.
			mJsonObject.put("effect", "1");
			mJsonObject.put("token", App.rLogin.getToken());
			mParams.addBodyParameter("json", mJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/server/userapp/useraddress", mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						try {
							Gson gson = new Gson();
							UserAddresses userAddresses = gson.fromJson(
									responseInfo.result, UserAddresses.class);
							if (userAddresses == null) { return; }
							List<UserAddresses.UserAddress> list = userAddresses
									.getAddress();
							// All receiver fields are cleared before scanning, so a reload never
							// keeps an address from an earlier result. If no entry is marked
							// default they stay null, and checkAddress then blocks the order.
							selectId = null;
							receiveName = null;
							receivePhone = null;
							proviceName = null;
							cityName = null;
							areaName = null;
							receiveAddress = null;
							if (list.isEmpty()) {
								isHasDefalut = true;
								tvOrderWritemessage.setText("暂无收货地址，请添加");
							} else {
								isHasDefalut = false;
								if (!list.isEmpty()) {
									tvOrderWritemessage.setText("暂无默认收货地址，请选择");
									// Takes the first matching address and stops. For example,
									// with three addresses where only the second has sign "1", the
									// second fills the fields, and the text shows name and phone,
									// then province, city, area and detail joined on a second
									// line.
									for (int i = 0; i < list.size(); i++) {
										UserAddresses.UserAddress address = list.get(i);
										// "1" marks the default address
										if ("1".equals(address.getSign())) {
											selectId = address.getId();
											receivePhone = address.getPhone();
											receiveName = address.getReceiver();
											proviceName = address.getProvince();
											cityName = address.getCity();
											areaName = address.getArea();
											receiveAddress = address
													.getDetailarea();
											tvOrderWritemessage.setText(receiveName
													+ " "
													+ receivePhone
													+ "\n"
													+ proviceName
													+ cityName
													+ areaName
													+ receiveAddress);
											break;
										}
									}
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setData2View() {
		tvOrderProductname.setText(present.getName());
		// The order always requests one unit (pcount "1" in confirmOrder), so the count shown is
		// fixed.
		tvOrderGiftCount.setText("1");
		tvOrderUseday.setText(present.getRewardPoint() + "积分");
	}

	@OnClick({ R.id.rl_order_writemessage, R.id.btn_confirm_order })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.rl_order_writemessage:// 选择地址
			// With no known address, or before the address request returns, the user is sent to
			// add one as default. Otherwise the user goes to the list with the current selectId,
			// which is null when no default was found.
			if (isHasDefalut) {
				Intent intent = new Intent(this, AddOrEditAddressActivity.class);
				intent.putExtra("action_type", "action_type_add");
				intent.putExtra("isDefalut", true);
				startActivityForResult(intent, add_address);
			} else {
				Intent intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("id", selectId);
				startActivityForResult(intent, select_address);
			}
			break;
		case R.id.btn_confirm_order:// 确认订单
			if (checkAddress()) {
				confirmOrder();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only the receiver name is checked. It is filled together with all the other receiver fields,
	 * so an empty name means no address has been taken yet.
	 */
	private boolean checkAddress() {
		boolean isValid = true;
		if (TextUtils.isEmpty(receiveName)) {
			ShowToast("请输入收件信息");
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 确认订单
	 */
	private void confirmOrder() {
		// The shared dialog still carries the address-loading message, so it is replaced before
		// showing.
		progressDialog.setMessage("正在兑换礼品...");
		progressDialog.show();
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams mParams = new RequestParams();
		JSONObject mJsonObject = new JSONObject();
		// exchangeInfo is serialized to a string and stored as a string value rather than a nested
		// object; the outer object is then sent as the "json" field.
		JSONObject mExchangeInfoJsonObject = new JSONObject();
		try {
			mJsonObject.put("effect", "1");
			mJsonObject.put("token", App.rLogin.getToken());
			mJsonObject.put("pType", "0");

			mExchangeInfoJsonObject.put("pid", present.getId());
			mExchangeInfoJsonObject.put("pcount", "1");
			mExchangeInfoJsonObject.put("receiver_name", receiveName);
			mExchangeInfoJsonObject.put("receiver_phone", receivePhone);
			mExchangeInfoJsonObject.put("receiver_province", proviceName);
			mExchangeInfoJsonObject.put("receiver_city", cityName);
			mExchangeInfoJsonObject.put("receiver_area", areaName);
			mExchangeInfoJsonObject.put("receiver_address", receiveAddress);
			mJsonObject.put("exchangeInfo", mExchangeInfoJsonObject.toString());
			mJsonObject.put("orderBy", "");
			mParams.addBodyParameter("json", mJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/server/present/presentExchange", mParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						// The toast points the user to the point balance and exchange records
						// instead of reporting a plain failure.
						ShowToast("兑换请求失败，请检查网络后查看积分与兑换记录");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						try {
							String responseString = responseInfo.result;
							Gson gson = new Gson();
							PresentExchangeData presentsData = gson.fromJson(
									responseString, PresentExchangeData.class);
							// Status 1 means success. The exchange center is flagged to reload,
							// and the cached point balance takes the value returned by the server.
							// If ExchangeCenterActivity is already in the task,
							// FLAG_ACTIVITY_CLEAR_TOP closes the activities above it, and finish()
							// closes this one in any case.
							if (presentsData != null && 1 == presentsData.getStatus()) {
								ExchangeCenterActivity.isNeedReferesh = true;
								App.userData.setRewardPoint(presentsData
										.getRewardPoint());
								Intent mIntent = new Intent(PhysicalConfirmOrderActivity.this,
										ExchangeCenterActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mIntent);
								finish();
							} else if (presentsData == null) {
								ExchangeCenterActivity.isNeedReferesh = true;
								ShowToast("兑换结果未知，请稍后查看积分与兑换记录");
							} else {
								// Any other status shows the server's error message.
								ShowToast(presentsData.getErrormsg());
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ExchangeCenterActivity.isNeedReferesh = true;
							ShowToast("兑换结果未知，请稍后查看积分与兑换记录");
						}
					}
				});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is reset before the request, so one request for a reload triggers exactly one
		// fetch.
		if (isNeedReferesh) {
			isNeedReferesh = false;
			getDefaultAddress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the address list's result is used. A cancelled pick or missing data leaves the
		// current address unchanged.
		if (requestCode != add_address && requestCode == select_address) {
			if (data != null && Activity.RESULT_OK == resultCode) {
				// The picked address arrives as a Serializable "userAddress" extra. It replaces
				// every receiver field and is shown in the same two-line layout as in
				// getDefaultAddress.
				UserAddresses.UserAddress address = (UserAddresses.UserAddress) data
						.getSerializableExtra("userAddress");
				selectId = address.getId();
				receivePhone = address.getPhone();
				receiveName = address.getReceiver();
				proviceName = address.getProvince();
				cityName = address.getCity();
				areaName = address.getArea();
				receiveAddress = address.getDetailarea();
				tvOrderWritemessage.setText(receiveName
						+ " "
						+ receivePhone
						+ "\n"
						+ proviceName + cityName
						+ areaName + receiveAddress);
			}
		}

	}
	
	
	/**
	 * The back button in the title bar only finishes this screen; nothing is sent.
	 */
	private void initTitleBar() {
		title.setTvCenterText("确认信息");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
