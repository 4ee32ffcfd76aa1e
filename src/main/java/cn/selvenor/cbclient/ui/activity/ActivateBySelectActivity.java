/*
 * Lets the user pick a car brand, then a car type, then a car style, each through a picker screen
 * started for a result, and then posts the three choices with the login token to the server. The
 * fields brand, type and style hold the current selection. loadData prefills them from App.rLogin,
 * and onActivityResult replaces them as picks come back. Picking a brand clears type and style,
 * and picking a type clears style, so a later choice never outlives the one it depends on. The
 * rows are gated in order: type needs a brand, style needs brand and type, and submit needs all
 * three plus a login.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select)
public class ActivateBySelectActivity extends BaseActivity {

	/**
	 * Each request code pairs with one result code in onActivityResult: request_Code with 0xAA,
	 * request_Code2 with 0xBB and request_Code3 with 0xCC.
	 */
	int request_Code = 0x11;
	int request_Code2 = 0x22;
	int request_Code3 = 0x33;

	/**
	 * Null or empty means not chosen yet; TextUtils.isEmpty treats both the same in the gating
	 * checks.
	 */
	String brand = null;
	String type = null;
	String style = null;

	/**
	 * Set from App.rLogin in loadData; the submit path reads App.rLogin directly instead.
	 */
	ResultsLogin rLogin = null;

	@ViewInject(R.id.title_select)
	TitleBarView title;

	@ViewInject(R.id.tv_select_brand)
	TextView car_brand;

	@ViewInject(R.id.tv_select_type)
	TextView car_type;

	@ViewInject(R.id.tv_select_style)
	TextView car_style;

	@ViewInject(R.id.ly_select_brand)
	RelativeLayout ly_select_brand;

	@ViewInject(R.id.ly_select_type)
	RelativeLayout ly_select_type;

	@ViewInject(R.id.ly_select_style)
	RelativeLayout ly_select_style;

	@ViewInject(R.id.btn_select)
	Button btn_select;

	private Bundle bundle;
	private Intent intent;

	@OnClick({ R.id.ly_select_brand, R.id.ly_select_type, R.id.ly_select_style,
			R.id.btn_select })
	public void onClick(View v) {
		// Every branch checks the network first and shows only a toast when it is unavailable.
		switch (v.getId()) {
		case R.id.ly_select_brand:
			// 判断网络可用性
			if (NetUtil.isNetworkAvailable(getBaseContext())) {
				ShowToast("请选择汽车车牌");
				// IndexActivity hands the brand back under the "index" extra with result code
				// 0xAA.
				intent = new Intent(this, IndexActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, request_Code);
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		case R.id.ly_select_type:
			// 判断网络可用性
			if (NetUtil.isNetworkAvailable(getBaseContext())) {
				// The type list needs a brand, because ActivityCarList sends the brand in its
				// server request.
				if (TextUtils.isEmpty(brand)) {
					ShowToast("请选择汽车品牌");
				} else {
					ShowToast("请选择汽车车型");
					// ActivityCarList uses the "type" label as its title and also as the key of
					// the extra it returns, which onActivityResult reads back with the same
					// string.
					intent = new Intent(this, ActivityCarList.class);
					bundle = new Bundle();
					bundle.putString("type", "汽车车型");
					bundle.putString("brand", brand);
					intent.putExtras(bundle);
					startActivityForResult(intent, request_Code2);
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		case R.id.ly_select_style:
			// 判断网络可用性
			if (NetUtil.isNetworkAvailable(getBaseContext())) {
				// The style list is filtered by both brand and type, so both must be set.
				if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(type)) {
					ShowToast("请选择汽车车款");
				} else {
					ShowToast("请选择汽车车款");
					intent = new Intent(this, ActivityCarList.class);
					bundle = new Bundle();
					bundle.putString("type", "汽车车款");
					bundle.putString("brand", brand);
					bundle.putString("model", type);
					intent.putExtras(bundle);
					startActivityForResult(intent, request_Code3);
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		case R.id.btn_select:
			if (NetUtil.isNetworkAvailable(getBaseContext())) {
				if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(type)
						|| TextUtils.isEmpty(style)) {
					ShowToast("请选择完整");
				} else if (App.rLogin == null) {
					ShowToast("设置失败");
				} else {
					// The request runs off the main thread; toasts are sent back through
					// runOnUiThread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// 发起POST请求
								new HttpUtil();
								JSONObject data = new JSONObject();
								data.put("token", App.rLogin.getToken());

								JSONObject car = new JSONObject();
								car.put("carbrand", brand);
								car.put("carmodel", type);
								car.put("carstyle", style);
							
								// The car is sent as a one-element array under the "car" key.
								JSONArray jsonArray=new JSONArray();
								jsonArray.put(car);
								data.put("car", jsonArray);
								String url = "https://appserver.carservice.example/CarServer/car/setcarinfo";
								// A null response ends the thread silently, with no toast.
								String s = HttpUtil.doPost(url, data.toString());
								if (s != null) {
									JSONObject responseJson = new JSONObject(s);
									// The status arrives as a string and is parsed to an int, so
									// "1" becomes 1 and means success.
									int status = Integer
											.valueOf(responseJson
													.getString("status"));
									if (status == 1) {//设置成功
										// On success ActivateActivity is opened, and this screen
										// stays on the back stack.
										intent=new Intent(ActivateBySelectActivity.this,ActivateActivity.class);
										startActivity(intent);
										
									}else {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												ShowToast("设置失败");
											}
										});

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ShowToast("设置失败");
									}
								});
							}
						}
					}).start();

				}
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// 选择车款按钮
		btn_select.setLayoutParams(dimenUtil.getParamsByRelativeLayout(
				btn_select, 0.08));

		// 车牌选择布局
		ly_select_brand.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				ly_select_brand, 0.08));

		// 车型选择布局
		ly_select_type.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				ly_select_type, 0.08));

		// 车款选择布局
		ly_select_style.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				ly_select_style, 0.08));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is used only when both codes match, so backing out of a picker leaves the
		// current selection unchanged.
		if (requestCode == request_Code && resultCode == 0xAA) {
			brand = data.getExtras().getString("index");
			ShowToast(brand);
			car_brand.setText(brand + "\t");
			// A new brand invalidates the old type and style; setText(null) empties their labels.
			type = null;
			style = null;
			car_type.setText(type);
			car_style.setText(style);
		} else if (requestCode == request_Code2 && resultCode == 0xBB) {
			type = data.getExtras().getString("汽车车型");
			ShowToast(type);
			car_type.setText(type + "\t");
			// A new type invalidates only the style.
			style = null;
			car_style.setText(style);
		} else if (requestCode == request_Code3 && resultCode == 0xCC) {
			style = data.getExtras().getString("汽车车款");
			ShowToast(style);
			car_style.setText(style + "\t");
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

	}

	@Override
	public void loadData() {
		super.loadData();
		rLogin=App.rLogin;
		if(rLogin!=null){
			brand=rLogin.getCarbrand();
			type=rLogin.getCarmodel();
			style=rLogin.getCarstyle();
			// The null check keeps the label empty instead of showing "null" followed by a tab.
			car_brand.setText(brand == null ? null : brand + "\t");
			car_type.setText(type == null ? null : type + "\t");
			car_style.setText(style == null ? null : style + "\t");
			
		}
		

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		title.setTvCenterText("选择车型");
	}
}
