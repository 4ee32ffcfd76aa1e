/*
 * Checks on a background thread whether the stored login token is still valid, and signs the user
 * out when it is not. Each start of the service launches a new thread, which does nothing unless
 * App.rLogin holds a non-empty token. When it does, the thread posts that token to the
 * token-status endpoint. A reply with status 1 only logs. Any other status stops polling, clears
 * the stored session keys, marks the user logged out, raises the warning flag and opens the mail
 * login screen with relogin set.
 */
package cn.selvenor.cbclient.core.polltimer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.login.model.CheckTokenData;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingService extends Service {

	public static final String ACTION = "cn.selvenor.cbclient.core.polltimer.PollingService";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A fresh thread is created per start, so the network request never runs on the main
		// thread.
		new PollingThread().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	/**
	 * 定时轮询检测token是否过期
	 * */
	class PollingThread extends Thread {
		@Override
		public void run() {

			Log.i("PollingService", "PollingService checkToken");
			// 已登录时检查token状态
			if (App.rLogin != null && !TextUtils.isEmpty(App.rLogin.getToken())) {
				String strToken = App.rLogin.getToken();
				HttpUtils httpUtil = new HttpUtils();
				RequestParams params = new RequestParams();
				JSONObject jsonRequest = new JSONObject();
				try {
					// The body is a single form field named json holding {"effect":1,"token":...}.
					// If building it fails, the request is still sent with whatever fields were
					// already added.
					jsonRequest.put("effect", 1);
					jsonRequest.put("token", strToken);
					params.addBodyParameter("json", jsonRequest.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				httpUtil.send(HttpRequest.HttpMethod.POST,
						"https://appserver.example/service/user/checkTokenStatus", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson = new Gson();
								CheckTokenData data;
								try {
									data = gson.fromJson(arg0.result, CheckTokenData.class);
									// Any status other than 1, including 0, counts as an expired
									// token. A reply Gson cannot parse is caught below and
									// ignored.
									if (data.getStatus() == 1) {
										Log.i("PollingService", "PollingService Token is ok");
									} else {
										Log.i("PollingService", "PollingService Token out off date");
										PollingUtils.stopPollingService(getApplicationContext(),
												PollingService.class, ACTION);
										SharedPreferencesUtil
												.setSharedPreference(
														SharedPreferencesUtil.SHARD_KEY_WARNING_FLAG, true);
										// 重置缓存中的sToken为""，userType为“”，ID为""
										SharedPreferencesUtil.setSharedPreference(
												SharedPreferencesUtil.SHARD_KEY_TOKEN, "");
										SharedPreferencesUtil
												.setSharedPreference(
														SharedPreferencesUtil.SHARD_KEY_USERTYPE, "");
										SharedPreferencesUtil.setSharedPreference(
												SharedPreferencesUtil.SHARD_KEY_USERID, "");
										SharedPreferencesUtil.setSharedPreference(
												SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS, false);
										// 重新登录
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(),
												LoginByMailActivity.class);
										intent.putExtra("relogin", true);
										// NEW_TASK is required because the activity is started
										// from a service context, which has no task of its own.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						});
			}

		}
	}
}
