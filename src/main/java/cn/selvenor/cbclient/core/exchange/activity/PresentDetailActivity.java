/*
 * Shows one gift passed in through the launching intent's "present" extra and lets the user redeem
 * it. init creates the progress dialog, sets up the title bar, reads the gift and sets up the
 * redeem button and image height in getData, and then posts a description request whose reply
 * fills the views. A click on the redeem button routes on the gift's pType code. Physical gifts go
 * to an order confirmation screen, insurance gifts go to another screen, and virtual gifts are
 * redeemed here by a second request. On success that request updates the shared App.userData
 * balance and closes the screen.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.PresentDescriptionData;
import cn.selvenor.cbclient.core.exchange.model.PresentExchangeData;
import cn.selvenor.cbclient.core.exchange.model.PresentsData;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_details_gift)
public class PresentDetailActivity extends BaseActivity {
	/**
	 * Fade-in over 150 ms, memory cache, and the default icon while loading, on failure and for an
	 * empty URI. Only the no-description setData2View() uses these options.
	 */
	public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.displayer(new FadeInBitmapDisplayer(150)).cacheInMemory(true)
			.showImageOnLoading(R.drawable.img_default_icon)
			.showImageOnFail(R.drawable.img_default_icon)
			.showImageForEmptyUri(R.drawable.img_default_icon).build();
	@ViewInject(R.id.title_details_gift)
	TitleBarView title;

	@ViewInject(R.id.img_details)
	ImageView imgDetail;
	@ViewInject(R.id.tv_day)
	TextView tvDay;
	@ViewInject(R.id.tv_details_name)
	TextView tvDetailsName;
	@ViewInject(R.id.tv_details_detail)
	TextView tvDetailsIntroduce;
	@ViewInject(R.id.tv_exchange)
	TextView tvExchange;

	/**
	 * Read from the intent in getData. Both requests and both view fillers read it, so getData
	 * must run before getGiftDetail and before any click.
	 */
	private PresentsData.Present present;
	private float screenWidth;
	private int picWidth;
	private int picHeight;
	private ProgressDialog progressDialog;
	/**
	 * Compared with present.getpType(). Any other code makes the redeem click do nothing.
	 */
	private static final String PTYPE_PHYSICAL = "0";
	private static final String PTYPE_VIRTUAL = "1";
	private static final String PTYPE_INSURANCE = "2";

	/**
	 * 兑换
	 */
	@OnClick({ R.id.tv_exchange })
	public void OnClick(View view) {
		String pType = present.getpType();
		if (PTYPE_PHYSICAL.equals(pType)) {// 如果是实物的就进入确认地址页面
			Intent exchangeIntent = new Intent(this,
					PhysicalConfirmOrderActivity.class);
			// The whole gift goes on as a serializable extra, so the confirmation screen gets its
			// id, points and other fields.
			exchangeIntent.putExtra("present", present);
			startActivity(exchangeIntent);
		} else if (PTYPE_VIRTUAL.equals(pType)) {// 如果是虚拟货币直接兑换
			exchangeVirtualPresent();
		} else if (PTYPE_INSURANCE.equals(pType)) {// 如果是保险类礼品进入购买保险的页面
			Intent exchangeIntent = new Intent(this,
					SafeDrivingBaseInfoActivity.class);
			// The insurance screen is started with no extras.
			startActivity(exchangeIntent);
		}
	}

	/**
	 * 虚拟礼品兑换
	 */
	private void exchangeVirtualPresent() {
		// This reuses the dialog created in init and replaces its description-loading message.
		progressDialog.setMessage("正在兑换礼品...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		JSONObject exchangeInfoJsonObject = new JSONObject();
		try {
			// The outer object carries a fixed effect and pType of "1" and the session token.
			// exchangeInfo is added as a string holding the nested object, so the server gets the
			// pid and a quantity of 1 as JSON text inside a field.
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("pType", "1");
			exchangeInfoJsonObject.put("pid", present.getId());
			exchangeInfoJsonObject.put("pcount", "1");
			jsonObject.put("exchangeInfo", exchangeInfoJsonObject.toString());
			jsonObject.put("orderBy", "");
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/app/present/presentExchange",
				params, new RequestCallBack<String>() {
					// Only the dialog is dismissed. The user sees no message and stays on this
					// screen.
					public void onFailure(HttpException e, String arg1) {
						// The null check is needed because onDestroy nulls the dialog if it was
						// showing, and the reply can arrive afterwards.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						String result = responseInfo.result;
						Gson gson = new Gson();
						PresentExchangeData presentsData;
						// A malformed body or a null parse result ends the callback silently.
						try {
							presentsData = gson.fromJson(result,
									PresentExchangeData.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							return;
						}
						if (presentsData == null) {
							return;
						}
						// A status of 1 means success. Any other status shows the server's
						// errormsg as a toast and keeps the screen open.
						if (presentsData.getStatus() == 1) {
							ShowToast("兑换成功");
							App.userData.setRewardPoint(presentsData
									.getRewardPoint());

							// These updates go to shared user data and a static flag, which tells
							// the exchange center to reload its list.
							ExchangeCenterActivity.isNeedReferesh = true;
							// When the reply carries a currency amount, it is added to the stored
							// total income. Both strings must parse as floats, e.g. total "10.5"
							// plus currency "2" is stored as "12.5".
							if (!TextUtils.isEmpty(presentsData.getCurrency())) {
								float total = Float.valueOf(App.userData
										.getTotalIncome());
								float currency = Float.valueOf(presentsData
										.getCurrency());

								ExchangeCenterActivity.isNeedReferesh = true;

								App.userData.setRewardPoint(presentsData
										.getRewardPoint());
								App.userData
										.setTotalIncome(String
												.valueOf((total + currency)));
							}
							finish();

						} else {
							ShowToast(presentsData.getErrormsg());
						}
					}
				});
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The single dialog created here is shared by both requests and by onDestroy.
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setMessage("获取礼物详情...");
		progressDialog.setCanceledOnTouchOutside(false);
		initTitleBar();
		getData();
		getGiftDetail();
	}

	private void getData() {
		present = (PresentsData.Present) getIntent().getSerializableExtra(
				"present");

		// isCanExchange is set by the grid adapter when it compares the gift's points with the
		// user's balance. Here it decides whether the button is enabled with the redeem label, or
		// disabled with the insufficient-points label and colour.
		if (present.isCanExchange) {
			tvExchange.setText("我要兑换");
			tvExchange.setBackgroundColor(getResources().getColor(
					R.color.btn_orange_normal));
			tvExchange.setEnabled(true);
		} else {
			tvExchange.setText("积分不足");
			tvExchange.setBackgroundColor(getResources().getColor(
					R.color.limit_exchange_color));
			tvExchange.setEnabled(false);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The image height comes from the screen width: width minus 100 px, times 20/49. For
		// example, 1080 gives 980 and then 400. The image fills the parent's width.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		picWidth = (int) (screenWidth - 100);
		picHeight = (int) (picWidth * 20.0f / 49);
		imgDetail.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, picHeight));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and nulled only while it is showing, which is what the
		// callbacks' null checks rely on.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*****
	 * 获取礼物的详情
	 */
	private void getGiftDetail() {
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The body holds the token, the gift id and effect "1", sent as one "json" form
			// parameter.
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("pid", present.getId());
			jsonObject.put("effect", "1");
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/app/present/presentDescription", params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException e, String arg1) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						try {
							Gson gson = new Gson();
							PresentDescriptionData presentDescriptionData = gson
									.fromJson(responseInfo.result,
											PresentDescriptionData.class);
							// A parsed reply with status 1 shows the description. Otherwise only
							// the image, points and name are filled. A malformed body or a network
							// failure leaves the views unset.
							if (presentDescriptionData != null && presentDescriptionData.getStatus() == 1) {
								setData2View(presentDescriptionData.getDesc());
							} else {
								setData2View();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * The image path is the gift's limgaddr appended to the server base path. The points text gets
	 * the points suffix, and the description view is left untouched.
	 */
	protected void setData2View() {
		ImageLoader.getInstance().displayImage(
				"https://appserver.example/app/" + present.getLimgaddr(), imgDetail,
				imgOptions);
		tvDay.setText(present.getRewardPoint() + "积分");
		tvDetailsName.setText(present.getName());
	}

	/**
	 * This fills the same views plus the description. The image is loaded with ImageLoader's
	 * default options instead of imgOptions.
	 */
	protected void setData2View(String desc) {
		ImageLoader.getInstance().displayImage(
				"https://appserver.example/app/" + present.getLimgaddr(), imgDetail);
		tvDay.setText(present.getRewardPoint() + "积分");
		tvDetailsName.setText(present.getName());
		tvDetailsIntroduce.setText(desc);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		title.setTvCenterText("兑换中心");
		title.setImgLeftResource(R.drawable.back);

		// The left back icon closes this screen.
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
