/*
 * Lets the user create a new delivery address or edit or delete an existing one, choosing
 * province, city and district from three linked wheels backed by a local SQLite region table. The
 * intent's action type picks the mode: in edit mode the passed address fills the form and the
 * delete button is shown. Picking a province reloads the city and district wheels, and picking a
 * city reloads the districts, with the current names kept in shared fields. The title bar's save
 * button validates the form and posts a JSON body to the server. Every request sets refresh flags
 * on other screens and closes this one on success.
 */
package cn.selvenor.cbclient.core.address.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.DBUtils;
import cn.selvenor.cbclient.core.address.model.DeleteAddress;
import cn.selvenor.cbclient.core.address.model.DeliveryAddress;
import cn.selvenor.cbclient.core.address.model.UpdateAddress;
import cn.selvenor.cbclient.core.address.model.UserAddresses;
import cn.selvenor.cbclient.core.exchange.activity.PhysicalConfirmOrderActivity;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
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

import java.util.HashSet;
import java.util.Set;

import lib.wheel.OnWheelScrollListener;
import lib.wheel.WheelView;
import lib.wheel.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 新建或更新收货地址页面
 * </p>
 */
@ContentView(R.layout.activity_addoredit_address)
public class AddOrEditAddressActivity extends BaseActivity {

	@ViewInject(R.id.title_addoredit)
	TitleBarView title;

	@ViewInject(R.id.btn_del_address)
	Button btnDelAddress;

	@ViewInject(R.id.et_consignee)
	EditText etConsignee;

	@ViewInject(R.id.et_address_phonenumber)
	EditText etAddressPhonenumber;

	@ViewInject(R.id.tv_address_area)
	TextView tvAddressArea;

	@ViewInject(R.id.et_address_detail)
	EditText etAddressDetail;

	@ViewInject(R.id.cb_default)
	CheckBox cbDefault;

	@ViewInject(R.id.view)
	View view;

	@ViewInject(R.id.wheelview_provice)
	WheelView provinceWheelView;

	@ViewInject(R.id.wheelview_city)
	WheelView cityWheelView;

	@ViewInject(R.id.wheelview_area)
	WheelView areaWheelView;

	@ViewInject(R.id.ll_area_select)
	RelativeLayout rlAreaSelect;

	@ViewInject(R.id.btn_ok)
	Button btnOk;

	@ViewInject(R.id.btn_cancle)
	Button btnCancle;

	/**
	 * Created once in init and reused with a different message by the delete, update and add
	 * requests.
	 */
	private ProgressDialog progressDialog;

	private static final String DBNAME = "xxt.db";
	private static final String TABLE_NAME = "CityRegion";
	private Context context;
	/**
	 * Opened lazily by the first init*Set call, so a null value also marks that the wheels have
	 * not been built yet.
	 */
	private SQLiteDatabase db;

	private Set<String> provinceSet;
	private Set<String> citySet;
	private Set<String> areaSet;

	private String[] provinceArray;
	private String[] cityArray;
	private String[] areaArray;

	/**
	 * The current selection, sent as province, city and area on save; the wheel listeners, confirm
	 * and cancel all rewrite it.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;

	/**
	 * A snapshot taken when the selector opens, so cancel or a tap on the background can undo any
	 * scrolling done since.
	 */
	private String savedProvinceName;
	private String savedCityName;
	private String savedAreaName;

	private ProviceCityAreaAdapter provinceAdapter;
	private ProviceCityAreaAdapter cityAdapter;
	private ProviceCityAreaAdapter areaAdapter;

	public static final String ACTION_TYPE_ADD = "action_type_add";
	public static final String ACTION_TYPE_EDIT = "action_type_edit";
	private String actionType;
	private String strTitle;
	/**
	 * Only set in edit mode; its id is what the delete and update requests send.
	 */
	private UserAddresses.UserAddress userAddress;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog alert;

	boolean isDefalut;

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;

