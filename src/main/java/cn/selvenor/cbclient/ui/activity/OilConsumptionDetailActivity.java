/*
 * Loads one oil-consumption record, whose code comes from the "oilcode" intent extra, and shows
 * its average, maximum and minimum figures, then animates them on an OilCircle. The request runs
 * on a one-shot HandlerThread through OilDetailHandler, which reduces the response to a result
 * code and posts it to MainHandler on the main thread. For code 1, Update parses the shared
 * oilResult into the text views and the maxOil, minOil and avgOil targets. It then starts mTimer,
 * whose ticks drive mProgressUpdateHandler to step the circle values toward those targets.
 */
package cn.selvenor.cbclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.OilCircle;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 油耗详情界面
 */
@ContentView(R.layout.activity_oil_consumption_detail)
public class OilConsumptionDetailActivity extends BaseActivity {

	@ViewInject(R.id.title_oil_consumption_detail)
	TitleBarView title;

	@ViewInject(R.id.oil_consumption_detail_avgnum)
	TextView oilAvgNum;

	@ViewInject(R.id.oil_consumption_detail_circle)
	OilCircle oilCircle;
	@ViewInject(R.id.oil_avg_engin)
	TextView oilAvgEngin;

	@ViewInject(R.id.oil_avg_speed)
	TextView oilAvgSpeed;
	@ViewInject(R.id.oil_avg_mile)
	TextView oilAvgMile;
	@ViewInject(R.id.oil_max_title)
	TextView oilMaxTitle;
	@ViewInject(R.id.oil_max_num)
	TextView oilMaxNum;
	@ViewInject(R.id.oil_max_engin)
	TextView oilMaxEngin;

	@ViewInject(R.id.oil_max_speed)
	TextView oilMaxSpeed;
	@ViewInject(R.id.oil_max_time)
	TextView oilMaxTime;
	@ViewInject(R.id.oil_min_title)
	TextView oilMinTitle;
	@ViewInject(R.id.oil_min_num)
	TextView oilMinNum;
	@ViewInject(R.id.oil_min_engin)
	TextView oilMinEngin;
	@ViewInject(R.id.oil_min_speed)
	TextView oilMinSpeed;
	@ViewInject(R.id.oil_min_time)
	TextView oilMinTime;

	@ViewInject(R.id.oil_avg_name)
	TextView oilAvgName;

	@ViewInject(R.id.oil_span_layout)
	RelativeLayout oil_span_layout;

	@ViewInject(R.id.oil_unit)
	TextView oilAvgUnit;

	// 最大值
	private float maxOil = 11.5f;
	// 最小值
	private float minOil = 8.9f;
	// 平均值
	private float avgOil = 10.35f;

	/**
	 * Amount added per tick; at one tick every 10 ms a maxOil of 11.5 needs 58 ticks (0.2 × 57 =
	 * 11.4 is still below), about 0.6 s.
	 */
	private static float OIL_CONSUMPTION_STEP = 0.2f;

	/**
	 * Raw response body, written on the background thread by OilDetailHandler and parsed later by
	 * Update on the main thread.
	 */
	private String oilResult;
	private ProgressDialog progressDialog;

	/*
	 * 定时器
	 */
	Timer mTimer;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		// The intent must carry extras with an "oilcode" string, which is sent in the request
		// body.
		upData(getIntent().getExtras().getString("oilcode"));
		progressDialog = initProgressDialog(this, 0, "正在获取油耗详情...");
		progressDialog.show();

		// When the width reported by getWindowWith is below 480, the number and detail texts get
		// smaller fixed sizes.
		if (getWindowWith() < 480) {
			oilAvgNum.setTextSize(18);
			oilAvgUnit.setTextSize(18);
			oilAvgName.setTextSize(18);
			oilMaxNum.setTextSize(16);
			oilMaxEngin.setTextSize(14);
			oilMaxSpeed.setTextSize(14);
			oilMaxTime.setTextSize(14);
			oilMinNum.setTextSize(16);
			oilMinEngin.setTextSize(14);
			oilMinSpeed.setTextSize(14);
			oilMinTime.setTextSize(14);
		}
		Log.i(getClass().getSimpleName(), "Model ------> " + Build.MODEL);
		Log.i(getClass().getSimpleName(), "Device ------> " + Build.DEVICE);

