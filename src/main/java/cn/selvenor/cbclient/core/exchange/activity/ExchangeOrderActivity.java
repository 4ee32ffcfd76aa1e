/*
 * Shows the user's exchange order history. `init` sets up the progress dialog, title bar and list
 * adapter, then posts the login token with effect "1" to the orders-list endpoint. The reply is
 * parsed with Gson; on status 1 its gift orders replace `resultList`, which the inner adapter
 * reads directly, and an empty result shows a notice instead. Each row's image, colors and texts
 * are chosen by the order's ptype and state. Tapping a row opens a detail screen picked by ptype
 * and passes it the order id.
 */
package cn.selvenor.cbclient.core.exchange.activity;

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
import cn.selvenor.cbclient.core.exchange.model.GiftsOrder;
import cn.selvenor.cbclient.core.profit.activity.VirtualOrderActivity;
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

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         兑换订单历史页面
 */
@ContentView(R.layout.activity_exchange_order)
public class ExchangeOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_exchange_order)
	TitleBarView title;
	@ViewInject(R.id.tv_no_orders)
	TextView tvNoOrders;
	@ViewInject(R.id.lv_order)
	ListView lvOrder;

	/**
	 * Used for physical and virtual rows; the image is cached in memory, fades in over 150 ms, and
	 * shows the default icon while loading, on failure or for an empty address.
	 */
	public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(150))
			.cacheInMemory(true).showImageOnLoading(R.drawable.img_default_icon)
			.showImageOnFail(R.drawable.img_default_icon).showImageForEmptyUri(R.drawable.img_default_icon).build();
	/**
	 * Same settings as `imgOptions` but with a different placeholder; only insurance rows use it.
	 */
	public DisplayImageOptions imgOption = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(150))
			.cacheInMemory(true).showImageOnLoading(R.drawable.safe_drive_deductible)
			.showImageOnFail(R.drawable.safe_drive_deductible).showImageForEmptyUri(R.drawable.safe_drive_deductible)
			.build();
	/**
	 * Shared with the adapter, which reads this field on every call, so the list starts empty
	 * (zero rows) and is replaced wholesale when a successful response arrives.
	 */
	private List<GiftsOrder.Order> resultList = new ArrayList<GiftsOrder.Order>();

	/**
	 * Server codes compared as strings; several constants hold the same value, such as "0" and "1"
	 * for both physical and virtual states.
	 */
	public static final String STATE_INSURANCE_FINISHED = "120";
	public static final String STATE_PHYSICAL_0 = "0";
	public static final String STATE_PHYSICAL_1 = "1";
	public static final String STATE_VIRTUAL_0 = "0";
	public static final String STATE_VIRTUAL_1 = "1";
	public static final String PTYPE_PHYSICAL = "0";
	public static final String PTYPE_VIRTUAL = "1";
	public static final String PTYPE_INSURANCE = "2";
	public static final String TYPE_PHYSICAL = "0";
	public static final String TYPE_VIRTUAL = "1";
	public static final String TYPE_INSURANCE = "2";
	public static final String STATE_INSURANCE_DEALED = "1";
	private OrderAdapter orderAdapter;
	private Context context;
	private ProgressDialog progressDialog;

	@Override
	public void init(Bundle bundle) {

		context = this;
		// The dialog must exist before `getOrders` calls `show` on it.
		progressDialog = initProgressDialog(this, 0, "");
		// Keeps the user from closing the loading dialog by tapping outside it while the request
		// runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取兑换记录...");

		initTitleBar();
		initList();

		// Called last because the response handler uses `progressDialog`, `tvNoOrders` and
		// `orderAdapter`, which are all set up above.
		getOrders();
	}

	private void initList() {
		orderAdapter = new OrderAdapter();
		lvOrder.setAdapter(orderAdapter);
		lvOrder.setOnItemClickListener(this);
	}

	private void getOrders() {
		progressDialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("effect", "1");
			// The whole JSON object travels as one form field named "json"; if building it throws,
			// the request is still sent without that field.
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.app.example/server/present/ordersList", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog is dismissed on both the failure and success paths so it
						// never stays on screen.
						progressDialog.dismiss();
						ShowToast(R.string.network_anomalies);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						try {
							Gson gson = new Gson();
							GiftsOrder giftsOrder = gson.fromJson(responseInfo.result, GiftsOrder.class);

							// Only status 1 counts as success; otherwise the server's errormsg is
							// shown, or the generic network message when parsing gave no object.
							if (giftsOrder != null && giftsOrder.getStatus() == 1) {
								// Swapping the reference is enough because the adapter reads
								// `resultList` directly; `notifyDataSetChanged` then redraws the
								// rows.
								resultList = giftsOrder.getGifts();
								if (resultList.isEmpty()) {
									tvNoOrders.setText("暂无兑换记录");
									tvNoOrders.setVisibility(View.VISIBLE);
								} else {
									tvNoOrders.setVisibility(View.GONE);
									orderAdapter.notifyDataSetChanged();
								}
							} else {
								ShowToast(giftsOrder != null ? giftsOrder.getErrormsg() : getString(R.string.network_anomalies));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ShowToast(R.string.network_anomalies);
							if (resultList.isEmpty()) {
								tvNoOrders.setText("暂无兑换记录");
								tvNoOrders.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	}

	private void initTitleBar() {
		title.setTvCenterText("兑换记录");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so `onItemClick` relies on the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row view already carries its `ViewHolder` in its tag, so inflation and
			// `findViewById` run only for new row views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_list_exchange_order,
						parent, false);
				viewHolder.imgOrderIcon = (ImageView) convertView.findViewById(R.id.item_order_icon);
				viewHolder.tvInfoName = (TextView) convertView.findViewById(R.id.item_info_name_tv);
				viewHolder.tvInfoDescription = (TextView) convertView.findViewById(R.id.item_info_description_tv);
				viewHolder.tvInfoNumber = (TextView) convertView.findViewById(R.id.item_info_number_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Row views are reused, so each ptype branch sets the texts and the `tvInfoNumber`
			// visibility it needs instead of relying on defaults.
			GiftsOrder.Order order = (GiftsOrder.Order) getItem(position);
			String pType = order.getPtype();
			String state = order.getState();
			String stateDesc = order.getStateDesc();
			if (PTYPE_PHYSICAL.equals(pType)) {
				ImageLoader.getInstance().displayImage("https://appserver.app.example/server/" + order.getImgaddr(),
						viewHolder.imgOrderIcon, imgOptions);
				int nameColor = getResources().getColor(R.color.deep_black);
				// State "0" shows the coupon code after the express-number label in blue, and a
				// description joining stateDesc and express with a comma, e.g. "A" and "B" give
				// "A,B".
				if (STATE_PHYSICAL_0.equals(state)) {
					int descriptionColor = getResources().getColor(R.color.deep_black);
					int numberColor = getResources().getColor(R.color.blue_color);
					viewHolder.tvInfoNumber.setVisibility(View.VISIBLE);
					viewHolder.tvInfoNumber.setText(StringUtils.getDealString(
							getResources().getString(R.string.express_number_order),
							order.getOrderInfo().getCouponCode(), numberColor,
							DensityUtil.sp2px(context, 16), false));
					viewHolder.tvInfoDescription.setText(StringUtils.getDealString(
							stateDesc + "," + order.getOrderInfo().getExpress(), "", descriptionColor,
							DensityUtil.sp2px(context, 16), false));
				} else if (STATE_PHYSICAL_1.equals(state)) {
					int descriptionColor = getResources().getColor(R.color.blue_color);
					// `INVISIBLE` hides the number but keeps its space, so the row height does not
					// change.
					viewHolder.tvInfoNumber.setVisibility(View.INVISIBLE);
					viewHolder.tvInfoDescription.setText(
							StringUtils.getDealString(stateDesc, "", descriptionColor, DensityUtil.sp2px(context, 16), false));
				}
				viewHolder.tvInfoName
						.setText(StringUtils.getDealString(order.getPname(), "", nameColor, DensityUtil.sp2px(context, 16), false));
			} else if (PTYPE_VIRTUAL.equals(pType)) {
				ImageLoader.getInstance().displayImage("https://appserver.app.example/server/" + order.getImgaddr(),
						viewHolder.imgOrderIcon, imgOptions);
				// Colors start at 0 and are set only by a matching state; the number line always
				// shows the expiry date followed by " 过期".
				int nameColor = 0, descriptionColor = 0, numberColor = 0;
				viewHolder.tvInfoNumber.setVisibility(View.VISIBLE);
				// State "0" uses `edit_input_color` for name, description and number, with the
				// coupon code placed inside the formatted `coupon_code_order` string.
				if (STATE_VIRTUAL_0.equals(state)) {
					nameColor = getResources().getColor(R.color.edit_input_color);
					descriptionColor = getResources().getColor(R.color.edit_input_color);
					getResources().getColor(R.color.green_award_text);
					numberColor = getResources().getColor(R.color.edit_input_color);
					viewHolder.tvInfoDescription.setText(StringUtils.getDealString(
							String.format(getResources().getString(R.string.coupon_code_order), order.getOrderInfo().getCouponCode()), "",
							descriptionColor, DensityUtil.sp2px(context, 16), false));
				} else if (STATE_VIRTUAL_1.equals(state)) {
					nameColor = getResources().getColor(R.color.deep_black);
					descriptionColor = getResources().getColor(R.color.deep_black);
					int descriptionColor1 = getResources().getColor(R.color.blue_color);
					numberColor = getResources().getColor(R.color.deep_black);
					// This `getDealString` overload takes two colors: deep black for the label and
					// blue for the coupon code.
					viewHolder.tvInfoDescription.setText(StringUtils.getDealString(
							getResources().getString(R.string.coupon_code_order1), order.getOrderInfo().getCouponCode(),
							descriptionColor, descriptionColor1, DensityUtil.sp2px(context, 16)));
				}
				viewHolder.tvInfoName
						.setText(StringUtils.getDealString(order.getPname(), "", nameColor, DensityUtil.sp2px(context, 16), false));
				viewHolder.tvInfoNumber.setText(StringUtils
						.getDealString(order.getOrderInfo().getOutofdate() + " 过期", "", numberColor, DensityUtil.sp2px(context, 16), false));
			} else if (TYPE_INSURANCE.equals(pType)) {
				ImageLoader.getInstance().displayImage("https://appserver.app.example/server/" + order.getImgaddr(),
						viewHolder.imgOrderIcon, imgOption);
				viewHolder.tvInfoNumber.setVisibility(View.GONE);
				int descriptionColor = 0;
				int nameColor = getResources().getColor(R.color.deep_black);
				// Only state "120" gets `edit_input_color`; every other insurance state gets blue.
				if (STATE_INSURANCE_FINISHED.equals(state)) {
					descriptionColor = getResources().getColor(R.color.edit_input_color);
				} else {
					descriptionColor = getResources().getColor(R.color.blue_color);
				}
				viewHolder.tvInfoName
						.setText(StringUtils.getDealString(order.getPname(), "", nameColor, DensityUtil.sp2px(context, 16), false));
				viewHolder.tvInfoDescription.setText(
						StringUtils.getDealString(stateDesc, "", descriptionColor, DensityUtil.sp2px(context, 16), false));
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's four child views in the row view's tag.
	 */
	static class ViewHolder {
		ImageView imgOrderIcon;
		TextView tvInfoName;
		TextView tvInfoDescription;
		TextView tvInfoNumber;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GiftsOrder.Order order = (GiftsOrder.Order) orderAdapter.getItem(position);
		String ptype = order.getPtype();
		String oid = order.getOid();
		Intent intent = null;
		// The ptype picks the detail screen: "0" physical, "1" virtual, "2" insurance.
		if (PTYPE_PHYSICAL.equals(ptype)) {
			intent = new Intent(this, PhysicalOrderActivity.class);
		} else if (PTYPE_VIRTUAL.equals(ptype)) {
			intent = new Intent(this, VirtualOrderActivity.class);
		} else if (PTYPE_INSURANCE.equals(ptype)) {
			intent = new Intent(this, InsuranceOrderActivity.class);
		}
		// The detail screen receives only the order id, under the key "oid".
		intent.putExtra("oid", oid);
		startActivity(intent);
	}
}
