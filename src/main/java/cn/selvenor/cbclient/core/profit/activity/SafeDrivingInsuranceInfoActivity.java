/*
 * Shows a vehicle insurance form: it loads the owner's details from a server, lets the user pick
 * coverage levels through single-choice dialogs and checkboxes, validates the combination, and
 * posts an order. Deductible-waiver rows are tracked in two structures. excetionResult holds the
 * rows the list shows and follows the main coverages chosen. set holds the rows actually ticked;
 * the row checkboxes edit it, and onClick turns it into six "0"/"1" flags. init reads the receiver
 * extras, starts the user-info request, loads the string arrays, and then wires every picker. A
 * RESULT_OK returned for request code DEDUCTION finishes this screen with RESULT_OK.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.activity.ExchangeCenterActivity;
import cn.selvenor.cbclient.core.exchange.activity.InsuranceOrderActivity;
import cn.selvenor.cbclient.core.profit.model.AddInsuranceOrder;
import cn.selvenor.cbclient.core.profit.model.UserInfo;
import cn.selvenor.cbclient.ui.view.ScrollListView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.StringUtils;

import com.google.gson.Gson;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_insurance_info)
public class SafeDrivingInsuranceInfoActivity extends BaseActivity {

	@ViewInject(R.id.btn_join_now)
	Button btnJoinNow; // 立即参加

	@ViewInject(R.id.cb_constraint)
	CheckBox cbConstraint; // 交强险

	@ViewInject(R.id.cb_damage)
	CheckBox cbDamage;// 车身损失险

	@ViewInject(R.id.cb_exception)
	CheckBox cbException; // 不计免赔

	@ViewInject(R.id.cb_fire)
	CheckBox cbFire; // 自燃险

	@ViewInject(R.id.cb_stealth)
	CheckBox cbStealth;// 盗抢险

	@ViewInject(R.id.cb_travel_tax)
	CheckBox cbTravelTax;// 车船税

	@ViewInject(R.id.cb_water)
	CheckBox cbWater; // 涉水险

	@ViewInject(R.id.et_mobile)
	EditText etMobile; // 投保手机号

	@ViewInject(R.id.tv_car_id)
	TextView tvCarId; // 车牌号

	@ViewInject(R.id.tv_3rd_value)
	TextView tv3rdValue; // 第三者
	@ViewInject(R.id.tv_scratch_value)
	TextView tvScratchValue; // 车身划痕
	@ViewInject(R.id.tv_glass_value)
	TextView tvGlassValue; // 玻璃单独破碎

	@ViewInject(R.id.tv_driver_seat_value)
	TextView tvDriverSeatValue; // 驾驶员座椅(附加)
	@ViewInject(R.id.tv_passenger_seat_value)
	TextView tvPassengerSeatValue;// 乘客座椅(附加)

	// 不计免赔
	@ViewInject(R.id.lv_exception)
	ScrollListView lvException;

	@ViewInject(R.id.tv_owner_info_name)
	TextView tvOwnerInfoName;
	@ViewInject(R.id.tv_owner_info_id)
	TextView tvOwnerInfoid;

	/**
	 * One dialog instance is shared by the user-info request and the order request; each of them
	 * changes its message before showing it.
	 */
	private ProgressDialog progressDialog = null;
	private Context context;
	/**
	 * Created only on the first run of initExceptionInsurance, together with excetionResult.
	 */
	private ExceptionAdapter exceptionAdapter;
	@ViewInject(R.id.title_insurance_info)
	TitleBarView title;

	/**
	 * Each holds the currently chosen text from its string array. submitOrder and checkInsurance
	 * treat element 0 of each array as "not chosen", which is sent as "0".
	 */
	private String third;
	private String scratch;
	private String glass;
	private String driverSeat;
	private String passengerSeat;

	// 免赔
	private String damageEx;
	/**
	 * These flags, along with damageEx above, are reset to "0" in onClick and set to "1" from the
	 * contents of set. They are then sent as the *_mianpei fields.
	 */
	private String thirdEx;
	private String driverEx;
	private String passEx;
	private String steathEx;
	private String scrathEx;

	// 默认值字符串数组
	private String[] thirdInsurance;
	private String[] scratchInsurance;
	private String[] glassInsurance;
	private String[] driverSeatInsurance;
	private String[] passengerSeatInsurance;
	/**
	 * Must hold at least six entries. Index 0 maps to damageEx, 1 to thirdEx, 2 to steathEx, 3 to
	 * driverEx, 4 to passEx and 5 to scrathEx, as decoded in onClick.
	 */
	private String[] exceptionInsurance;

	/**
	 * Rows the waiver list displays, in insertion order. ExceptionAdapter reads it directly, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private List<String> excetionResult; // 不计免赔

	private String ownerName;
	private String ownerMobile;
	private String ownerId;
	private String carNum;
	/**
	 * Defaults to "0", and init overwrites it from the "company_id" extra (also "0" when that
	 * extra is absent).
	 */
	private String companyId = "0";

	// 地址信息
	private String receiveAddress;
	private String areaName;
	private String cityName;
	private String receiveName;
	private String receivePhone;
	private String provinceName;

	/**
	 * Index preselected when each picker dialog opens. The third-party picker starts at 4,
	 * matching init3rdInsurance; the others start at 0.
	 */
	private int selected3rd = 0;
	private int selectedScratch = 0;
	private int selectedGlass = 0;
	private int selectedDriver = 0;
	private int selectedPassenger = 0;

	/**
	 * Ticked waiver items. Being a HashSet, it holds no duplicates and iterates in no fixed order,
	 * which onClick does not depend on because it only tests membership.
	 */
	private Set<String> set = new HashSet<String>();

	/**
	 * Request code that onActivityResult reacts to.
	 */
	private static final int DEDUCTION = 2;

	/**
	 * Order matters: initDefaultValue must run before initAllChoice, because every picker init
	 * indexes the arrays it loads. getUserInfo is asynchronous, so its callback fills the owner
	 * views some time after this method returns.
	 */
	@Override
	public void init(Bundle bundle) {

		// 获取从上一个页面传来的地址信息
		Bundle bundlea = this.getIntent().getExtras();
		// Bundle.getString with a default returns that default when the key is missing. Every
		// address field therefore ends up as "" rather than null.
		companyId = bundlea.getString("company_id", "0");
		receiveAddress = bundlea.getString("receiver_address", "");
		areaName = bundlea.getString("receiver_area", "");
		cityName = bundlea.getString("receiver_city", "");
		receiveName = bundlea.getString("receiver_name", "");
		receivePhone = bundlea.getString("receiver_phone", "");
		provinceName = bundlea.getString("receiver_province", "");

		// Stored for the progress dialog, the density conversions and the adapter's inflater.
		context = this;
		progressDialog = initProgressDialog(context, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		initTitleBar();
		getUserInfo();
		initDefaultValue();
		initAllChoice();
	}

	/**
	 * Loads the six choice arrays from resources. Their element 0 is the "none" value that the
	 * comparison logic throughout the class relies on.
	 */
	private void initDefaultValue() {
		thirdInsurance = this.getResources().getStringArray(
				R.array.thirdInsurance);
		scratchInsurance = this.getResources().getStringArray(
				R.array.scratchInsurance);
		glassInsurance = this.getResources().getStringArray(
				R.array.glassInsurance);
		driverSeatInsurance = this.getResources().getStringArray(
				R.array.driverSeatInsurance);
		passengerSeatInsurance = this.getResources().getStringArray(
				R.array.passengerSeatInsurance);
		exceptionInsurance = this.getResources().getStringArray(
				R.array.exceptionInsurance);
	}

	// 获取个人信息
	private void getUserInfo() {
		if (progressDialog != null) {
			progressDialog.setMessage("获取个人信息......");
			progressDialog.show();
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The whole request is sent as a single form field named "json" that contains this
		// object's text. It carries the token, the company id and the receiver address read in
		// init.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("effect", 1);
			jsonObject.put("company_id", companyId);

			jsonObject.put("receiver_address", receiveAddress);
			jsonObject.put("receiver_area", areaName);
			jsonObject.put("receiver_city", cityName);
			jsonObject.put("receiver_name", receiveName);
			jsonObject.put("receiver_phone", receivePhone);
			jsonObject.put("receiver_province", provinceName);

			requestParams.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException j) {
			j.printStackTrace();
		}
		// The call is asynchronous. Both callbacks dismiss the shared progress dialog before
		// anything else.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.carservice.example/?m=ApiForApp&a=getUserInfo", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ShowToast(R.string.check_the_network_connection);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						// Gson returns null for an empty body, which the next line turns into a
						// silent return.
						UserInfo userInfo = gson.fromJson(arg0.result, UserInfo.class);
						if (userInfo == null) { return; }
						ownerName = userInfo.getMsg().getOwner_name();
						ownerMobile = userInfo.getMsg().getOwner_phone();
						ownerId = userInfo.getMsg().getOwner_idnum();
						carNum = userInfo.getMsg().getCarnum();
						// The raw id number is replaced by the result of StringUtils.getDealIdNum
						// before it is shown.
						ownerId = StringUtils.getDealIdNum(ownerId);
						// Each label is a resource string plus the value, styled by getDealString
						// in black at 16sp converted to pixels.
						tvOwnerInfoName.setText(StringUtils
								.getDealString(getResources().getString(
										R.string.car_ownername, ""), ownerName,
										R.color.black, DensityUtil.sp2px(
												context, 16), false));

						// The phone number is only a prefill. onClick and submitOrder read
						// whatever the field holds at submit time.
						etMobile.setText(ownerMobile);
						tvOwnerInfoid.setText(StringUtils.getDealString(
								getResources().getString(R.string.id_number, ""),
								ownerId, R.color.black, DensityUtil.sp2px(
										context, 16), false));
						tvCarId.setText(StringUtils
								.getDealString(getResources().getString(
										R.string.license_plate_number, ""), carNum,
										R.color.black, DensityUtil.sp2px(
												context, 16), false));
					}
				});
	}

	/**
	 * Sets each picker's initial value and click listener, then builds the waiver list. The
	 * third-party picker starts at index 4, and all the others start at index 0.
	 */
	private void initAllChoice() {
		init3rdInsurance();
		initScratchMiles();
		initGlassInsurance();
		initDriverInsurance();
		initPassengerInsurance();
		initExceptionInsurance();
	}

	// 不计免赔listview
	private void initExceptionInsurance() {
		// 初始化列表并创建适配器
		if (excetionResult == null) {
			excetionResult = new ArrayList<String>(exceptionInsurance.length);
			exceptionAdapter = new ExceptionAdapter();
		}

		// 默认车损+第三者+盗抢
		excetionResult.add(exceptionInsurance[0]);
		// The initial rows are indices 0, 2 and 1, in that display order, and all three start
		// ticked in set. dealException later rebuilds the rows in index order.
		excetionResult.add(exceptionInsurance[2]);
		excetionResult.add(exceptionInsurance[1]);

		set.add(exceptionInsurance[1]);
		set.add(exceptionInsurance[0]);
		set.add(exceptionInsurance[2]);

		lvException.setAdapter(exceptionAdapter);
		// Showing or hiding the list follows this checkbox. setCbStatus changes it
		// programmatically, which also fires this listener.
		cbException
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							lvException.setVisibility(View.VISIBLE);
						} else {
							lvException.setVisibility(View.GONE);
						}
					}

				});

		// Toggling damage or theft rebuilds both lists through dealException. This re-ticks every
		// applicable row, including any the user had unticked.
		cbDamage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				dealException();
			}

		});
		cbStealth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				dealException();
			}

		});
	}

	/**
	 * An empty row list unchecks the waiver checkbox, which hides the list through its listener,
	 * and disables it. Any row re-enables and re-checks it.
	 */
	private void setCbStatus() {
		if (excetionResult.isEmpty()) {
			cbException.setChecked(false);
			cbException.setEnabled(false);
		} else {
			cbException.setChecked(true);
			cbException.setEnabled(true);
		}

	}

	/**
	 * Recomputes the rows from the current choices in index order and ticks all of them. For
	 * example, with damage checked, third-party at a non-zero level, theft unchecked, and seats
	 * and scratch at element 0, the rows become exceptionInsurance[0] then [1]. Glass, fire and
	 * water have no waiver row.
	 */
	private void dealException() {
		excetionResult.clear();
		set.clear();
		if (cbDamage.isChecked()) {
			excetionResult.add(exceptionInsurance[0]);
			set.add(exceptionInsurance[0]);
		}
		// The TextView text equals the chosen array element, because only the init methods and the
		// dialogs set it.
		String thirdStr = tv3rdValue.getText().toString();
		if (!thirdStr.equals(thirdInsurance[0])) {
			excetionResult.add(exceptionInsurance[1]);
			set.add(exceptionInsurance[1]);
		}
		if (cbStealth.isChecked()) {
			excetionResult.add(exceptionInsurance[2]);
			set.add(exceptionInsurance[2]);
		}
		String driverStr = tvDriverSeatValue.getText().toString();
		if (!driverStr.equals(driverSeatInsurance[0])) {
			excetionResult.add(exceptionInsurance[3]);
			set.add(exceptionInsurance[3]);
		}
		String passengerStr = tvPassengerSeatValue.getText().toString();
		if (!passengerStr.equals(passengerSeatInsurance[0])) {
			excetionResult.add(exceptionInsurance[4]);
			set.add(exceptionInsurance[4]);
		}
		String scratchStr = tvScratchValue.getText().toString();
		if (!scratchStr.equals(scratchInsurance[0])) {
			excetionResult.add(exceptionInsurance[5]);
			set.add(exceptionInsurance[5]);
		}
		exceptionAdapter.notifyDataSetChanged();
		setCbStatus();
	}

	/**
	 * Requires thirdInsurance to have at least five entries. Index 4 is also what the dialog first
	 * highlights.
	 */
	private void init3rdInsurance() {
		selected3rd = 4;
		third = thirdInsurance[4];
		tv3rdValue.setText(third);
		// here we set a dialog when click the layout
		tv3rdValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show3rdInsuranceDialog("选择商业第三者责任险");
			}
		});
	}

	private void initScratchMiles() {
		scratch = scratchInsurance[0];
		tvScratchValue.setText(scratch);
		tvScratchValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScratchDialog("选取车身划痕险");
			}
		});
	}

	private void initGlassInsurance() {
		glass = glassInsurance[0];
		tvGlassValue.setText(glass);
		tvGlassValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGlassDialog("选取玻璃单独破碎险");
			}
		});
	}

	private void initDriverInsurance() {
		driverSeat = driverSeatInsurance[0];
		tvDriverSeatValue.setText(driverSeat);
		tvDriverSeatValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDriverInsuranceDialog("选取驾驶员座椅险");
			}
		});
	}

	private void initPassengerInsurance() {
		passengerSeat = passengerSeatInsurance[0];
		tvPassengerSeatValue.setText(passengerSeat);
		tvPassengerSeatValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPassengerDialog("选取乘客座椅险");
			}
		});
	}

	// 第三者责任
	public void show3rdInsuranceDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						thirdInsurance,
						selected3rd,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selected3rd = which;
								third = thirdInsurance[which];
								tv3rdValue.setText(third);
								dialog.dismiss();
								if (which == 0) {
									if (excetionResult
											.contains(exceptionInsurance[1])) {
										// List.remove(Object) drops the first equal element, which
										// is the only one because rows are added only when absent.
										excetionResult
												.remove(exceptionInsurance[1]);
									}
									set.remove(exceptionInsurance[1]);
								} else {
									if (!excetionResult
											.contains(exceptionInsurance[1])) {
										excetionResult
												.add(exceptionInsurance[1]);
										// The tick is added only together with a newly added row,
										// so an existing row keeps its tick state.
										set.add(exceptionInsurance[1]);
									}
								}
								exceptionAdapter.notifyDataSetChanged();
								setCbStatus();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// Sets the dialog window to wrap its content in width and to 330dp, converted to pixels,
		// in height.
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	/**
	 * Same pattern as the third-party picker, applied to waiver row [5].
	 */
	public void showScratchDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						scratchInsurance,
						selectedScratch,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedScratch = which;
								scratch = scratchInsurance[which];
								tvScratchValue.setText(scratch);
								dialog.dismiss();
								if (which == 0) {
									if (excetionResult
											.contains(exceptionInsurance[5])) {
										excetionResult
												.remove(exceptionInsurance[5]);
									}
									set.remove(exceptionInsurance[5]);
								} else {
									if (!excetionResult
											.contains(exceptionInsurance[5])) {
										excetionResult
												.add(exceptionInsurance[5]);
										set.add(exceptionInsurance[5]);
									}
								}
								exceptionAdapter.notifyDataSetChanged();
								setCbStatus();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	// 玻璃单独破碎
	public void showGlassDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						glassInsurance,
						selectedGlass,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedGlass = which;
								glass = glassInsurance[which];
								tvGlassValue.setText(glass);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	// 驾驶员座椅
	public void showDriverInsuranceDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						driverSeatInsurance,
						selectedDriver,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedDriver = which;
								driverSeat = driverSeatInsurance[which];
								tvDriverSeatValue.setText(driverSeat);
								dialog.dismiss();
								if (which == 0) {
									if (excetionResult
											.contains(exceptionInsurance[3])) {
										excetionResult
												.remove(exceptionInsurance[3]);
									}
									set.remove(exceptionInsurance[3]);
								} else {
									if (!excetionResult
											.contains(exceptionInsurance[3])) {
										excetionResult
												.add(exceptionInsurance[3]);
										set.add(exceptionInsurance[3]);
									}
								}
								exceptionAdapter.notifyDataSetChanged();
								setCbStatus();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	// 乘客座椅
	public void showPassengerDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						passengerSeatInsurance,
						selectedPassenger,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedPassenger = which;
								passengerSeat = passengerSeatInsurance[which];
								tvPassengerSeatValue.setText(passengerSeat);
								dialog.dismiss();
								if (which == 0) {
									if (excetionResult
											.contains(exceptionInsurance[4])) {
										excetionResult
												.remove(exceptionInsurance[4]);
									}
									set.remove(exceptionInsurance[4]);
								} else {
									if (!excetionResult
											.contains(exceptionInsurance[4])) {
										excetionResult
												.add(exceptionInsurance[4]);
										set.add(exceptionInsurance[4]);
									}
								}
								exceptionAdapter.notifyDataSetChanged();
								setCbStatus();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	public void showExceptionDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setSingleChoiceItems(
						passengerSeatInsurance,
						selectedPassenger,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedPassenger = which;
								passengerSeat = passengerSeatInsurance[which];
								tvPassengerSeatValue.setText(passengerSeat);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(SafeDrivingInsuranceInfoActivity.this, 330));
	}

	/**
	 * The phone must be exactly 11 characters long; the emptiness test adds nothing beyond that.
	 * Only after checkInsurance passes are the flags rebuilt from set. For example, set
	 * {exceptionInsurance[0], [1]} gives damageEx and thirdEx "1" and the other four "0". Then
	 * submitOrder runs.
	 */
	@OnClick(R.id.btn_join_now)
	public void onClick(View view) {
		if (!(etMobile.getText().toString().isEmpty())
				&& (etMobile.getText().toString().length() == 11)) {
			if (checkInsurance()) {
				damageEx = "0";
				thirdEx = "0";
				driverEx = "0";
				passEx = "0";
				steathEx = "0";
				scrathEx = "0";

				Iterator<String> iterator = set.iterator();
				while (iterator.hasNext()) {
					String value = iterator.next();
					if (value.equals(exceptionInsurance[0])) {
						damageEx = "1";
					} else if (value.equals(exceptionInsurance[1])) {
						thirdEx = "1";
					} else if (value.equals(exceptionInsurance[2])) {
						steathEx = "1";
					} else if (value.equals(exceptionInsurance[3])) {
						driverEx = "1";
					} else if (value.equals(exceptionInsurance[4])) {
						passEx = "1";
					} else if (value.equals(exceptionInsurance[5])) {
						scrathEx = "1";
					}
				}
				submitOrder();
			}
		} else {
			ShowToast("必须填写正确手机号！");
		}
	}

	/**
	 * Rules are checked in order, and only the first failure shows a toast. At least two of these
	 * must hold: damage checked, third-party above element 0, either seat above element 0.
	 * Third-party must then parse to at least 300000, damage must be checked, the waiver checkbox
	 * must be checked, and set must be non-empty. For example, damage checked, third "500000" and
	 * no seats passes if a waiver stays ticked.
	 */
	private boolean checkInsurance() {
		boolean insuranceFlag = false;
		boolean isDamegeSelect = cbDamage.isChecked();
		boolean isThirdSelect;
		if (third.equals(thirdInsurance[0])) {
			isThirdSelect = false;
		} else {
			isThirdSelect = true;
		}

		boolean isSeatSelect;
		if (driverSeat.equals(driverSeatInsurance[0])
				&& passengerSeat.equals(passengerSeatInsurance[0])) {
			isSeatSelect = false;
		} else {
			isSeatSelect = true;
		}
		boolean isExceptionSelect = cbException.isChecked();
		if ((isDamegeSelect && isThirdSelect)
				|| (isDamegeSelect && isSeatSelect)
				|| (isThirdSelect && isSeatSelect)) {
			// This branch is reached when damage and a seat pass the pair rule but third-party is
			// still at element 0.
			if (third.equals(thirdInsurance[0])) {
				ShowToast("请选择大于30万的第三者责任险");
			} else if (Integer.valueOf(third) >= 300000) {
				if (cbDamage.isChecked()) {
					if (isExceptionSelect) {
						if (!set.isEmpty()) {
							insuranceFlag = true;
						} else {
							ShowToast("请勾选上不计免赔险");
						}
					} else {
						ShowToast("请勾选上不计免赔险");

					}
				} else {
					ShowToast("请勾选上车辆损失险");
				}
			} else {
				ShowToast("请选择大于30万的第三者责任险");
			}
		} else {
			ShowToast("至少包含两个主险");
		}
		return insuranceFlag;
	}

	/**
	 * Must run after onClick has set the six waiver flags. Checkboxes are sent as "1" or "".
	 * Pickers are sent as "0" at element 0 and as the chosen text otherwise.
	 */
	public void submitOrder() {
		if (progressDialog != null) {
			progressDialog.setMessage("正在申请......");
			progressDialog.show();
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("effect", "1");
			jsonObject.put("owner_phone", etMobile.getText().toString());
			jsonObject.put("jiaoqiang", cbConstraint.isChecked() ? "1" : "");
			jsonObject.put("chesun", cbDamage.isChecked() ? "1" : "");
			jsonObject.put("sanze", (third.equals(thirdInsurance[0])) ? "0"
					: third);
			jsonObject.put("daoqiang", cbStealth.isChecked() ? "1" : "");
			jsonObject.put("zuowei",
					(driverSeat.equals(driverSeatInsurance[0])) ? "0"
							: driverSeat);
			jsonObject.put("zuowei2",
					(passengerSeat.equals(passengerSeatInsurance[0])) ? "0"
							: passengerSeat);
			jsonObject.put("boli", (glass.equals(glassInsurance[0])) ? "0"
					: glass);
			jsonObject.put("ziran", cbFire.isChecked() ? "1" : "");
			jsonObject.put("huahen", (scratch.equals(scratchInsurance[0])) ? "0"
					: scratch);
			jsonObject.put("sheshui", cbWater.isChecked() ? "1" : "");
			// 免赔
			jsonObject.put("chesun_mianpei", damageEx);
			jsonObject.put("sanze_mianpei", thirdEx);
			jsonObject.put("zuowei_mianpei", driverEx);
			jsonObject.put("zuowei2_mianpei", passEx);
			jsonObject.put("daoqiang_mianpei", steathEx);
			jsonObject.put("fujia_mianpei", scrathEx);

			jsonObject.put("chechuan", cbTravelTax.isChecked() ? "1" : "");

			jsonObject.put("from", "android");

			requestParams.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException j) {
			j.printStackTrace();
		}
		// Asynchronous. The progress dialog is dismissed in both callbacks.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.carservice.example/?m=ApiForApp&a=addOrder",
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ShowToast(R.string.check_the_network_connection);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						AddInsuranceOrder addInsuranceOrder = gson.fromJson(arg0.result,
								AddInsuranceOrder.class);
						// Status 1 means success. It sets the static refresh flag on
						// ExchangeCenterActivity and opens the order screen with the returned
						// order id, while this screen stays on the back stack.
						if (addInsuranceOrder != null && 1 == addInsuranceOrder.getStatus()) {
							ExchangeCenterActivity.isNeedReferesh = true;
							Intent intent = new Intent(
									SafeDrivingInsuranceInfoActivity.this,
									InsuranceOrderActivity.class);
							intent.putExtra("oid", addInsuranceOrder.getMsg()
									.getOrder_id());
							intent.putExtra("isIncomededuction", true);
							startActivity(intent);
						} else {
							// Falls back to the generic network message when the body could not be
							// parsed.
							ShowToast(addInsuranceOrder != null ? addInsuranceOrder.getErrormsg() : getString(R.string.network_anomalies));
						}

					}
				});
	}

	/**
	 * Row text comes from excetionResult and tick state from set, so a row can be shown while
	 * unticked.
	 */
	class ExceptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return excetionResult.size();
		}

		@Override
		public Object getItem(int position) {
			return excetionResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable identity, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled row views reuse the ViewHolder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_exception_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvExceptionName = (TextView) convertView
						.findViewById(R.id.item_exception_tv);
				viewHolder.cbException = (CheckBox) convertView
						.findViewById(R.id.item_exception_checkbox);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final String item = (String) getItem(position);
			viewHolder.tvExceptionName.setText(item);
			// The item is stored on the checkbox and read back in the listener, so a recycled row
			// always edits the item it currently shows. The listener is replaced on every bind.
			viewHolder.cbException.setTag(R.id.item_exception_checkbox, item);
			// A click listener is used rather than a checked-change listener, so this programmatic
			// setChecked does not modify set.
			viewHolder.cbException.setChecked(set.contains(item));
			final ViewHolder holder = viewHolder;
			viewHolder.cbException.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cbText = (String) holder.cbException
							.getTag(R.id.item_exception_checkbox);
					// CompoundButton toggles before the click listener runs, so isChecked already
					// reflects the new state.
					if (holder.cbException.isChecked()) {
						set.add(cbText);
					} else {
						if (set.contains(cbText))
							set.remove(cbText);
					}
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvExceptionName;
		CheckBox cbException;
	}

	/**
	 * The left title-bar button closes the screen.
	 */
	private void initTitleBar() {
		// 设置页面标题
		title.setTvCenterText("安全驾驶奖励协议-保险信息");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Propagates RESULT_OK to the caller and closes the screen only when the request code is
	 * DEDUCTION. Other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (DEDUCTION == requestCode) {
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