		// A case-insensitive "MX" in either the model or the device name hides oil_span_layout.
		if (Build.MODEL.toUpperCase().contains("MX") || Build.DEVICE.toUpperCase().contains("MX")) {
			oil_span_layout.setVisibility(View.GONE);
		}

	}

	private void initTitleBar() {
		title.setTvCenterText("油耗详情");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取油耗详情
	 * 
	 * @param oilcode
	 */
	public void upData(String oilcode) {
		try {
			JSONObject data = new JSONObject();
			data.put("token", App.rLogin.getToken());
			data.put("oilcode", oilcode);
			/**
			 * 创建一个新的线程
			 */
			MainHandler mainHandler = new MainHandler();
			// Each call starts its own thread; OilDetailHandler quits that looper after handling
			// the single request, which ends the thread.
			HandlerThread handlerThread = new HandlerThread("OilDetail_handlerThread");
			handlerThread.start();
			OilDetailHandler handler = new OilDetailHandler(handlerThread.getLooper(), mainHandler);
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://appserver.example/api/oil/oilinfo");
			bundle.putString("data", data.toString());
			msg.setData(bundle);
			msg.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's thread, so it only posts what = 1 to mProgressUpdateHandler, which
	 * changes the view on the main thread.
	 */
	TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mProgressUpdateHandler.sendMessage(message);
		}
	};
	/**
	 * Animated values shown on the circle; they start at 0 and grow toward maxOil, minOil and
	 * avgOil.
	 */
	float maxP = 0;
	float minP = 0;
	float avgP = 0;

	/**
	 * 处理数据更新UI的Handler
	 */
	final Handler mProgressUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Update sets maxOil to 0 when no maximum was returned; the average then becomes the
			// target, so the animation still runs.
			if (maxOil == 0) {
				maxOil = avgOil;
			}
			// Only maxP decides when the animation stops. The min and avg values stop stepping
			// once they reach their targets and can overshoot by less than one step: 8.9 ends at
			// 9.0 after 45 ticks. A target above maxOil stops short at the tick count that max
			// needs.
			if (maxP < maxOil) {
				maxP += OIL_CONSUMPTION_STEP;
				if (minP < minOil) {
					minP += OIL_CONSUMPTION_STEP;
				}
				if (avgP < avgOil) {
					avgP += OIL_CONSUMPTION_STEP;
				}
				oilCircle.setMaxOil(maxP);
				oilCircle.setMinOil(minP);
				oilCircle.setAvgOil(avgP);
				oilCircle.invalidate();
			} else {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
		}
	};

	/**
	 * 獲取完數據更新页面
	 */

	public void Update(int iRet) {
		try {
			// Expects the "oilinfo" array to hold the average at index 0, the maximum at 1 and the
			// minimum at 2.
			JSONArray jsonArray = new JSONObject(oilResult).getJSONArray("oilinfo");
			JSONObject avgJson = jsonArray.getJSONObject(0);
			// Takes the text before the first "L" as the number, e.g. "10.35L" gives 10.35. A
			// non-numeric prefix throws NumberFormatException, which is caught below.
			avgOil = Float.parseFloat(avgJson.getString("oilavg").split("L")[0]);
			oilAvgMile.setText("行驶里程:" + avgJson.getString("milavg"));
			oilAvgNum.setText(avgJson.getString("oilavg").split("L")[0]);
			oilAvgEngin.setText("平均转速:" + avgJson.getString("enginavg"));
			oilAvgSpeed.setText("平均速度:" + avgJson.getString("speedavg"));

			JSONObject maxJson = jsonArray.getJSONObject(1);
			// An empty "oilmax" zeroes maxOil, hides the title and spreads a placeholder message
			// over the four max text views.
			if (maxJson.getString("oilmax").equals("")) {
				maxOil = 0;
				oilMaxTitle.setVisibility(View.GONE);
				oilMaxNum.setText("暂无法获取最大油耗");
				oilMaxEngin.setText("可能由于途中怠速较");
				oilMaxSpeed.setText("久或瞬间油门过大导");
				oilMaxTime.setText("致。");
			} else {
				maxOil = Float.parseFloat(maxJson.getString("oilmax").split("L")[0]);
				oilMaxNum.setText(maxJson.getString("oilmax"));
				oilMaxEngin.setText("即时转速:" + maxJson.getString("enginmax"));
				oilMaxSpeed.setText("即时速度:" + maxJson.getString("speedmax"));
				oilMaxTime.setText("发生时间:" + maxJson.getString("protimemax"));
			}

			JSONObject minJson = jsonArray.getJSONObject(2);
			if (minJson.getString("oilmin").equals("")) {
				minOil = 0;
				oilMinTitle.setVisibility(View.GONE);
				oilMinNum.setText("暂无法获取最小油耗");
				oilMinEngin.setText("可能由于途中怠速较");
				oilMinSpeed.setText("久或瞬间油门过大导");
				oilMinTime.setText("致。");
			} else {
				minOil = Float.parseFloat(minJson.getString("oilmin").split("L")[0]);
				oilMinNum.setText(minJson.getString("oilmin"));
				oilMinEngin.setText("即时转速:" + minJson.getString("enginmin"));
				oilMinSpeed.setText("即时速度:" + minJson.getString("speedmin"));
				oilMinTime.setText("发生时间:" + minJson.getString("protimemin"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Daemon timer: the first tick runs at once and later ticks every 10 ms.
		mTimer = new Timer(true);
		mTimer.schedule(mTask, 0, 10);
	}

	class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Codes come from OilDetailHandler.DoResult: 1 data ready, 0 empty oilinfo, 2 status
			// 0, -1 no response or an exception.
			int iRet = msg.getData().getInt("ret");
			switch (iRet) {
			case 0:
				ShowToast("暂无该油耗详情");
				break;
			case 2:
				ShowToast("非法登录");
				break;
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			case 1:
				Update(iRet);
				break;
			}
			// Runs after the switch, so the dialog closes for every code, including any not
			// listed.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	class OilDetailHandler extends Handler {
		MainHandler mMainHandler;

		public OilDetailHandler(Looper looper, MainHandler mainHandler) {
			super(looper);
			this.mMainHandler = mainHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String strData = bundle.getString("data");
				String strUrl = bundle.getString("url");
				// This blocking POST runs on the HandlerThread's looper, off the main thread.
				oilResult = HttpUtil.doPost(strUrl, strData);
				if (oilResult == null) {
					DoResult(-1);
					return;
				}
				JSONObject jsonObject = new JSONObject(oilResult);

				// A status other than 0 or 1 posts no result to MainHandler.
				int status = jsonObject.getInt("status");
				if (status == 0) {
					DoResult(2);
				} else if (status == 1) {
					// "oilinfo" is read as a string so that an empty value can be tested after
					// trimming.
					if (jsonObject.getString("oilinfo").trim().equals("")) {
						DoResult(0);
					} else {
						DoResult(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DoResult(-1);
			} finally {
				// In finally, the looper quits after this one message, whether the request
				// succeeds or fails.
				getLooper().quit();
			}

		}

		/**
		 * Wraps the code under "ret" and posts it to MainHandler, which runs on the main thread.
		 */
		public void DoResult(int iRet) {
			Bundle bundle = new Bundle();
			bundle.putInt("ret", iRet);
			Message msg = mMainHandler.obtainMessage();
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

}
