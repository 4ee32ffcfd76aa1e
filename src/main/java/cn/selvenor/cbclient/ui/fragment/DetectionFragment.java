/*
 * Runs two token-only POST requests on background threads and shows their results through one
 * Handler. On start, the warning-description request fills the day label. A tap on the scan button
 * sends the fault request, and its reply opens CarConditionCheckActivity with selected fields.
 * Workers send only the raw reply string to mHandler, which parses it again and touches views on
 * the Handler's own thread. When that activity returns, the description request runs again.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.CarConditionCheckActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionFragment extends BaseFragment {

	/**
	 * The what codes that worker threads put on messages for mHandler.
	 */
	private static final int INVALID_LOGIN = 0;
	private static final int DETECT_TIME = 1;
	private static final int DETECT_CAR = 2;
	private static final int STOP_ANIMATION = 3;
	private static final int NETWORK_ERROR = 4;
	/**
	 * This is not a message code but the request code for startActivityForResult, which
	 * onActivityResult checks.
	 */
	private static final int DETECT_FRAGMENT = 16;

	/**
	 * data1 keeps the last parsed description reply and data2 the last scan reply. Both are
	 * written only inside handleMessage.
	 */
	private JSONObject data1, data2;

	@ViewInject(R.id.title_detection)
	TitleBarView title;

	@ViewInject(R.id.progressBar1)
	ProgressBar progressBar;

	@ViewInject(R.id.btn_detection_scan)
	Button btn_detect;

	@ViewInject(R.id.tv_detectInfo)
	TextView tv_detectInfo;

	@ViewInject(R.id.tv_detectDay)
	TextView tv_detectDay;

	Intent intent;

	private View view;

	String[] key;

	List<Map<String, Object>> list_map;
	Map<String, Object> map;

	/**
	 * The 4-float TranslateAnimation constructor takes absolute pixel offsets, so x stays at 0 and
	 * y sweeps from -200 to 200, a travel of 400 pixels.
	 */
	private float fromXDelta = 0;
	private float toXDelta = 0;

	private float fromYDelta = -200;
	private float toYDelta = 200;

	private long durationMillis = 2000;

	/**
	 * The repeat count adds passes after the first, so 100 repeats at 2000 ms each give 101
	 * passes, about 202 seconds, unless stopped earlier.
	 */
	private int repeat = 100;

	private boolean cancel = false;

	private TimerTask mTask;
	private Timer mTimer;
	private TranslateAnimation animation;

	/**
	 * handleMessage runs on the thread whose looper this Handler took when it was created, so only
	 * here are views and data1/data2 touched.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVALID_LOGIN:
				ShowToast("非法登录");
				break;

			case DETECT_TIME:// 检测数据成功
				// msg.obj is the raw body checked by the worker thread, parsed a second time here.
				String result = (String) msg.obj;
				try {
					data1 = new JSONObject(result);
					System.out.println(data1.toString());
					// With no "carwarn" object or no "desc" inside it, JSONException is thrown
					// before setText and the label keeps its old text.
					tv_detectDay.setText(data1.getJSONObject("carwarn")
							.getString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case DETECT_CAR:// 检测数据成功
				// A reply that comes after the page has gone opens nothing.
				if (getActivity() == null) {
					break;
				}
				String result2 = (String) msg.obj;
				try {
					data2 = new JSONObject(result2);
					startDetectionActivity(data2);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// 网络连接异常或者服务端返回数据出错
			case NETWORK_ERROR:
				// Posted when doPost returns null; the user sees nothing.
				break;

			}
		}

	};

	@Override
	public void init() {
		title.setTvCenterText("车况检测");
		progressBar.setVisibility(View.GONE);
		detectTime();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_detection, null);
		return view;
	}

	/**
	 * 从检测结果页返回后重新获取检测时间
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is accepted as well, so leaving the result page with back still
		// refreshes the description.
		if (requestCode == DETECT_FRAGMENT
				&& (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
			detectTime();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 点击事件
	@OnClick(R.id.btn_detection_scan)
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_detection_scan:// 扫描车况
			detectCar();
			break;
		}
	}

	/*
	 * -------------------定时检测车况---------------------
	 */

	private void detectTime() {
		// The check runs on the calling thread; when offline only a toast is shown and no thread
		// starts.
		boolean isAvailable = NetUtil.isNetworkAvailable(getActivity());
		if (isAvailable) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpUtil httpUtil = new HttpUtil();
						JSONObject json = new JSONObject();
						json.put("token", App.rLogin.getToken());
						String data = HttpUtil
								.doPost(
										"https://appserver.example/app/carwarningdesc/carwarningdesc",
										json.toString());
						// status is parsed only for the log. A reply without "status" throws
						// JSONException here, so no message is sent and the label stays as it was.
						if (data != null) {
							JSONObject result = new JSONObject(data);
							String status = result.getString("status");
							int status_int = Integer.valueOf(status);
							System.out.println("---返回status--->" + status_int);
							Message msg = new Message();
							msg.what = DETECT_TIME;
							msg.obj = data;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = NETWORK_ERROR;
							msg.obj = data;
							mHandler.sendMessage(msg);
							System.out.println("网络连接异常或服务端返回数据出错！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

	/*
	 * -------------------扫描车况---------------------
	 */
	private void detectCar() {
		boolean isAvailable = NetUtil.isNetworkAvailable(getActivity());
		if (isAvailable) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpUtil httpUtil = new HttpUtil();
						JSONObject json = new JSONObject();
						// The scan request carries the same single token field as the description
						// request.
						json.put("token", App.rLogin.getToken());
						String data = HttpUtil
								.doPost(
										"https://appserver.example/app/carwarnfault/warnfaultupgrade",
										json.toString());
						if (data != null) {
							JSONObject result = new JSONObject(data);
							String status = result.getString("status");
							int status_int = Integer.valueOf(status);
							System.out.println("---返回status--->" + status_int);
							Message msg = new Message();
							msg.what = DETECT_CAR;
							msg.obj = data;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = NETWORK_ERROR;
							msg.obj = data;
							mHandler.sendMessage(msg);
							System.out.println("网络连接异常或服务端返回数据出错！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

	/*
	 * -----------------------启动--------DetectionByCheckActivity------
	 */
	private void startDetectionActivity(JSONObject object) {
		Intent intent = new Intent(getActivity(),
				CarConditionCheckActivity.class);
		Bundle bundle = new Bundle();
		// A null reply starts nothing.
		if (object != null) {
			try {
				bundle.putString("point", object.getString("point"));
				bundle.putString("powcou", object.getString("powcou"));
				bundle.putString("syscou", object.getString("syscou"));
				bundle.putString("ABScou", object.getString("ABScou"));
				bundle.putString("othercou", object.getString("othercou"));

				bundle.putString("testtime", object.getString("testtime"));
				bundle.putString("igntime", object.getString("igntime"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, DETECT_FRAGMENT);
		}
	}

	// 执行车滚动遍历动画
	private void startCarAnimation() {

		animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		animation.setDuration(durationMillis);
		animation.setRepeatCount(repeat);
		// REVERSE makes each repeat run back from 200 to -200, so the bar swings instead of
		// jumping back to the start.
		animation.setRepeatMode(Animation.REVERSE);
		progressBar.startAnimation(animation); // start animation

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void stopTimerAndTask() {
		// Both must be non-null. Setting them to null afterwards makes a second call do nothing.
		if (mTask != null && mTimer != null) {
			mTask.cancel();
			mTask = null;
			mTimer.cancel();
			mTimer = null;
		}
	}

}
