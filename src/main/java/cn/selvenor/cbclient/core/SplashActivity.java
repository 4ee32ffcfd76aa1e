/*
 * Runs the launch screen: it records the window dimensions, starts an update check, and moves on
 * only after both a three-second minimum wait and the update check have finished. Two flags
 * coordinate this. A background thread sets mbIsWaitEnd through a WAITOK message after three
 * seconds, and the update callback or update dialog sets mbIsCallBack through CALLBACK. Meanwhile
 * a 500 ms timer posts STARTOK, which navigates only once both flags are true. Navigation goes to
 * the guide on first run, to mail login when no token is saved, or otherwise through a token check
 * and an activation query that end at the main screen or login. A failed check or a refused
 * mandatory update instead stops the timer and closes this screen.
 */
package cn.selvenor.cbclient.core;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.login.model.CheckTokenData;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.core.polltimer.PollingService;
import cn.selvenor.cbclient.core.polltimer.PollingUtils;
import cn.selvenor.cbclient.core.update.DownloadFileCallback;
import cn.selvenor.cbclient.core.update.DownloadFileUtils;
import cn.selvenor.cbclient.core.update.Progress;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.PushUtils;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	
	/**
	 * Message codes for m_handler; they only need to be distinct.
	 */
	private final int CALLBACK = 2;
	private final int STARTOK = 3;
	private final int WAITOK = 4;
	private Progress m_test;
	private String m_strVersionName ;
	private NotificationManager nm;
	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * Both flags are written only inside handleMessage. The timer thread reads mbIsWaitEnd just to
	 * decide whether to post STARTOK, and the handler checks both flags again itself.
	 */
	public boolean mbIsCallBack = false;
	public boolean mbIsWaitEnd = false;
	private Dialog dialog;
	private Dialog dialogNet;
	private TextView tv_dialog;
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper. Messages sent from the sleep thread or the timer thread are therefore
	 * handled on the UI thread.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case CALLBACK:
				mbIsCallBack = true;
				break;
			case STARTOK:
				// STARTOK keeps arriving every 500 ms and does nothing until both conditions hold.
				// Stopping the timer first keeps later ticks from starting a second navigation.
				if(mbIsCallBack && mbIsWaitEnd)
				{
					EndTimerAndTask();
					// 判断是否首次安装并登录
					ChangeActivity();
				}
				break;
			case WAITOK:
				mbIsWaitEnd = true;
				break;
			}
		}
	};

	@Override
	public void init(Bundle savedInstanceState) {
		Log.i(getClass().getSimpleName(), "----------------->> " + getDeviceInfo(getBaseContext()));
		// 清除所有通知
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has shown.
		nm.cancelAll();
		
		// Must run before anything reads App.windowsWidth or windowsHeight; the dialog sizes here
		// and the guide page layout depend on those values.
		loadSize();
		// 检测升级
		checkUpdate();
		
		// 等待3秒后发送消息
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Minimum splash time. If the update check reports after 1 s, navigation
					// happens at the first tick after 3 s, so within about 3.5 s. If it reports at
					// 5 s, navigation follows at the next tick after that.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = WAITOK;
				m_handler.sendMessage(msg);			
			}
		}).start();
		
		// 启动定时器并发送消息
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				if(mbIsWaitEnd)
				{
					Message msg = new Message();
					msg.what = STARTOK;
					m_handler.sendMessage(msg);
				}
			}
		};
		// 每500毫秒检查一次
		mTimer.schedule(mTask, 0,  500);
	}

	/**
	 * @Description 加载 首/登录页的尺寸
	 */
	private void loadSize() {
		App.windowsWidth = getWindowWidth();
		App.windowsHeight = getWindowHeight();
		// With a 1920-pixel-high window, the title and input heights come to 153.6 and the button
		// height to 134.4.
		App.heightTitle = App.windowsHeight * 0.08;
		App.heightInput = App.windowsHeight * 0.08;
		App.heightBtn = App.windowsHeight * 0.07;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void selfadaption(DimensUitl dimesUtil) {
		// Both dialogs are built here and CheckIsUpdate uses them, so this must have run before
		// the update callback fires.
		initUpdata(dimesUtil);
		initNetworkError(dimesUtil);
	}
	
	private boolean FirstLogin() {
		SharedPreferences sharedPreferences;
		String firstmainstatus;
		boolean bloginstatus;
		sharedPreferences = getSharedPreferences("lastinfo", MODE_PRIVATE);
		// A missing key reads as "true", so a fresh install counts as a first run until
		// NavigationActivity saves "false".
		firstmainstatus = sharedPreferences.getString("firststatus", "true");
		bloginstatus = "true".equals(firstmainstatus);
		return bloginstatus;
	}

	private void checkUpdate() {
		// Progress reports back through m_ProgressCallBack.CheckIsUpdate; the local version name
		// is stored here for the comparison made there.
		m_test = new Progress(this,
				m_ProgressCallBack);
		m_test.initProgress();
		m_strVersionName = DownloadFileUtils.getVerName(this);
	}
	
	//版本更新
	private void initUpdata(DimensUitl dimenUtil) {
		dialog = initDialog(this, R.style.MyDialog, R.layout.dialog_updata);
		dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
		dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
		tv_dialog = (TextView) dialog.findViewById(R.id.tv_dialog);
	}
	
	//网络错误对话框
	private void initNetworkError(DimensUitl dimenUtil) {
		dialogNet = initDialog(this, R.style.MyDialog, R.layout.dialog_network_error);
		dimenUtil.setDialogWidth(dialogNet, (int) (App.windowsWidth * 0.9));
		dimenUtil.setDialogHeight(dialogNet, (int) (App.windowsHeight * 0.7));
		// Confirming the network error closes the dialog and this screen; the timer was already
		// stopped when the dialog was shown.
		dialogNet.findViewById(R.id.tv_net_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogNet.dismiss();
				finish();
			}
		});
		// 处理对话框的返回键
		dialogNet.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacts only to the key-down of Back, and returning false leaves the event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (dialogNet != null && dialogNet.isShowing()) {
						dialog.dismiss();
					}
					finish();
				}
				return false;
			}
		});
	}
	/**
	 * istatus is the update type from Progress. A value of 1 lets the user continue whether they
	 * skip or update; any other value offers no way to continue without updating.
	 */
	private void doNewVersionUpdate(String strver, String strcode,
			final int istatus) {
		StringBuffer sb = new StringBuffer();
		sb.append("检测到有较新版本");
		sb.append(", 请点击更新安装?");
		// 设置显示内容
		tv_dialog.setText(sb);
		// 取消更新
		dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining a mandatory update stops the timer so no navigation happens, then
				// closes the screen. Declining an optional one sends CALLBACK so the splash flow
				// continues.
				if (1 != istatus) {
					EndTimerAndTask();
					dialog.dismiss();
					finish();
				} else {
					dialog.cancel();
					
					Message msg = new Message();
					msg.what = CALLBACK;
					m_handler.sendMessage(msg);
				}
			}
		});
		// 确认下载新版本
		dialog.findViewById(R.id.tv_dialog_updata).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A mandatory update stops the timer, so the splash screen never moves on while
				// ForceUpdate runs. An optional one releases the flow with CALLBACK and starts
				// NormalUpdate alongside it.
				if (1 != istatus) {
					EndTimerAndTask();
					m_test.ForceUpdate();
				} else {
					Message msg = new Message();
					msg.what = CALLBACK;
					m_handler.sendMessage(msg);
					
					m_test.NormalUpdate();
				}
				
				dialog.cancel();
				ShowToast("开始下载......");
			}
		});
		// 处理对话框的返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A repeat count of 0 limits this to the first Back event of a press, so holding
				// the key does not repeat the action.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.dismiss();
					if (istatus != 1) {
						EndTimerAndTask();
						finish();
					} else {
						Message msg = new Message();
						msg.what = CALLBACK;
						m_handler.sendMessage(msg);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * @Description 跳转到引导页、登录页，或检查token
	 */
	private void ChangeActivity() {
		// First run takes priority over any stored token, so the guide appears once even if a
		// token exists.
		if (FirstLogin()) {// 直接通过在本地存取变量的值（引导页是否显示），引导页只显示一次

			startActivity(new Intent(this, NavigationActivity.class));
			finish();
		} else {
			// The empty default means a missing token goes to login without any network call.
			String token = SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(this, LoginByMailActivity.class));
				finish();
			}else {
				checkToken(token);
			}
		}
	}
	/**
	 * token有效性检查
	 */
	private void checkToken(final String token) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is a single form field "json" holding {"effect":1,"token":<token>}.
			jsonObject.put("effect", 1);
			jsonObject.put("token", token);
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/app/user/checkTokenStatus",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport failure falls back to login.
						startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							CheckTokenData checkTokenData = gson.fromJson(responseInfo.result, CheckTokenData.class);
							// Only status 1 counts as valid. A null parse result, any other
							// status, or malformed JSON (caught below) leads to login.
							if (checkTokenData != null && checkTokenData.getStatus() == 1) {//token有效则查询是否激活，下一步
								ResultsLogin  resultsLogin = new ResultsLogin();
								resultsLogin.setToken(token);
								resultsLogin.setUserType(checkTokenData.getUserType());
								resultsLogin.setUserId(checkTokenData.getUserId());
								// The login result is stored in App before the activation query,
								// so later screens can read the token, user type and user id.
								App.rLogin=resultsLogin;
								queryIsActived(token);
							} else {//token检查失败进入登陆页
								startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
								finish();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
							finish();
						}
					}
				});
	}
	//开启推送服务和轮询服务
	private void startPollingService(){
		PushManager.startWork(getApplicationContext(), 0,
				PushUtils.getMetaValue(this, "api_key"));
		PollingUtils.startPollingService(this,120
				,PollingService.class,"cn.selvenor.cbclient.core.polltimer.PollingService");
	}

	protected void queryIsActived(String token) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token",token);
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://appserver.example/app/user/queryactive",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ShowToast(R.string.network_anomalies);
						startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getInt throws JSONException when "status" is missing or not numeric;
							// the catch below sends the user to login.
							int status = jsonObject.getInt("status");
							// Push and polling start for any parsed status, active or not, before
							// the branch.
							startPollingService();
							if(status == 1){//激活了直接进入首页
								startActivity(new Intent(SplashActivity.this, MainFragmentActivity.class));
								finish();
							}else {
								// For an inactive account the login flag and saved token are
								// cleared, so the next launch goes straight to login without a
								// token check.
								SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS,false);
								SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_TOKEN,"");
								startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							startActivity(new Intent(SplashActivity.this, LoginByMailActivity.class));
							finish();
						}
					}
				});
	}
	/**
	 * @Description:关闭定时器和任务
	 */
	private void EndTimerAndTask() {
		// The null check covers the case where the timer does not exist yet. Calling cancel again
		// is harmless, so onDestroy after an earlier stop is fine.
		if (null != mTask && null != mTimer)
		{
			mTimer.cancel();
			mTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		EndTimerAndTask();
		// Drops any queued STARTOK and other messages so that ChangeActivity cannot run after the
		// activity is destroyed.
		m_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	DownloadFileCallback.ProgressCallback m_ProgressCallBack = new DownloadFileCallback.ProgressCallback() {
		@Override
		public void CheckIsUpdate() {
			System.out.println("-----当前手机版本------"+m_strVersionName +
					"--------服务器:"+m_test.getVersionName() +
					 "----------------状态getType:"+m_test.getType()+
					 "getStatus:"+m_test.getStatus()+"m_testV"+m_test.getVerName());
			// Status 0 is handled as a failed check: the timer stops, so the flow never advances,
			// and only the network error dialog remains.
			if (m_test.getStatus() == 0) {
				dialog.cancel();
				EndTimerAndTask();
				dialogNet.show();
			} else {
				// A non-empty server version name that differs as a string from the installed one,
				// such as "1.3" against "1.2", shows the update dialog. An empty server name or an
				// exact match sends CALLBACK instead.
				if (!m_test.getVersionName().equals("")
						&& !m_strVersionName.equals(m_test
								.getVersionName())) {
					doNewVersionUpdate(m_test.getVerName(),
							m_test.getVersionName(), m_test.getType());
					dialog.show();
				} else {
					Message msg = new Message();
					msg.what = CALLBACK;
					m_handler.sendMessage(msg);
				}
			}
		}
	};
}
