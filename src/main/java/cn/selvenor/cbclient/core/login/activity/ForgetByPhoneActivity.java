/*
 * First step of resetting a password by phone: it requests an SMS code, runs a resend countdown,
 * and checks the code. Tapping the get-code button sends the phone number to "getsmscode" on a
 * background thread. The reply goes to mHandler as message 1, and message 0 ticks once a second as
 * the countdown. Tapping next posts the phone and code to "smscodelogin" and builds a
 * ResultsLogin. Message 2 then checks its token, stores the result in App.rLogin and opens
 * ForgetByResetActivity. Because mHandler is created with the activity, it handles all three
 * message codes on the main thread.
 */
package cn.selvenor.cbclient.core.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateContactCustomer;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机重置密码
 *
 */
@ContentView(R.layout.activity_forget_by_phone)
public class ForgetByPhoneActivity extends BaseActivity {
	@ViewInject(R.id.title_forget_phone)
	TitleBarView title;
	@ViewInject(R.id.et_forget_phone)
	EditText et_forget_phone;
	@ViewInject(R.id.et_forget_pwd)
	EditText et_forget_pwd;
	@ViewInject(R.id.btn_forget_getcode)
	Button btn_forget_getcode;
	@ViewInject(R.id.btn_forget_phone)
	Button btn_forget_phone;
	private Intent intent;
	/**
	 * Written by the background thread before message 2 is sent, and read only by the handler for
	 * that message.
	 */
	private ResultsLogin rLogin;// 返回登录结果实体类