		// Either constant may arrive; any other value leaves the title null and makes the save
		// button do nothing.
		actionType = getIntent().getStringExtra("action_type");
		isDefalut = getIntent().getBooleanExtra("isDefalut", false);// 一个地址都没有时
		// 新建地址，默认新建的地址为默认地址
		if (isDefalut) {
			// Disabling the box keeps a first address from being saved as non-default.
			cbDefault.setChecked(true);
			cbDefault.setEnabled(false);
		}

		if (ACTION_TYPE_ADD.equals(actionType)) {
			strTitle = "新建收货地址";
			btnDelAddress.setVisibility(View.GONE);
		} else if (ACTION_TYPE_EDIT.equals(actionType)) {
			strTitle = "编辑收货地址";
			btnDelAddress.setVisibility(View.VISIBLE);
			userAddress = (UserAddresses.UserAddress) getIntent().getSerializableExtra("userAddress");

			setData2View();
		}
		// Runs after the mode branch because the title text is chosen there.
		initTitleBar();

		// setCanceledOnTouchOutside below keeps taps outside the dialog from closing it while a
		// request is running.
		progressDialog = initProgressDialog(context, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);// 点击空白区域不响应
	}

	/**
	 * Region names come from the stored address, so saving without opening the selector sends them
	 * back unchanged.
	 */
	private void setData2View() {
		provinceName = userAddress.getProvince();
		cityName = userAddress.getCity();
		areaName = userAddress.getArea();

		etConsignee.setText(userAddress.getReceiver());
		etAddressPhonenumber.setText(userAddress.getPhone());
		etAddressDetail.setText(userAddress.getDetailarea());
		// Names are joined with no separator here, while a confirmed wheel choice is joined with
		// spaces.
		tvAddressArea.setText(provinceName + cityName + areaName);
		// 0表示不是默认地址，1表示默认地址
		cbDefault.setChecked(("1".equals(userAddress.getSign()) ? true : false));
	}

	/**
	 * 点击事件统一处理
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_del_address, R.id.tv_address_area, R.id.btn_ok, R.id.btn_cancle, R.id.view })
	public void OnClick(View view) {
		// Dispatches the five views bound by the annotation above.
		switch (view.getId()) {
		case R.id.btn_del_address:// 删除该收货地址
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认删除此收货地址么？").setCancelable(false)
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
							delAddress();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
			alert = builder.create();
			alert.show();
			break;

		case R.id.tv_address_area:// 选择省市地区
			// Closes the keyboard before the selector panel appears.
			hideSoftInput();
			savedProvinceName = provinceName;
			savedCityName = cityName;
			savedAreaName = areaName;
			rlAreaSelect.setVisibility(View.VISIBLE);
			// 初始化地区的省市区信息，只执行一次
			if (db == null) {
				rlAreaSelect.setVisibility(View.VISIBLE);
				// initWheelView resets the name fields to the first row of each wheel, which is
				// why they were saved just before.
				initWheelView();
			} else {
				rlAreaSelect.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_ok:// 地区选择确认操作
			rlAreaSelect.setVisibility(View.GONE);
			// All three names are read from their wheels on confirm.
			provinceName = provinceArray[provinceWheelView.getCurrentItem()];
			cityName = cityArray[cityWheelView.getCurrentItem()];
			areaName = areaArray[areaWheelView.getCurrentItem()];
			tvAddressArea.setText(provinceName + " " + cityName + " " + areaName);
			break;
		case R.id.btn_cancle:// 取消操作
			// Restores the snapshot, so names changed by the scroll listeners do not survive a
			// cancel.
			rlAreaSelect.setVisibility(View.GONE);
			provinceName = savedProvinceName;
			cityName = savedCityName;
			areaName = savedAreaName;
			break;
		// A tap on the dimmed background behaves exactly like cancel.
		case R.id.view:
			rlAreaSelect.setVisibility(View.GONE);
			provinceName = savedProvinceName;
			cityName = savedCityName;
			areaName = savedAreaName;
			break;
		default:
			break;
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view's window token names the same window; the consignee field is used only to get
		// it.
		imm.hideSoftInputFromWindow(etConsignee.getWindowToken(), 0);
	}

	/**
	 * @Title: delAddress
	 * @Description: 删除选中地址
	 */
	private void delAddress() {
		progressDialog.setMessage("正在删除地址...");
		progressDialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		try {
			// The same effect, token and id fields are sent to the update endpoint, which also
			// takes the form fields.
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("id", userAddress.getId());

			// The server takes the whole request as one form field named json holding a JSON
			// string.
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/server/userapp/deleteaddress", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ShowToast("网络连接异常，请稍后再试");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();

				Gson gson = new Gson();
				DeleteAddress deleteAddress = gson.fromJson(responseInfo.result, DeleteAddress.class);
				// A status of 1 means success; a null parse result falls back to the generic
				// network message instead of the server's errormsg.
				if (deleteAddress != null && deleteAddress.getStatus() == 1) {
					// Static flags tell the listed screens to reload addresses when they are shown
					// again, since the deleted address may be shown there.
					EditAddressListActivity.isNeedReferesh = true;
					AddressListActivity.isNeedReferesh = true;
					PhysicalConfirmOrderActivity.isNeedReferesh = true;
					SafeDrivingBaseInfoActivity.isNeedReferesh = true;
					finish();
				} else {
					ShowToast(deleteAddress != null ? deleteAddress.getErrormsg() : getString(R.string.network_anomalies));
				}
			}
		});
	}

	/**
	 * Order matters: the province array must exist before the cities are queried, and provinceName
	 * must be set before initAreaSet, which reads that field rather than taking the province as a
	 * parameter.
	 */
	private void initWheelView() {
		// 省
		initProviceSet();
		provinceAdapter = new ProviceCityAreaAdapter(this, provinceArray, 0);
		provinceWheelView.setViewAdapter(provinceAdapter);
		provinceWheelView.setCurrentItem(0);
		provinceWheelView.addScrollingListener(privinceScrollListener);

		// Index 0 is read without a check, so each region query is expected to return at least one
		// row.
		provinceName = provinceArray[0];
		// A province name ending in 市 marks a municipality; it is queried with false, anything
		// else with true.
		if (provinceName.endsWith("市")) {// 直辖市
			initCitySet(provinceName, false);
		} else {
			initCitySet(provinceName, true);
		}

		// 市
		cityAdapter = new ProviceCityAreaAdapter(this, cityArray, 0);
		cityWheelView.setViewAdapter(cityAdapter);
		cityWheelView.setCurrentItem(0);
		cityWheelView.addScrollingListener(cityScrollListener);

		cityName = cityArray[0];
		initAreaSet(cityName);

		// 区
		areaAdapter = new ProviceCityAreaAdapter(this, areaArray, 0);
		areaWheelView.setViewAdapter(areaAdapter);
		areaWheelView.setCurrentItem(0);

		areaName = areaArray[0];
	}

	/**
	 * When the province wheel stops, it rebuilds the city and district wheels in turn and resets
	 * both to their first row.
	 */
	OnWheelScrollListener privinceScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheel.getCurrentItem();
			provinceName = provinceArray[currentItem];
			if (provinceName.endsWith("市")) {// 直辖市
				initCitySet(provinceName, false);
			} else {
				initCitySet(provinceName, true);
			}
			// New adapters are created because the arrays were replaced; the old adapters still
			// hold the old arrays.
			cityAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this, cityArray, 0);
			cityWheelView.setViewAdapter(cityAdapter);
			cityWheelView.setCurrentItem(0);

			cityName = cityArray[0];
			initAreaSet(cityName);
			areaAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this, areaArray, 0);
			areaWheelView.setViewAdapter(areaAdapter);
			areaWheelView.setCurrentItem(0);
			areaName = areaArray[0];
		}
	};

	/**
	 * When the city wheel stops, only the district wheel is rebuilt; the province wheel is left as
	 * it is.
	 */
	OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// provinceName is re-read first because initAreaSet uses that field to narrow the
			// district query.
			provinceName = provinceArray[provinceWheelView.getCurrentItem()];
			cityName = cityArray[wheel.getCurrentItem()];

			initAreaSet(cityName);

			areaAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this, areaArray, 0);
			areaWheelView.setViewAdapter(areaAdapter);
			areaWheelView.setCurrentItem(0);

			areaName = areaArray[0];
		}
	};

	/**
	 * 初始化省份信息
	 */
	private void initProviceSet() {
		// Whichever of the three init methods runs first opens the database; later calls reuse the
		// handle.
		if (db == null) {
			db = App.assetsDatabaseManager.getDatabase(DBNAME);
		}
		provinceSet = DBUtils.queryProvince(db, TABLE_NAME);
		// The array order follows the iteration order of the set DBUtils returns, and the wheel
		// index maps straight into this array.
		provinceArray = new String[provinceSet.size()];
		provinceSet.toArray(provinceArray);
	}

	/**
	 * 根据省份初始化初始化城市信息
	 * 
	 * @param provinceName
	 * @param isMunicipality
	 *            ：直辖市时传false，其他省份传true
	 */
	private void initCitySet(String provinceName, boolean isMunicipality) {
		if (db == null) {
			db = App.assetsDatabaseManager.getDatabase(DBNAME);
		}
		// The empty set is replaced at once by the query result; only the returned set is used.
		citySet = new HashSet<String>();
		citySet = DBUtils.queryCityByProvince(db, TABLE_NAME, provinceName, isMunicipality);
		cityArray = new String[citySet.size()];
		citySet.toArray(cityArray);
	}

	/**
	 * 根据城市初始化区县信息
	 * 
	 * @param cityName
	 */
	protected void initAreaSet(String cityName) {
		if (db == null) {
			db = App.assetsDatabaseManager.getDatabase(DBNAME);
		}
		areaSet = new HashSet<String>();
		// The query takes the provinceName field as well as the city, so a district list is tied
		// to the current province.
		areaSet = DBUtils.queryAreaByCity(db, TABLE_NAME, provinceName, cityName);
		areaArray = new String[areaSet.size()];
		areaSet.toArray(areaArray);
	}

	/**
	 * A wheel adapter that draws each item in sans-serif, size 18, in the app's blue color.
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		private int currentItem;
		// Index of item to be highlighted
		private int currentValue;

		/**
		 * Constructor
		 */
		public ProviceCityAreaAdapter(Context context, String[] items, int current) {
			super(context, items);
			// Stores the highlight index passed in; the three wheels pass 0.
			this.currentValue = current;
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Applied after the base styling so the font choice wins.
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being drawn; style is set before super builds the view so each
			// item gets it.
			currentItem = index;
			setTextSize(18);
			setTextColor(AddOrEditAddressActivity.this.getResources().getColor(R.color.blue_color));
			return super.getItem(index, cachedView, parent);
		}
	}

	private void initTitleBar() {
		title.setTvCenterText(strTitle);

		title.setImgLeftResource(R.drawable.back);
		// Back leaves without saving anything.
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The right-hand button saves; the mode chosen in init decides between add and update.
		title.setTvRightText("保存");
		title.setTvRightTextColor(getResources().getColor(R.color.white));
		title.setLyRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ACTION_TYPE_ADD.equals(actionType)) {
					/* 新建地址 */
					addAddress();
				} else if (ACTION_TYPE_EDIT.equals(actionType)) {
					/* 编辑地址 */
					updateAddress();
				}
			}
		});
	}

	/**
	 * @Title: updateAddress
	 * @Description: 更新选中的地址
	 */
	protected void updateAddress() {
		// Nothing is sent unless every form check passes; checkData shows the reason itself.
		if (checkData()) {
			progressDialog.setMessage("正在更新地址...");
			progressDialog.show();

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("effect", "1");
				jsonObject.put("token", App.rLogin.getToken());
				jsonObject.put("receiver", etConsignee.getText().toString());
				jsonObject.put("phone", etAddressPhonenumber.getText().toString());
				jsonObject.put("province", provinceName);
				jsonObject.put("city", cityName);
				jsonObject.put("area", areaName);
				jsonObject.put("detailarea", etAddressDetail.getText().toString());
				jsonObject.put("id", userAddress.getId());
				// The default flag is sent as the number 1 or 0, while a loaded address is read
				// back with a string compare against "1".
				jsonObject.put("sign", cbDefault.isChecked() ? 1 : 0);

				params.addBodyParameter("json", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/server/userapp/updateaddress", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					progressDialog.dismiss();
					ShowToast("网络连接异常，请稍后再试");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();

					Gson gson = new Gson();
					UpdateAddress updateAddress = gson.fromJson(responseInfo.result, UpdateAddress.class);
					// On success three screens are flagged to reload; unlike delete, the order
					// confirmation screen is not flagged here.
					if (updateAddress != null && updateAddress.getStatus() == 1) {
						EditAddressListActivity.isNeedReferesh = true;
						AddressListActivity.isNeedReferesh = true;
						SafeDrivingBaseInfoActivity.isNeedReferesh = true;
						finish();
					} else {
						ShowToast(updateAddress != null ? updateAddress.getErrormsg() : getString(R.string.network_anomalies));
					}
				}
			});
		}
	}

	/**
	 * 增加地址
	 */
	private void addAddress() {
		// Same request shape as update but without an id, since the server assigns one.
		if (checkData()) {
			progressDialog.setMessage("正在新增地址...");
			progressDialog.show();

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("effect", "1");
				jsonObject.put("token", App.rLogin.getToken());
				jsonObject.put("receiver", etConsignee.getText().toString());
				jsonObject.put("phone", etAddressPhonenumber.getText().toString());
				jsonObject.put("province", provinceName);
				jsonObject.put("city", cityName);
				jsonObject.put("area", areaName);
				jsonObject.put("detailarea", etAddressDetail.getText().toString());
				jsonObject.put("sign", cbDefault.isChecked() ? 1 : 0);

				params.addBodyParameter("json", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/server/userapp/deliveryaddress", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					progressDialog.dismiss();
					ShowToast("网络连接异常，请稍后再试");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					// A JsonSyntaxException from a malformed body is caught here, giving the same
					// message as a failed status.
					try {
						Gson gson = new Gson();
						DeliveryAddress deliveryAddress = gson.fromJson(responseInfo.result, DeliveryAddress.class);
						if (deliveryAddress != null && deliveryAddress.getStatus() == 1) {
							EditAddressListActivity.isNeedReferesh = true;
							AddressListActivity.isNeedReferesh = true;
							// The extra screens are refreshed only when this is the first address,
							// which the caller passed as isDefalut.
							if (isDefalut) {
								SafeDrivingBaseInfoActivity.isNeedReferesh = true;
								PhysicalConfirmOrderActivity.isNeedReferesh = true;
							}
							finish();
						} else {
							ShowToast("新增地址失败，请稍后再试");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						ShowToast("新增地址失败，请稍后再试");
					}
				}
			});
		}

	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast. For example, an empty
	 * consignee with a bad phone reports only the consignee.
	 */
	private boolean checkData() {
		boolean isRight = false;
		if (TextUtils.isEmpty(etConsignee.getText().toString())) {
			ShowToast("请输入收货人");
		} else if (TextUtils.isEmpty(etAddressPhonenumber.getText().toString())) {
			ShowToast("请输入收货人号码");
		} else if (!StringUtils.isPhoneForm(etAddressPhonenumber.getText().toString())) {
			ShowToast("请输入正确的11位手机号");
		} else if (TextUtils.isEmpty(tvAddressArea.getText().toString())) {
			ShowToast("请选择所在地区");
		} else if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
			ShowToast("请输入详细地址");
		} else {
			isRight = true;
		}
		return isRight;
	}

}
