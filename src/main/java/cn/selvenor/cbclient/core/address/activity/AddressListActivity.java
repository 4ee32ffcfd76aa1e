/*
 * Shows the user's delivery addresses, which getAddressList fetches by a POST to the app server,
 * and lets the user pick one to send back to the calling screen. The mode depends on the "id"
 * extra of the launching intent. With no id, AddressesAdapter draws plain rows. With an id,
 * SelectAddressesAdapter checks the row whose id matches it, and the back button also returns that
 * address. Both adapters read the shared addressList, which a successful response appends to.
 * onRestart clears and refetches that list only when another screen has set the static
 * isNeedReferesh flag. A pick goes back through setResult under the "userAddress" extra, after the
 * static refresh flags of PhysicalConfirmOrderActivity and SafeDrivingBaseInfoActivity are
 * cleared.
 */
package cn.selvenor.cbclient.core.address.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.address.model.UserAddresses;
import cn.selvenor.cbclient.core.exchange.activity.PhysicalConfirmOrderActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 * 
 */
@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.title_address_list)
	TitleBarView title;
	@ViewInject(R.id.lv_address)
	ListView lvAddress;
	@ViewInject(R.id.tv_no_address)
	TextView tvNoAddress;

	/**
	 * Created in init; getAddressList shows it, and both request callbacks dismiss it.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	private List<UserAddresses.UserAddress> addressList = new ArrayList<UserAddresses.UserAddress>();
	private AddressesAdapter addressesAdapter;
	private SelectAddressesAdapter selectAddressesAdapter;
	/**
	 * Id of the address chosen by the caller; null or empty means browse mode. Every branch that
	 * picks an adapter tests this field the same way, because only the adapter for the current
	 * mode is ever created.
	 */
	private String selectId;
	/**
	 * Public and static so other screens can ask for a reload; onRestart reads it and resets it.
	 */
	public static boolean isNeedReferesh = false;

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		selectId = getIntent().getStringExtra("id");
		initTitleBar();
		initList();
		// The dialog has to exist before getAddressList, which shows it. initList runs first so
		// the adapter exists before the network callback notifies it.
		progressDialog = initProgressDialog(context, 0, "");
		progressDialog.setMessage("正在获取收货地址......");
		progressDialog.setCanceledOnTouchOutside(false);
		getAddressList();
	}

	private void initList() {
		// Only one of the two adapters is built, and the other stays null.
		if (TextUtils.isEmpty(selectId)) {
			addressesAdapter = new AddressesAdapter();
			lvAddress.setAdapter(addressesAdapter);
		} else {
			selectAddressesAdapter = new SelectAddressesAdapter();
			lvAddress.setAdapter(selectAddressesAdapter);
		}
		lvAddress.setOnItemClickListener(this);
	}

	/**
	 * Starts the add screen without waiting for a result, so new addresses appear here only
	 * through isNeedReferesh in onRestart.
	 */
	@OnClick(R.id.ly_add_new_address)
	public void OnClick(View v) {
		Intent addIntent = new Intent(this, AddOrEditAddressActivity.class);
		addIntent.putExtra("action_type", "action_type_add");
		addIntent.putExtra("isDefalut", true);
		startActivity(addIntent);
	}

	/**
	 * The body is one form field "json" holding {"effect":"1","token":...}. If building the JSON
	 * throws, the field is left out and the request is still sent.
	 */
	private void getAddressList() {
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.example/app/userapp/useraddress",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ShowToast("网络连接异常，请稍后再试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						try {
							UserAddresses userAddresses = gson.fromJson(
									responseInfo.result, UserAddresses.class);
							// Status "1" means success. Any other status shows the server's
							// errormsg, and a null parse result falls back to the
							// network_anomalies string. Rows are appended, not replaced, so a
							// refetch must clear addressList first, as onRestart does, or every
							// address would show twice.
							if (userAddresses != null && "1".equals(userAddresses.getStatus())) {
								addressList.addAll(userAddresses.getAddress());
								if (addressList.isEmpty()) {
									tvNoAddress.setVisibility(View.VISIBLE);
								} else {
									tvNoAddress.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(selectId)) {
									selectAddressesAdapter
											.notifyDataSetChanged();
								} else {
									addressesAdapter.notifyDataSetChanged();
								}
							} else {
								ShowToast(userAddresses != null ? userAddresses.getErrormsg() : getString(R.string.network_anomalies));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ShowToast("获取收货地址失败，请稍后再试");
							tvNoAddress.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNeedReferesh) {
			isNeedReferesh = false;
			addressList.clear();
			if (!TextUtils.isEmpty(selectId)) {
				selectAddressesAdapter.notifyDataSetChanged();
			} else {
				addressesAdapter.notifyDataSetChanged();
			}
			getAddressList();
		}
	}

	private void initTitleBar() {
		title.setTvCenterText("收货地址");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In selection mode this looks for the loaded address whose id equals selectId. If
				// it is found, it is returned with RESULT_OK. If no such address exists any more,
				// for example after it was deleted, the screen closes with no result.
				if (!TextUtils.isEmpty(selectId)) {
					Intent resultIntent = new Intent();
					UserAddresses.UserAddress userAddress = null;
					for (UserAddresses.UserAddress ua : addressList) {
						if (ua.getId().equals(selectId)) {
							userAddress = ua;
							break;
						}
					}
					if (userAddress == null) {
						finish();
					} else {
						resultIntent.putExtra("userAddress", userAddress);
						PhysicalConfirmOrderActivity.isNeedReferesh = false;
						SafeDrivingBaseInfoActivity.isNeedReferesh = false;
						setResult(RESULT_OK, resultIntent);
						finish();
					}

				}
				finish();
			}

		});
		title.setRightTextImg(R.drawable.maintenance_edit, "", 0);
		title.setLyRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit screen opens only when at least one address is loaded.
				if (addressList.isEmpty()) {
					ShowToast("您还没有收货地址可供编辑，请添加！");
				} else {
					startActivity(new Intent(AddressListActivity.this,
							EditAddressListActivity.class));
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent resultIntent = new Intent();
		UserAddresses.UserAddress userAddress;
		if (!TextUtils.isEmpty(selectId)) {
			userAddress = (UserAddresses.UserAddress) selectAddressesAdapter.getItem(position);
		} else {
			userAddress = (UserAddresses.UserAddress) addressesAdapter
					.getItem(position);
		}
		resultIntent.putExtra("userAddress", userAddress);
		if (PhysicalConfirmOrderActivity.isNeedReferesh) {
			PhysicalConfirmOrderActivity.isNeedReferesh = false;
		}
		SafeDrivingBaseInfoActivity.isNeedReferesh = false;
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Selection-mode rows: each address gets a check image, which is checked only for the row
	 * whose id equals selectId. Item ids are all 0.
	 */
	class SelectAddressesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_address, null);
				viewHolder = new ViewHolder();
				viewHolder.imgSelected = (ImageView) convertView
						.findViewById(R.id.img_item_selected);
				viewHolder.tvConsignee = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				viewHolder.tvPhoneNumber = (TextView) convertView
						.findViewById(R.id.tv_item_phone_number);
				viewHolder.tvAddress = (TextView) convertView
						.findViewById(R.id.tv_item_address_detail);
				viewHolder.tvDefault = (TextView) convertView
						.findViewById(R.id.tv_item_default);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserAddresses.UserAddress userAddress = (UserAddresses.UserAddress) getItem(position);
			viewHolder.tvConsignee.setText(userAddress.getReceiver());
			viewHolder.tvPhoneNumber.setText(userAddress.getPhone());
			// The province, city, area and detail are joined with no separators.
			viewHolder.tvAddress.setText(userAddress.getProvince()
					+ userAddress.getCity() + userAddress.getArea()
					+ userAddress.getDetailarea());
			// A sign of "1" marks the default address. INVISIBLE keeps the label's space so that
			// rows stay aligned.
			if ("1".equals(userAddress.getSign())) {
				viewHolder.tvDefault.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvDefault.setVisibility(View.INVISIBLE);
			}
			// The image is visible in both branches; only the drawable switches between checked
			// and unchecked.
			if (!TextUtils.isEmpty(selectId) && selectId.equals(userAddress.getId())) {
				viewHolder.imgSelected.setVisibility(View.VISIBLE);
				viewHolder.imgSelected.setImageResource(R.drawable.single_checked_icon);
			} else {
				viewHolder.imgSelected.setVisibility(View.VISIBLE);
				viewHolder.imgSelected.setImageResource(R.drawable.single_unchecked_icon);
			}
			return convertView;
		}

	}

	/**
	 * Browse-mode rows: the same fields, with a right arrow in place of the check image.
	 */
	class AddressesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_address, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imgSelected = (ImageView) convertView
						.findViewById(R.id.img_item_selected);
				viewHolder.tvConsignee = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				viewHolder.tvPhoneNumber = (TextView) convertView
						.findViewById(R.id.tv_item_phone_number);
				viewHolder.tvAddress = (TextView) convertView
						.findViewById(R.id.tv_item_address_detail);
				viewHolder.tvDefault = (TextView) convertView
						.findViewById(R.id.tv_item_default);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserAddresses.UserAddress userAddress = (UserAddresses.UserAddress) getItem(position);
			viewHolder.tvConsignee.setText(userAddress.getReceiver());
			viewHolder.tvPhoneNumber.setText(userAddress.getPhone());
			viewHolder.tvAddress.setText(userAddress.getProvince()
					+ userAddress.getCity() + userAddress.getArea()
					+ userAddress.getDetailarea());
			if ("1".equals(userAddress.getSign())) {
				viewHolder.tvDefault.setVisibility(View.VISIBLE);
				// Drawing a default row sets PhysicalConfirmOrderActivity.isNeedReferesh to true
				// as a side effect of rendering. It stays set unless onItemClick clears it.
				PhysicalConfirmOrderActivity.isNeedReferesh = true;
			} else {
				viewHolder.tvDefault.setVisibility(View.INVISIBLE);
			}
			viewHolder.imgSelected.setImageResource(R.drawable.arrow_right_black);
			viewHolder.imgSelected.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	/**
	 * Holds the five child views on a recycled row through setTag, so getView skips findViewById
	 * when it reuses the row.
	 */
	static class ViewHolder {
		ImageView imgSelected;
		TextView tvConsignee;
		TextView tvPhoneNumber;
		TextView tvAddress;
		TextView tvDefault;
	}
}