	/**
	 * 计时
	 */
	int count;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		et_forget_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				et_forget_phone, 0.08));
		et_forget_pwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				et_forget_pwd, 0.08));
		btn_forget_getcode.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				btn_forget_getcode, 0.08));
		btn_forget_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				btn_forget_phone, 0.08));
	}

	@Override
	public void init(Bundle bundle) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("忘记密码-验证");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 密码获取按钮开启，还未获得验证码时，验证码输入框关闭
		et_forget_pwd.setEnabled(false);
	}

	@OnClick({ R.id.btn_forget_getcode, R.id.btn_forget_phone,
			R.id.tv_not_receiver })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_forget_getcode:
			if (NetUtil.isNetworkAvailable(this)) {
				final String str_et_phone = et_forget_phone.getText()
						.toString();
				if (isMobileNO(str_et_phone)) {
					// The button is disabled so repeated taps cannot start parallel countdowns.
					// The handler enables it again when the countdown ends or is stopped.
					btn_forget_getcode.setEnabled(false);
					count = 60;
					et_forget_pwd.setEnabled(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 获取验证码
							new HttpUtil();
							try {
								// Called from the background thread, but the message is handled on
								// the main thread, where mHandler was created.
								startCount();
								JSONObject json_data = new JSONObject();
								json_data.put("phone", str_et_phone);
								String requrl = HttpUtil.doPost(
										"https://appserver.service.example/api/"
												+ "verifycode"
												+ "/getsmscode",
										json_data.toString());
								// A null reply means the server did not answer. The user gets a
								// toast and the countdown is stopped at once.
								if (requrl != null) {
									Message mMessage = new Message();
									mMessage.what = 1;
									mMessage.obj = requrl;
									mHandler.sendMessage(mMessage);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowToast("网络无响应,请检查网络是否连接");
										}
									});
									stopCount();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}).start();
				} else {
					ShowToast("手机号不合法,请重新输入");
					// Even without a running countdown, this posts a stop message, which resets
					// the button text and keeps the button enabled.
					stopCount();
					btn_forget_getcode.setEnabled(true);
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
				stopCount();
			}
			break;
		case R.id.btn_forget_phone:
			if (NetUtil.isNetworkAvailable(this)) {
				final String et_phone = et_forget_phone.getText().toString();
				final String et_code = et_forget_pwd.getText().toString();
				// The empty check is on the trimmed phone number, while isMobileNO gets the
				// untrimmed text.
				if (!et_phone.trim().equals("")) {
					if (isMobileNO(et_phone)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								new HttpUtil();
								try {
									JSONObject json_data = new JSONObject();
									json_data.put("phone", et_phone);
									// The code is sent as typed, even if the field is empty.
									json_data.put("smscode", et_code);
									String requrl = HttpUtil
											.doPost(
													"https://appserver.service.example/api/"
															+ "user"
															+ "/smscodelogin",
													json_data.toString());
									// A non-JSON reply throws JSONException, which is only
									// printed, so the user sees no message in that case.
									rLogin = requrl != null ? new ResultsLogin(
											new JSONObject(requrl)) : null;
									if (rLogin != null) {
										Message mMessage = new Message();
										mMessage.what = 2;
										// Message 2 carries no object; the handler reads the
										// rLogin field instead.
										mHandler.sendMessage(mMessage);
									} else {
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
							}
						}).start();
					} else {
						ShowToast("手机不号合法，请重新输入");
					}
				} else {
					ShowToast("手机号不能为空,请重新输入");
				}
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
			break;
		case R.id.tv_not_receiver:
			intent = new Intent(this, ActivateContactCustomer.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 点击获取验证码按钮后调用，计相关
	 */
	private void startCount() {
		// Each tick is message 0 with true, delayed 1000 ms, and each handled tick schedules the
		// next. Starting from 60, the button shows 59 down to 0, and the tick after that resets
		// it, so about 61 seconds pass.
		Message mMessage = mHandler.obtainMessage(0);
		mMessage.obj = true;
		mHandler.sendMessageDelayed(mMessage, 1000);
	}

	/**
	 * 验证码获取失败时调用，停计数并修改获取验证码按钮文字相关
	 */
	private void stopCount() {
		// Removing the pending tick breaks the one-second chain. The message with false, sent
		// without delay, then makes the handler reset count, text and button.
		mHandler.removeMessages(0);
		Message mMessage = mHandler.obtainMessage(0);
		mMessage.obj = false;
		mHandler.sendMessageDelayed(mMessage, 0);
	}

	private Message mMessage;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// true marks a countdown tick and false a stop request. Both take this same path.
				boolean tmp = (Boolean) msg.obj;

				// Example: at count 1 the text becomes "0秒后再重新获取" and one more tick is scheduled.
				// That tick sees 0 and takes the reset branch.
				if (count > 0 && tmp == true) {
					btn_forget_getcode.setText((--count) + "秒后再重新获取");
					startCount();
				} else {
					count = 0;
					btn_forget_getcode.setText("重新获取");
					btn_forget_getcode.setEnabled(true);
				}
				break;

			case 1:
				try {
					String msgString = (String) msg.obj;
					JSONObject json_data = new JSONObject(msgString);
					// Status 0 shows the server's "info" text and stops the countdown, and -1
					// stops it silently. Any other status leaves the countdown running.
					int status = json_data.getInt("status");
					switch (status) {
					case 0:
						String tip = (String) msg.obj;
						JSONObject strobj = new JSONObject(tip);
						String info = strobj.getString("info");
						ShowToast(info);
						stopCount();
						break;
					case -1:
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
				// An empty token keeps the user on this screen with a failure toast.
				if (rLogin.getToken().equals("")) {
					ShowToast("进入下一步失败");
				} else {
					ShowToast("进入下一步成功");
					final String sms_phone = et_forget_phone.getText()
							.toString();
					final String sms_code = et_forget_pwd.getText().toString();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								new HttpUtil();
								JSONObject json_sms = new JSONObject();
								json_sms.put("phone", sms_phone);
								json_sms.put("smscode", sms_code);
								// This post runs on a background thread. Its result is only printed, and
								// any exception is swallowed, so moving on never depends on it.
								String requrl_sms = HttpUtil
										.doPost(
												"https://appserver.service.example/api/"
														+ "verifycode"
														+ "/delaftercheck",
												json_sms.toString());
								int temp = Integer.valueOf(new JSONObject(requrl_sms)
										.getString("status"));
								if (1 == temp) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											System.out.println("删除短息成功");
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											System.out.println("删除短信失败");
										}
									});
								}

							} catch (Exception e) {
							}
						}
					}).start();
					// ForgetByResetActivity reads the token from App.rLogin, so it must be set
					// before that activity starts.
					App.rLogin = rLogin;
					intent = new Intent(ForgetByPhoneActivity.this,
							ForgetByResetActivity.class);
					startActivity(intent);
					// Finishing removes this step from the back stack, so back from the reset
					// screen skips it.
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
