/*
 * Shows a one-column pick list whose content depends on the "type" extra: car models or car styles
 * fetched by POST from the server, or city or district names read from CityUtil. Each network
 * reply is handed from a worker thread to mHandler as a Message (what 0 for models, 1 for styles).
 * The handler splits the '|'-joined "values" field into data1 and calls initList to bind the
 * adapter. Tapping a row returns the chosen string under the type label, with the result code held
 * in state, and closes the screen.
 */
package cn.selvenor.cbclient.core.active.activity;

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
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.core.active.adapter.CommonAdapter;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆型号列表
 */

@ContentView(R.layout.activity_car_list)
public class ActivityCarList extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_car_list)
	TitleBarView title;
	@ViewInject(R.id.list_car_list)
	ListView list_car_list;

	/**
	 * The "type" extra; it is the title text, the branch selector in loadData and onItemClick, and
	 * the key under which the picked row is returned.
	 */
	private String value;
	private CommonAdapter adapter;
	private Intent intent;
	/**
	 * Rows currently shown; onItemClick indexes it by list position, so it must be the same array
	 * handed to the adapter.
	 */
	private String[] data1 = null;
	private JSONObject data;
	private HttpUtil httpUtil;
	private String brand, model, url;
	/**
	 * Result code for setResult: 187 for models and cities, 204 for styles and districts.
	 */
	private int state;

	/**
	 * Reads the url and data fields when it runs, so loadData assigns both before start(); the
	 * toast is posted with runOnUiThread because this body runs off the UI thread.
	 */
	Thread thread1 = new Thread(new Runnable() {
		// 网络请求车辆型号函数
		@Override
		public void run() {
			String values = HttpUtil.doPost(url, data.toString());
			if (values != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = values;
				mHandler.sendMessage(msg);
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
	 * Same request path as thread1, but tags the reply with what 1 so mHandler takes the style
	 * branch.
	 */
	Thread thread2 = new Thread(new Runnable() {
		// 网络请求车辆车款函数
		@Override
		public void run() {
			String values = HttpUtil.doPost(url, data.toString());
			if (values != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = values;
				mHandler.sendMessage(msg);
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

	@Override
	public void loadData() {
		httpUtil = new HttpUtil();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			value = bundle.getString("type");
			brand = bundle.getString("brand");
			initTitleBar();

			// Only the two car branches go to the network; the city and district branches fill
			// data1 synchronously and bind the list at once.
			if (value.equals("汽车车型")) {
				try {
					data = new JSONObject();
					data.put("token", App.rLogin.getToken());
					data.put("page", "0");
					data.put("carbrand", brand);
					data.put("carmodel", model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				state = 187;
				url = "https://appserver.example/app/car/carmodellist";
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
				state = 204;
				url = "https://appserver.example/app/car/carstylelist";
				thread2.start();
			} else if (value.equals("市")) {

				// The "brand" extra is passed as the parent key here; a result such as "A|B|C"
				// becomes three rows.
				data1 = CityUtil.getCityName(brand).split("\\|");

				state = 187;
				initList();

			} else if (value.equals("区")) {

				String city = bundle.getString("city");
				data1 = CityUtil.getTownName(brand, city).split("\\|");
				state = 204;
				initList();

			}

		}

	}

	@Override
	public void init(Bundle arg0) {

	}

	private void initList() {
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
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pisition,
			long id) {
		// Car picks always build a fresh intent addressed to ActivateBySelectActivity; city and
		// district picks create a bare result intent once and reuse it.
		if (value.equals("汽车车型") || value.equals("汽车车款")) {
			intent = new Intent(this, ActivateBySelectActivity.class);
		} else if (intent == null) {
			// 市、区选择只需返回结果
			intent = new Intent();
		}
		Bundle bundle = new Bundle();
		// For example, tapping row 2 of a "市" list returns the extra "市" set to data1[2].
		bundle.putString(value, data1[pisition]);
		intent.putExtras(bundle);
		this.setResult(state, intent);
		finish();

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				try {
					// Concatenating with "" turns the message object into a String for the JSON
					// parser.
					JSONObject jsonobject = new JSONObject("" + msg.obj);

					// Status 1 carries a '|'-joined list in "values". Status 0 shows a failure
					// toast. Any other status is ignored; a parse error shows the same toast.
					if (jsonobject.getInt("status") == 1) {
						// A "values" string with no '|' still yields a single-row list.
						data1 = jsonobject.getString("values").split("\\|");
						initList();
					} else if (jsonobject.getInt("status") == 0) {
						ShowToast("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("获取失败");
				}
				break;
			case 1:

				try {
					JSONObject jsonobject = new JSONObject("" + msg.obj);

					if (jsonobject.getInt("status") == 1) {
						data1 = jsonobject.getString("values").split("\\|");
						initList();
					} else if (jsonobject.getInt("status") == 0) {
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
		}
	};

}
