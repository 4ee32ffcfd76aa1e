/*
 * Signs a user in with a phone number and an SMS verification code. Requesting a code disables the
 * button and starts a 60-step countdown. The countdown is driven by delayed what=0 messages on
 * mHandler; when it ends or is stopped, a background post asks the server to delete the code and
 * the button is re-enabled. Login posts the phone and code on a worker thread, stores the parsed
 * ResultsLogin in rLogin and sends what=2. A non-blank token goes into App.rLogin and starts an
 * activation query, whose what=3 reply opens either an activation screen or the main screen.
 * Worker threads hand results back to the UI thread through mHandler or runOnUiThread.
 */
package cn.selvenor.cbclient.core.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateBySelectActivity;
import cn.selvenor.cbclient.core.active.activity.ActivateContactCustomer;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登陆
 * 
 */
@ContentView(R.layout.activity_login_phone)
public class LoginByPhoneActivity extends BaseActivity {

	@ViewInject(R.id.et_login_phone)
	EditText et_phone;
	@ViewInject(R.id.et_login_code)
	EditText et_code;
	@ViewInject(R.id.btn_login_getcode)
	Button btn_get_code;
	@ViewInject(R.id.btn_login_phone)
	Button btn_login;
	@ViewInject(R.id.ly_login_bg)
	LinearLayout ly_login_bg;

	@ViewInject(R.id.title_login)
	TitleBarView title;

	@ViewInject(R.id.tv_login_by_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_not_receiver)
	TextView tv_noreceiver;

	/**
	 * Phone number copied from the input when a code is requested or login is pressed; the worker
	 * threads and the code-deletion request read this field, not the view.
	 */
	String String_et_phone;
	String String_et_code;
	/**
	 * Seconds left before another code may be requested; set to 60 on request and lowered by one
	 * on each what=0 tick.
	 */
	int count;

	private Intent intent;

	HttpUtil httpUtil;
	ProgressDialog progressDialg;
	/**
	 * Written by the login worker thread before it sends what=2, so the handler reads the freshly
	 * parsed result.
	 */
	ResultsLogin rLogin;

	private Message mMessage;

	@Override
	public void selfadaption(DimensUitl dimesUtil) {
		// The verification code field gets an extra 0.5 argument that the other views do not.
		et_phone.setLayoutParams(dimesUtil.getParamsByLinearLayout(et_phone,
				0.08));
		et_code.setLayoutParams(dimesUtil.getParamsByLinearLayout(et_code,
				0.08, 0.5));
		btn_get_code.setLayoutParams(dimesUtil.getParamsByLinearLayout(
				btn_get_code, 0.08));
		btn_login.setLayoutParams(dimesUtil.getParamsByLinearLayout(btn_login,
				0.08));
	}

