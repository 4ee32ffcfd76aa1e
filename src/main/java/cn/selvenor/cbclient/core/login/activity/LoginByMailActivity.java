/*
 * Logs a user in with a phone number or mail address and password. LoginTask posts the credentials
 * in the background, stores the returned token, user type and user id, and on success sends
 * message 0 to the handler. Message 0 queries the account's activation status with that token on a
 * worker thread and posts the reply back as message 1. Message 1 starts the push and polling
 * services and opens either the activation screen or the main screen. Stored credentials plus a
 * stored login flag make init start this chain with no user input.
 */
package cn.selvenor.cbclient.core.login.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.AppManager;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateBySelectActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.core.polltimer.PollingService;
import cn.selvenor.cbclient.core.polltimer.PollingUtils;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.PushUtils;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login_mail)
public class LoginByMailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ly_login_mail_bg)
	LinearLayout ly_login_mail_bg;
	@ViewInject(R.id.title_mail)
	TitleBarView title;
	@ViewInject(R.id.et_mail_username)
	EditText et_username;
	@ViewInject(R.id.et_mail_pwd)
	EditText et_pwd;
	@ViewInject(R.id.btn_login_mail)
	Button btn_login;

	private ProgressDialog progressDialg;
	// 保存好的用户名和密码
	private String userCount;
	private String userPsd;
	private String et_username_String;
	private String et_pwd_String;
	boolean flag = false;
	private Message mMessage = null;
	private ResultsLogin rLogin = null;
	public Intent intent;
	// 登录状态 true 登录，false注销
	private boolean loginStatus;
	private boolean isWarning;
	private boolean isRelogin;

	private Dialog warningDialog;
	private TextView tvWarning;

	/**
	 * Created as a field of the activity, so it runs on the UI thread. What 0 follows a successful
	 * login and what 1 carries the raw activation-status JSON.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (NetUtil.isNetworkAvailable(getBaseContext())) {
					// doPost blocks, so it runs on a plain thread, and its reply goes back through
					// this handler for the UI work.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								HttpUtil httputil = new HttpUtil();

								JSONObject jsonobject = new JSONObject();
								// App.rLogin is assigned in onPostExecute just before message 0 is
								// sent, so this is the token from the login that just finished.
								jsonobject.put("token", App.rLogin.getToken());
								String responseString = httputil
										.doPost(
												"https://api.example/app/user/queryactive",
												jsonobject.toString());
								System.out
										.println("----------------------"
												+ responseString);
								if (responseString != null) {
									Message message = new Message();
									message.what = 1;
									message.obj = responseString;
									handler.sendMessage(message);
								} else {
									// A null reply means the server did not answer. The toast and
									// dialog cancel touch views, so they are posted to the UI
									// thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowToast("网络无响应,请检查网络是否连接");
											progressDialg.cancel();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					ShowToast(R.string.check_the_network_connection);
					progressDialg.cancel();
				}
				break;
			case 1:

				String active = (String) msg.obj;
				try {
					JSONObject jsonobject = new JSONObject(active);
					// The status arrives as a string. A non-numeric value throws
					// NumberFormatException, which the catch below handles by closing the dialog.
					int val = Integer.valueOf(jsonobject.getString("status"));
					// Runs before the status is checked, so push and polling start for every
					// parseable reply, including the failure branch.
					startPollingService();

					switch (val) {
					// Status 0 means the account is not yet activated. The credentials and login
					// flag are still saved, so the next launch logs in automatically and lands
					// here again.
					case 0:
						if (progressDialg != null) {
							progressDialg.cancel();
						}
						intent = new Intent(LoginByMailActivity.this,
								ActivateBySelectActivity.class);
						startActivity(intent);
						savaShared();
						finshAllActivity();
						break;
					// Only status 1 records mail as the last login method before the main screen
					// opens.
					case 1:
						ShowToast("登录成功");
						SetMailLoginStatus();
						intent = new Intent(LoginByMailActivity.this,
								MainFragmentActivity.class);
						startActivity(intent);
						savaShared();
						progressDialg.cancel();
						finshAllActivity();
						break;

					default:
						if (progressDialg != null) {
							progressDialg.cancel();
						}
						ShowToast("登录失败");
						break;
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					progressDialg.cancel();
				} catch (JSONException e1) {
					e1.printStackTrace();
					progressDialg.cancel();
				}
				break;
			default:
				break;
			}
		}

	};

	@OnClick({ R.id.tv_login_forget, R.id.tv_login_phone, R.id.btn_login_mail,
			R.id.tv_dialog_warning })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_phone:
			SetBack2PhoneLogin();
			break;
		case R.id.btn_login_mail:
			if (NetUtil.isNetworkAvailable(this)) {
				try {
					et_username_String = et_username.getText().toString();
					et_pwd_String = et_pwd.getText().toString();
					System.out.println("===========" + et_username_String);

					if (!et_username_String.trim().equals("")) {
						if (!et_pwd_String.trim().equals("")) {
							LoginTask lTask = new LoginTask();
							lTask.execute(et_username_String, et_pwd_String);
						} else {
							ShowToast("密码不能为空");
						}

					} else {
						ShowToast("手机/邮箱不能为空");
					}
				} catch (Exception e) {
				}

			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;

		case R.id.tv_login_forget:
			intent = new Intent(LoginByMailActivity.this,
					ForgetByPhoneActivity.class);
			startActivity(intent);
			break;
		// The warning dialog's text view is registered with this same listener in
		// showWarnigDialog, so a tap on it closes the dialog.
		case R.id.tv_dialog_warning:
			warningDialog.dismiss();
			break;
		}
	}

	private void startPollingService() {
		PushManager.startWork(getApplicationContext(), 0,
				PushUtils.getMetaValue(this, "api_key"));
		// 启动后台轮询服务
		PollingUtils.startPollingService(this, 120, PollingService.class,
				"cn.selvenor.cbclient.core.polltimer.PollingService");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag comes from preferences in init. It is cleared both in memory and in storage
		// before the dialog shows, so a stored warning is shown only once.
		if (isWarning) {
			isWarning = false;
			SharedPreferencesUtil.setSharedPreference(
					SharedPreferencesUtil.SHARD_KEY_WARNING_FLAG, false);
			showWarnigDialog();
		}
	}

	private void showWarnigDialog() {
		// Built on first use and reused afterwards. It is sized to 90% of the window width and 70%
		// of its height, so a 1080×1920 window gives 972×1344.
		if (warningDialog == null) {
			warningDialog = initDialog(this, R.style.MyDialog, R.layout.dialog_warning);
			dimenUtil.setDialogWidth(warningDialog, (int) (App.windowsWidth * 0.9));
			dimenUtil.setDialogHeight(warningDialog,(int) (App.windowsHeight * 0.7));
			tvWarning = (TextView) warningDialog.findViewById(R.id.tv_dialog_warning);
			tvWarning.setOnClickListener(this);
		}
		warningDialog.show();
	}

	/**
	 * Saves the current field text, not the values LoginTask sent. Together with the status true,
	 * this lets init log in automatically on the next start.
	 */
	private void savaShared() {
		SharedPreferencesUtil.setSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_MAIL, et_username.getText()
						.toString());
		SharedPreferencesUtil.setSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_MAIL_PWD, et_pwd.getText()
						.toString());
		SharedPreferencesUtil.setSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS, true);
	}

	/**
	 * Parameters are account, then password. The result is written to the activity's rLogin field
	 * as well as returned, and the handler's message 0 relies on that field.
	 */
	public class LoginTask extends AsyncTask<String, String, ResultsLogin> {

		@Override
		protected ResultsLogin doInBackground(String... params) {
			// Reset first so a failed request or parse returns null rather than a previous result.
			rLogin = null;
			HttpUtil httpUtil = new HttpUtil();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("name", params[0]);
				jsonObject.put("pwd", params[1]);
				String requstString = httpUtil.doPost(
						"https://api.example/app/user/cblogin",
						jsonObject.toString());
				// With a null reply, rLogin stays null, so onPostExecute also shows the
				// network-connection toast and cancels the dialog.
				if (requstString != null) {
					rLogin = new ResultsLogin(new JSONObject(requstString),
							"cbLogin");
					// 保存本地登录信息
					SharedPreferencesUtil.setSharedPreference(
							SharedPreferencesUtil.SHARD_KEY_TOKEN,
							rLogin.getToken());
					SharedPreferencesUtil.setSharedPreference(
							SharedPreferencesUtil.SHARD_KEY_USERTYPE,
							rLogin.getUserType());
					SharedPreferencesUtil.setSharedPreference(
							SharedPreferencesUtil.SHARD_KEY_USERID,
							rLogin.getUserId());
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast("网络无响应,请检查网络是否连接");
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return rLogin;
		}

		@Override
		protected void onPostExecute(ResultsLogin result) {
			super.onPostExecute(result);
			if (result != null) {
				// An empty token means the server rejected the account or password. Any other
				// token hands control to the handler's activation query.
				if (!result.getToken().equals("")) {
					App.rLogin = rLogin;
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} else {
					ShowToast("账号或密码输入有误");
					progressDialg.cancel();
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
				progressDialg.cancel();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// init creates the dialog before it can start the automatic login, so this check
			// matters only if the task runs earlier.
			if (progressDialg != null) {
				progressDialg.show();
			}
		}

	}

	private void initTitleBar() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// The warning flag is read here, but the dialog is shown only in onResume, after the
			// views exist.
			isRelogin = getIntent().getBooleanExtra("relogin", false);
			isWarning = SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_WARNING_FLAG,false);
		}
		// On a relogin, AppManager closes every other activity so this screen is the only one
		// left.
		if (isRelogin) {
			AppManager.getAppManager().finishOthersActivity(
					LoginByMailActivity.class);
		}
		initTitleBar();
		//初始化等待对话框
		progressDialg = initProgressDialog(this, 0, "正在登录......");
		
		// Neither this message nor the flag field is read anywhere else in this class.
		mMessage = new Message();
		// 给用户名编辑框显示保存好的用户名，用户不用重新输入
		userCount = SharedPreferencesUtil.getSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_MAIL, "");
		et_username.setText(userCount);
		et_username.setSelection(et_username.getText().toString().length());

		userPsd = SharedPreferencesUtil.getSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_MAIL_PWD, "");
		et_pwd.setText(userPsd);
		et_pwd.setSelection(et_pwd.getText().toString().length());

		loginStatus = SharedPreferencesUtil.getSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS, false);

		// Automatic login needs a stored account, a stored password and a stored login status of
		// true. savaShared writes all three only after an activation reply with status 0 or 1.
		if (!TextUtils.isEmpty(userCount) && !TextUtils.isEmpty(userPsd) && loginStatus) {
			LoginTask lTask = new LoginTask();
			lTask.execute(userCount, userPsd);
		}
	}

	@Override
	public void selfadaption(DimensUitl dimesUtil) {
		// The passed-in instance is not used. A new DimensUitl gives each of the three controls
		// layout params with the same factor, 0.08.
		DimensUitl dimensUtil = new DimensUitl();
		et_username.setLayoutParams(dimensUtil.getParamsByLinearLayout(
				et_username, 0.08));
		et_pwd.setLayoutParams(dimensUtil.getParamsByLinearLayout(et_pwd, 0.08));
		btn_login.setLayoutParams(dimensUtil.getParamsByLinearLayout(btn_login,
				0.08));

	}

	private void SetMailLoginStatus() {
		// Writes "laststatus" = "1" into the private "lastinfo" preferences, which the handler
		// does only for status 1.
		SharedPreferences sp = getSharedPreferences("lastinfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("laststatus", "1");
		editor.commit();
	}

	private void SetBack2PhoneLogin() {
		// This activity is not finished, so pressing back from phone login returns here.
		Intent newintent = new Intent(this, LoginByPhoneActivity.class);
		startActivity(newintent);
	}
}
