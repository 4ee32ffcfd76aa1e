/*
 * Lets a signed-in session set a new password. The click handler checks the network and reads the
 * password field. An empty value is refused with a toast; otherwise a worker thread posts the
 * session token and the password as JSON. The response's status string travels to mHandler on the
 * main thread, and a status of 1 shows success and opens ForgetBySucceedActivity. A missing
 * response or any exception is reported by toasts posted through runOnUiThread.
 */
package cn.selvenor.cbclient.ui.activity;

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

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_forget_by_reset)
public class ForgetByResetActivity extends BaseActivity {

	@ViewInject(R.id.title_forget_reset)
	TitleBarView title;
	
	@ViewInject(R.id.et_forget_reset_pwd)
	EditText et_pwd;
	
	@ViewInject(R.id.btn_forget_reset)
	Button btn_forget_reset;
	
	private Intent intent;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		et_pwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_pwd, 0.08));
		btn_forget_reset.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_forget_reset, 0.08));
	}


	@OnClick(R.id.btn_forget_reset)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_reset:
			// When NetUtil reports no network, the click does nothing at all and shows no toast.
			if(NetUtil.isNetworkAvailable(this)){
				// This is final so the anonymous Runnable below can capture the value typed at
				// click time.
				final String pwd_String =et_pwd.getText().toString();
				if(TextUtils.isEmpty(pwd_String)){
					ShowToast("密码不能为空");
				}else{
					// The HTTP call runs on its own thread, and results come back through mHandler
					// or runOnUiThread.
					Runnable r =new Runnable() {
						
						@Override
						public void run() {
							HttpUtil internet =new HttpUtil();
							try {
								JSONObject parameter = new JSONObject();
								
								// App.rLogin must already hold the login result; if it were null,
								// the NullPointerException would land in the catch below and show
								// the failure toast.
								parameter.put("token", App.rLogin.getToken());
								parameter.put("pwd", pwd_String);
								
								String response =HttpUtil.doPost("https://appserver.example/app/user/changepwd", parameter.toString());
								
								// A null response means no reply was received; it gets its own
								// toast instead of a status message.
								if(response != null){
									Message mMessage  =new Message();
									mMessage.what=0;
									JSONObject	status = new JSONObject(response);
									// If the body is not JSON or has no "status" key,
									// JSONException goes to the catch and the generic failure
									// toast is shown.
									mMessage.obj =status.getString("status");
									
									// mHandler was built with the no-argument constructor during
									// activity construction, so it handles this message on the
									// main thread.
									mHandler.sendMessage(mMessage);
								}else{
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
					};
					Thread t =new Thread(r);
					t.start();
				}
			}
			break;

		default:
			break;
		}
	}
	//在Handler对象中重新handleMessage方法中接收数据
		Handler mHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The status string is parsed as an integer, so "1" selects success and any
					// other number is silently ignored.
					switch (Integer.valueOf((String)msg.obj)) {
					case 1: //成功
						ShowToast("修改密码成功");
						// This screen is not finished here, so it stays on the back stack below
						// the success screen.
						Intent intent =new Intent(ForgetByResetActivity.this, ForgetBySucceedActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				default:
					break;
				}
			}
		};
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}
	private void initTitleBar() {
		title.setTvCenterText("忘记登录密码");
	}
}
