/*
 * Lists the user's addresses for editing. They come from the same POST request that
 * AddressListActivity sends, and all screen actions hand off to AddOrEditAddressActivity. Tapping
 * a row opens that screen in edit mode with the address, and the title's right button opens it in
 * add mode. addressList is shared by the network callback and the single adapter. onRestart acts
 * only when another screen has set the static isNeedReferesh flag. With isMineSetting it clears
 * and refetches; otherwise it closes this screen.
 */
package cn.selvenor.cbclient.core.address.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址列表
 * 
 */
@ContentView(R.layout.activity_address_list)
public class EditAddressListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.title_address_list)
	TitleBarView title;
	@ViewInject(R.id.lv_address)
	ListView lvAddress;
	@ViewInject(R.id.tv_no_address)
	TextView tvNoAddress;

	private ProgressDialog progressDialog;
	private Context context;
	private List<UserAddresses.UserAddress> addressList = new ArrayList<UserAddresses.UserAddress>();
	private AddressesAdapter addressesAdapter;
	/**
	 * Set from outside to ask for a reload; reset in onRestart before anything else runs.
	 */
	public static boolean isNeedReferesh = false;
	/**
	 * Read from the intent and false when absent. It decides whether a requested refresh reloads
	 * this list or closes the screen.
	 */
	private boolean isMineSetting;

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		isMineSetting = getIntent().getBooleanExtra("isMineSetting", false);
		initTitleBar();
		initList();
		progressDialog = initProgressDialog(context, 0, "");
		progressDialog.setMessage("正在获取收货地址......");
		progressDialog.setCanceledOnTouchOutside(false);
		getAddressList();
	}

	private void initList() {
		addressesAdapter = new AddressesAdapter();
		lvAddress.setAdapter(addressesAdapter);
		lvAddress.setOnItemClickListener(this);
	}

	private void getAddressList() {
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Same body as the address list request: a "json" form field with effect "1" and the
			// login token.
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
							// A null parse result returns quietly. The dialog is already
							// dismissed, no toast appears and the empty label keeps its state. The
							// response status is not checked here, so any parsed response has its
							// addresses appended.
							if (userAddresses == null) { return; }
							addressList.addAll(userAddresses.getAddress());
							addressesAdapter.notifyDataSetChanged();
							if (addressList.isEmpty()) {
								tvNoAddress.setVisibility(View.VISIBLE);
							} else {
								tvNoAddress.setVisibility(View.GONE);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ShowToast("获取收货地址失败，请稍后再试");
							// After a parse error the empty label follows whatever was loaded
							// before.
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
			// Only with isMineSetting is the list cleared, notified and fetched again.
			if (isMineSetting) {
				addressList.clear();
				addressesAdapter.notifyDataSetChanged();
				getAddressList();
			} else {
				// Without isMineSetting a pending refresh closes this screen instead of reloading
				// it.
				finish();
			}
		}
	}

	private void initTitleBar() {
		title.setTvCenterText("管理收货地址");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		title.setRightTextImg(R.drawable.maintenance_add, "", 0);
		// Opens the add screen without the "isDefalut" extra that AddressListActivity sends.
		title.setLyRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(EditAddressListActivity.this,
						AddOrEditAddressActivity.class);
				addIntent.putExtra("action_type", "action_type_add");
				startActivity(addIntent);
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped address goes out under "userAddress" with the edit action; no result is
		// awaited.
		UserAddresses.UserAddress userAddress = (UserAddresses.UserAddress) addressesAdapter
				.getItem(position);
		Intent editIntent = new Intent(this,
				AddOrEditAddressActivity.class);
		editIntent.putExtra("action_type", "action_type_edit");
		editIntent.putExtra("userAddress", userAddress);
		startActivity(editIntent);
	}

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
			// Item ids are always 0 and nothing here reads them.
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
			} else {
				viewHolder.tvDefault.setVisibility(View.INVISIBLE);
			}
			// The selection image is hidden on this screen. INVISIBLE keeps its space, so rows
			// line up with the other address list.
			viewHolder.imgSelected.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}

	/**
	 * Holds the row's child views through setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView imgSelected;
		TextView tvConsignee;
		TextView tvPhoneNumber;
		TextView tvAddress;
		TextView tvDefault;
	}
}
