/*
 * Shows a list of choices and returns the tapped one to the screen that started it. loadData reads
 * the "type" label from the extras. Car types and styles are fetched from the server on a
 * background thread and passed to mHandler, which splits the "values" string on "|" into data1 and
 * builds the list. City and district names come from CityUtil with no network call. The result
 * code in state and the label in value, both set in loadData, decide what onItemClick sends back.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.CommonAdapter;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_car_list)
public class ActivityCarList extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_car_list)
	TitleBarView title;

	@ViewInject(R.id.list_car_list)
	ListView list_car_list;

	private CommonAdapter adapter;
	Intent intent;
	/**
	 * value is the label, used as the title and as the result key; for city and district lists,
	 * brand holds the parent name passed to CityUtil.
	 */
	String value, brand, model;
	/**
	 * Result code handed to setResult: 0xBB for car type and city, 0xCC for car style and
	 * district.
	 */
	int state;
	HttpUtil httpUtil;
	JSONObject data;
	String url;

	@Override
	public void loadData() {
		// 接收传递过来的type类型，看是否需要请求网络
		httpUtil = new HttpUtil();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		//判断类型并向服务器请求数据
		if (bundle != null) {
			value = bundle.getString("type");//如果不为null  种类是啥
			brand = bundle.getString("brand");//如果不为null 品牌是啥
			initTitleBar();
			if (value.equals("汽车车型")) {
				try {
					data = new JSONObject();
					data.put("token", App.rLogin.getToken());
					data.put("page", "0");
					data.put("carbrand", brand);
					// In this branch model is never assigned, so on first load it is null and
					// org.json leaves "carmodel" out of the request.
					data.put("carmodel", model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				state = 0xBB;
				url = "https://appserver.carservice.example/CarServer/car/carmodellist";
				// thread1 reads url and data, so both must be set before it starts.
				thread1.start();
			} else if (value.equals("汽车车款")) {
				model = bundle.getString("model");
				try {
					data = new JSONObject();
					data.put("token", App.rLogin.getToken());
					data.put("page", "0");
					data.put("carbrand", brand);
					data.put("carmodel", model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				state = 0xCC;
				url = "https://appserver.carservice.example/CarServer/car/carstylelist";
				thread2.start();
			}else if (value.equals("市")) {
				// The city names arrive as one "|"-separated string, for example "A|B" becomes two
				// items.
				data1=CityUtil.getCityName(brand).split("\\|");
				state = 0xBB;
				initList();
			}else if (value.equals("区")) {
				String city = bundle.getString("city");
				// A district list needs both the parent name in brand and the "city" extra.
				data1=CityUtil.getTownName(brand,city).split("\\|");
				state = 0xCC;
				initList();
			}
		}

	}

	/**
	 * 请求车型信息的线程
	 */
	Thread thread1 = new Thread(new Runnable() {

		@Override
		public void run() {
			String s = HttpUtil.doPost(url, data.toString());

			// With no response the list stays empty and only a toast is shown.
			if (s != null) {
				Message message = new Message();
				message.what = 0;
				message.obj = s;
				mHandler.sendMessage(message);
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast("网络无响应,请检查网络是否连接");
					}
				});
			}
		}
	});

	/**
	 * 请求车款信息的线程
	 */
	Thread thread2 = new Thread(new Runnable() {

		@Override
		public void run() {
			String s = HttpUtil.doPost(url, data.toString());

			if (s != null) {
				Message message = new Message();
				message.what = 1;
				message.obj = s;
				mHandler.sendMessage(message);
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast("网络无响应,请检查网络是否连接");
					}
				});
			}
		}
	});

	/**
	 * Created on the main thread, so handleMessage can update the list directly.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Cases 0 and 1 do the same work; what only records which thread replied.
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj + "");
					// Status 1 with values "X|Y|Z" gives three rows; any status other than 0 or 1
					// changes nothing.
					if (jsonObject.getInt("status") == 1) {
						String info = jsonObject.getString("values");
						data1 = info.split("\\|");
						initList();
					} else if (jsonObject.getInt("status") == 0) {
						ShowToast("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("获取失败");
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj + "");
					if (jsonObject.getInt("status") == 1) {
						String info = jsonObject.getString("values");
						data1 = info.split("\\|");
						initList();
					} else if (jsonObject.getInt("status") == 0) {
						ShowToast("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("获取失败");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void init(Bundle savedInstanceState) {

	}

	/**
	 * Holds the row texts; onItemClick indexes it by the tapped position.
	 */
	private String[] data1 = null;

	private void initList() {
		// A new adapter is built on each call, replacing any earlier rows.
		adapter = new CommonAdapter(this, R.layout.item_list_common, data1);
		list_car_list.setOnItemClickListener(this);
		list_car_list.setAdapter(adapter);
	}

	private void initTitleBar() {
		title.setTvCenterText(value);
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult returns no extras, so the caller's result-code
				// checks skip it.
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The Intent only carries data back through setResult; its target class is never started
		// from here.
		if (value.equals("市")||value.equals("区")) {
			intent = new Intent(ActivityCarList.this,
					EditAddressActivity.class);
		} else {
			if (value.equals("汽车车型") || value.equals("汽车车款")) {
				intent = new Intent(ActivityCarList.this,
						ActivateBySelectActivity.class);
			}
		}

		Bundle bundle = new Bundle();
		// The key is the label itself, so a "汽车车型" list returns the chosen name under "汽车车型".
		bundle.putString(value, data1[position]);
		intent.putExtras(bundle);
		this.setResult(state, intent);
		this.finish();
	}
}