	@Override
	public void loadData() {
		super.loadData();

		// Prefills the number last stored by savaShared, defaulting to empty, and puts the cursor
		// at its end.
		et_phone.setText(SharedPreferencesUtil.getSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_PHONE, ""));
		et_phone.setSelection(et_phone.getText().toString().length());
	}

	/**
	 * 方便保存手机号
	 */
	public void savaShared() {
		// Called only after the activation query returns status 0 or 1, so the stored number is
		// one that logged in.
		SharedPreferencesUtil.setSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_PHONE, et_phone.getText()
						.toString());
	}

	/**
	 * Message codes: 0 is a countdown tick whose obj is a Boolean keep-going flag, 1 is the SMS
	 * code reply, 2 means rLogin is parsed, and 3 is the activation query reply.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				boolean v = (boolean) msg.obj;
				// Example: with count 60 and a true flag the button shows 59 and the next tick is
				// scheduled; after 60 ticks count is 0 and the else branch runs. A false flag from
				// stopCount ends the countdown at once, whatever count is.
				if (count > 0 && v) {
					btn_get_code.setText(String.valueOf(--count) + "秒后再重新获取");
					startCount();
				} else {
					// Every end of the countdown, natural or forced, posts a delete request for
					// the number in String_et_phone; the reply is not read.
					count = 0;
					// 删除验证码
					System.out
							.println("-----------------***********-----------删除验证码");
					if (NetUtil.isNetworkAvailable(getApplicationContext())) {
						Runnable deleteCodeTask = new Runnable() {
							@Override
							public void run() {
								new HttpUtil();
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("phone", String_et_phone);
									HttpUtil.doPost("https://appserver.example/api/verifycode/delsmscode",
											jsonObject.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						new Thread(deleteCodeTask).start();
					} else {
						ShowToast("网络异常");
					}

					btn_get_code.setText("重新获取");
					btn_get_code.setEnabled(true);
				}
				break;
			case 1:
				// 获取验证码
				try {
					String result = (String) msg.obj;
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					// Status -1 stops the countdown silently, 0 shows the server's info text and
					// stops it, and any other status leaves the countdown running.
					switch (status) {
					case -1:
						stopCount();
						break;
					case 0:
						String result1 = (String) msg.obj;
						JSONObject json1 = new JSONObject(result1);
						String info = json1.getString("info");
						ShowToast(info);
						stopCount();
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				// 登陆结果返回
				if (!rLogin.getToken().trim().equals("")) {
					App.rLogin = rLogin;
					if (NetUtil.isNetworkAvailable(getBaseContext())) {
						Runnable queryActiveTask = new Runnable() {
							@Override
							public void run() {
								try {
									new HttpUtil();
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("token", App.rLogin.getToken());
									String result = HttpUtil.doPost(
											"https://appserver.example/api/user/queryactive",
											jsonObject.toString());
									// A reply goes back as what=3; no reply shows a toast and
									// closes the dialog on the UI thread.
									if (result != null) {
										Message message = new Message();
										message.what = 3;
										message.obj = result;
										mHandler.sendMessage(message);
									} else {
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
						};
						new Thread(queryActiveTask).start();
					} else {
						ShowToast(R.string.check_the_network_connection);
						progressDialg.cancel();
					}

				} else {
					ShowToast("账号或密码输入有误");
					progressDialg.cancel();
				}

				break;
			case 3:
				String result3 = (String) msg.obj;
				// The dialog is closed before parsing, so it closes for every reply, including
				// ones that fail to parse.
				progressDialg.cancel();

				try {
					JSONObject resultJson3 = new JSONObject(result3);
					String temp = resultJson3.getString("status");
					int temp2 = Integer.valueOf(temp);
					// Status 0 opens ActivateBySelectActivity; status 1 records the SMS login and
					// opens the main screen. Both save the number and close all activities through
					// finshAllActivity, while any other value leaves the user here.
					switch (temp2) {
					case 0:
						intent = new Intent(LoginByPhoneActivity.this,
								ActivateBySelectActivity.class);
						startActivity(intent);
						savaShared();
						finshAllActivity();
						break;
					case 1:
						// 保存登陆状态
						SetSMSLoginStatus();
						progressDialg.cancel();
						intent = new Intent(LoginByPhoneActivity.this,
								MainFragmentActivity.class);
						startActivity(intent);
						savaShared();
						finshAllActivity();
						break;

					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@OnClick({ R.id.tv_not_receiver, R.id.tv_login_by_phone, R.id.btn_login_getcode,
			R.id.btn_login_phone })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_not_receiver:
			// 没有接收到短信手机号联系客服
			intent = new Intent(this, ActivateContactCustomer.class);
			startActivity(intent);


			break;
		case R.id.tv_login_by_phone:
			intent = new Intent(this, LoginByMailActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login_getcode:

			// Checks run in order: not empty, network available, then isMobileNO; only after all
			// pass are the button disabled and count set to 60.
			if (!TextUtils.isEmpty(et_phone.getText().toString())) {
				if (NetUtil.isNetworkAvailable(this)) {
					String_et_phone = et_phone.getText().toString();
					if (isMobileNO(String_et_phone)) {
						btn_get_code.setEnabled(false);
						count = 60;
						// The code field starts disabled in init and is enabled only once a code
						// has been requested.
						et_code.setEnabled(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								new HttpUtil();
								try {
									// The first tick is scheduled before the request is posted, so
									// the countdown runs while waiting for the reply.
									startCount();
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("phone", String_et_phone);
									String result = HttpUtil.doPost(
											"https://appserver.example/api/verifycode/getsmscode",
											jsonObject.toString());
									if (result != null) {
										Message message = new Message();
										message.what = 1;
										message.obj = result;
										mHandler.sendMessage(message);
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ShowToast("网络无响应,请检查网络是否连接");
											}
										});
										// A missing reply stops the countdown, which re-enables
										// the button through the handler's end branch.
										stopCount();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						ShowToast("手机号不合法,请重新输入");
						// The false tick from stopCount takes the same end-of-countdown path as a
						// finished countdown, including the delete request.
						stopCount();
						btn_get_code.setEnabled(true);
					}
				} else {
					ShowToast(R.string.check_the_network_connection);
				}

			} else {
				ShowToast("手机号不能为空");
			}
			break;
		case R.id.btn_login_phone:
			if (NetUtil.isNetworkAvailable(this)) {
				String_et_phone = et_phone.getText().toString();
				String_et_code = et_code.getText().toString();
				// Both fields are copied before this check; break leaves the switch without
				// sending anything.
				if (TextUtils.isEmpty(et_phone.getText().toString())
						|| TextUtils.isEmpty(et_code.getText().toString())) {
					ShowToast("输入不能为空,请重新输入");
					break;
				}

				if (isMobileNO(String_et_phone)) {
					progressDialg.show();
					new Thread(new Runnable() {

						@Override
						public void run() {

							httpUtil = new HttpUtil();
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("phone", String_et_phone);
								jsonObject.put("smscode", String_et_code);
								String result = HttpUtil.doPost(
										"https://appserver.example/api/user/smscodelogin",
										jsonObject.toString());
								if (result == null) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											ShowToast("网络无响应,请检查网络是否连接");
											progressDialg.cancel();
										}
									});
								} else {
									// The whole reply becomes a ResultsLogin; a JSON parse failure
									// lands in the catch, which only closes the dialog.
									rLogin = new ResultsLogin(new JSONObject(
											result));
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressDialg.cancel();
									}
								});
							}

						}
					}).start();
				} else {
					ShowToast("手机不号合法，请重新输入");
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		}
	}

	/**
	 * Schedules one tick a second later; each tick with count above zero calls this again, so the
	 * chain runs until count reaches 0.
	 */
	private void startCount() {
		Message message = mHandler.obtainMessage(0);
		message.obj = true;
		mHandler.sendMessageDelayed(message, 1000);
	}

	private void stopCount() {
		// Pending what=0 ticks are removed first so no queued true tick can restart the countdown;
		// then a false tick runs the end branch.
		mHandler.removeMessages(0);
		Message message = mHandler.obtainMessage(0);
		message.obj = false;
		mHandler.sendMessageDelayed(message, 0);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// Shown when login starts and cancelled by the handler or the worker callbacks.
		progressDialg = initProgressDialog(this, 0, "正在登录......");
		et_code.setEnabled(false);
	}

	private void initTitleBar() {
		title.setTvCenterText("手机验证码登录");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 保存登陆状态
	 */
	private void SetSMSLoginStatus() {
		SharedPreferences sharedPreferences = getSharedPreferences("lastinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes the value synchronously before the main screen is started.
		editor.putString("laststatus", "0");
		editor.commit();
	}
}
