/*
 * Second step of the password reset: it sends a new password using the token saved by the phone
 * step. Tapping the button checks the password rule, network access and that the field is not
 * empty. It then posts the token and password to "changepwd" on a background thread. The reply's
 * "status" string goes to mHandler as message 0. Only status 1 moves on to
 * ForgetBySucceedActivity.
 */
package cn.selvenor.cbclient.core.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.StringUtils;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 重置密码
 *
 */
@ContentView(R.layout.activity_forget_by_reset)
public class ForgetByResetActivity extends BaseActivity {
	@ViewInject(R.id.title_forget_reset)
	TitleBarView title;
	@ViewInject(R.id.et_forget_reset_pwd)
	EditText et_pwd;
	@ViewInject(R.id.btn_forget_reset)
	Button btn_forget_reset;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		et_pwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_pwd, 0.08));
		btn_forget_reset.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				btn_forget_reset, 0.08));
	}

	@Override
	public void init(Bundle bundle) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("忘记密码-重置");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@OnClick({ R.id.btn_forget_reset })
	public void onClick(final View view)
	{
		switch (view.getId()) {
		case R.id.btn_forget_reset:
			// checkPassword tests the trimmed text, while the password sent to the server below is
			// the untrimmed text.
			if (checkPassword())
			{
				if (NetUtil.isNetworkAvailable(this)) {
					final String pwd_String = et_pwd.getText().toString();
					if (TextUtils.isEmpty(pwd_String)) {
						ShowToast("密码不能为空");
						return;
					}

					// 重置
					new Thread(new Runnable() {
						@Override
						public void run() {
							new HttpUtil();
							try {
								JSONObject json_data = new JSONObject();
								// App.rLogin is set by ForgetByPhoneActivity just before it opens
								// this screen.
								json_data.put("token", App.rLogin.getToken());
								json_data.put("pwd", pwd_String);
								String requrl = HttpUtil.doPost(
										"https://appserver.service.example/api/"
												+ "user" + "/changepwd",
										json_data.toString());
								if (requrl != null) {
									Message mMessage = new Message();
									mMessage.what = 0;
									// Only the "status" string is passed to the handler. Any
									// exception, such as a non-JSON reply or a missing key, is
									// reported to the user with a failure message.
									mMessage.obj = new JSONObject(requrl)
											.getString("status");
									mHandler.sendMessage(mMessage);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowToast("网络无响应,请检查网络是否连接");
										}
									});
								}
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ShowToast("修改密码失败,请稍后重试");
									}
								});
							}
						}
					}).start();
				}
			}
			break;
		}
	}

	private boolean checkPassword()
	{
		// The rule itself is in StringUtils.isPwdMatchRule. The toast describes it as 8 to 16
		// characters that mix letters with digits or symbols.
		if (!StringUtils.isPwdMatchRule(et_pwd.getText().toString().trim()))
		{
			ShowToast("密码长度8-16位，请使用字母加数字或符号组合");
			return false;
		}
		return true;
	}

	/**
	 * Created with the activity, so it runs on the main thread and can start the next screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String status = (String) msg.obj;
				// The status string is parsed as an integer. Status 1 shows success and opens the
				// final screen, and any other value changes nothing on screen.
				switch (Integer.valueOf(status)) {
				case 1:
					ShowToast("修改密码成功");
					Intent intent = new Intent(ForgetByResetActivity.this,
							ForgetBySucceedActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}

	};
}
