/*
 * Runs the mail or phone-and-password login screen and then sends the user to the activation
 * screen or the main screen. A click on the login button checks the network and that both fields
 * are not blank, then starts LoginTask, which posts the name and password as JSON and parses the
 * reply into a ResultsLogin. A non-empty token is stored in App.rLogin, and a what=0 message is
 * sent to the handler. The handler posts that token on a worker thread to query activation status,
 * gets the body back as a what=1 message, and picks the next screen from its status. The shared
 * progress dialog is shown before the login request and cancelled on every failure branch and on
 * each of the two status branches.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsLogin;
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

@ContentView(R.layout.activity_login_mail)
public class LoginByMailActivity extends BaseActivity {

    @ViewInject(R.id.ly_login_mail_bg) LinearLayout ly_login_mail_bg;
    @ViewInject(R.id.title_mail) TitleBarView title;// 标题栏
    @ViewInject(R.id.et_mail_username) EditText et_username; // 用户名
    @ViewInject(R.id.et_mail_pwd) EditText et_pwd;// 密码
    @ViewInject(R.id.btn_login_mail) Button btn_login;// 登陆
    public Intent intent;
    /**
     * Filled in onClick just before LoginTask starts; the same two strings are passed to the task
     * as its arguments.
     */
    String et_username_String, et_pwd_String; // 字符串化的用户名和密码
    /**
     * Written by doInBackground on a worker thread and read again in onPostExecute to set
     * App.rLogin.
     */
    ResultsLogin rLogin = null; // 登陆请求返回的JSON数据
    ProgressDialog progressDialg; // 进度条
    boolean flag = false;
    JSONObject data;
    
    /**
     * 绑定控件点击事件
     */
    @OnClick({R.id.tv_login_forget,R.id.tv_login_phone,R.id.btn_login_mail})
    public void onClick(View view){
        switch (view.getId()) {
        case R.id.btn_login_mail:
			if (NetUtil.isNetworkAvailable(this)) {
				try {
					long fristTime = App.fristTime;
					long currentTime = System.currentTimeMillis();
					et_username_String = et_username.getText().toString();
					et_pwd_String = et_pwd.getText().toString();
					System.out.println("===========" + et_username_String);
					if (!et_username_String.trim().equals("")) {
						if (!et_pwd_String.trim().equals("")) {
							LoginTask loginTask = new LoginTask();
							// The username becomes str[0] and the password str[1] in
							// doInBackground.
							loginTask.execute(et_username_String, et_pwd_String);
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
        	intent = new Intent(this, ForgetByPhoneActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_login_phone:
        	// Opens the phone login screen, and finish then removes this screen so Back does not
        	// return to it.
        	SetBack2PhoneLogin();
        	finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // Created once here and reused by every login attempt; onPreExecute shows it and each end
        // branch cancels it.
        progressDialg = initProgressDialog(this, 0, "正在登录......");// 初始化进度条
        mMessage = new Message();
        // Prefills the fields from values savaShared stored after an earlier accepted login; the
        // default "" leaves them empty on first use.
        et_username.setText(SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_MAIL, ""));
        // Moves the cursor to the end of the prefilled text.
        et_username.setSelection((et_username.getText().toString().length()));
        et_pwd.setText(SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_MAIL_PWD, ""));
        et_pwd.setSelection((et_pwd.getText().toString().length()));
    }

    /**
     * 保存用户名和密码到本地
     */
    private void savaShared() {
        // Reads the fields at the time of the call; both callers run only after the server has
        // accepted the login and returned an activation status.
        SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_MAIL, et_username.getText()
                .toString());
        SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_MAIL_PWD, et_pwd.getText().toString());
    }

    private void initTitleBar() {
        title.setImgLeftResource(R.drawable.back);
        title.setTvCenterText(R.string.login);
        title.setLyLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	SetBack2PhoneLogin();
                LoginByMailActivity.this.finish();
            }
        });
    }

    @Override
    public void selfadaption(DimensUitl dimesUtil) {
        DimensUitl dimesUtil1 = new DimensUitl();
        // The input fields and the button get the same factor, 0.08, and the background layout
        // gets 0.5.
        et_username.setLayoutParams(dimesUtil1.getParamsByLinearLayout(et_username, 0.08d));
        et_pwd.setLayoutParams(dimesUtil1.getParamsByLinearLayout(et_pwd, 0.08d));
        btn_login.setLayoutParams(dimesUtil1.getParamsByLinearLayout(btn_login, 0.08d));
        ly_login_mail_bg.setLayoutParams(dimesUtil1.getParamsByLinearLayout(ly_login_mail_bg, 0.5d));
    }
    /**
     * 登陆网络请求
     */
    public class LoginTask extends AsyncTask<String, String, ResultsLogin> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialg.show();
        }

        @Override
        protected ResultsLogin doInBackground(String... str) {
            // Reset first so a failed request returns null and not the previous attempt's result.
            rLogin = null;
            HttpUtil httpUtil = new HttpUtil();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", str[0]);
                jsonObject.put("pwd", str[1]);
                String string = HttpUtil.doPost("https://appserver.example/app/user/userlogin", jsonObject.toString());// 向服务器发送请求
                 // A null reply means the server gave no response.
                 if (string != null) {
                    rLogin = new ResultsLogin(new JSONObject(string));
                } else {
                    // The toast is posted to the UI thread because doInBackground runs on a worker
                    // thread; onPostExecute then also receives null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast("网络无响应,请检查网络是否连接");
                        }
                    });
                }

            } catch (JSONException e) {
                // If the reply cannot be parsed, rLogin stays null and onPostExecute handles it
                // like no response.
                e.printStackTrace();
            }
            return rLogin;
        }

        @Override
        protected void onPostExecute(ResultsLogin result) {
            super.onPostExecute(result);
            if (result != null) {
                // 返回token
                if (!result.getToken().equals("")) {
                	// Must be set before the message is sent, because handler case 0 reads the
                	// token from App.rLogin.
                	App.rLogin = rLogin;
                    Message mMessage = new Message();
                    mMessage.what=0;
                    handler.sendMessage(mMessage);
                } else {
                    ShowToast("账号或密码输入有误");
                    progressDialg.cancel();
                }
            } else {
                ShowToast(R.string.check_the_network_connection);
                progressDialg.cancel();
            }
        }

    }

	/**
	 * Created with no Looper while the activity is being built, so handleMessage runs on that
	 * thread's queue, the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case 0:
            	//刷新激活状态，然后跳转
            	if (NetUtil.isNetworkAvailable(getBaseContext())) {
            		// The activation query runs on a new thread, and its result comes back to this
            		// handler as message 1.
            		new Thread(new Runnable() {	
					@Override
					public void run() {
						try {
							HttpUtil httpUtil = new HttpUtil();
							JSONObject params = new JSONObject();
							params.put("token", App.rLogin.getToken());
							String entity = HttpUtil.doPost("https://appserver.example/app/user/queryactive", params.toString());
							System.out.println("----------------------"+entity);
							if (entity != null) {
								Message msg = new Message();
								msg.what=1;
								// The raw response body travels as msg.obj and is parsed in case
								// 1.
								msg.obj=entity;
								handler.sendMessage(msg);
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
				}).start();
						
				} else {
					ShowToast(R.string.check_the_network_connection);
					progressDialg.cancel();
				}
            	
            	
            	
            	break;
            case 1:
            	String entity = (String) msg.obj;
            	 JSONObject jsonObject;
 				try {
 					jsonObject = new JSONObject(entity);
 					// The status is read as a string and then converted, so "0" becomes 0; a
 					// non-numeric value throws NumberFormatException, which is caught below.
 					int temp2 = Integer.valueOf(jsonObject.getString("status"));
 					switch(temp2) {		
 					case 0:
 						// 如果没有激活
 						intent = new Intent(LoginByMailActivity.this,
 								ActivateBySelectActivity.class);
 						startActivity(intent);// 跳转激活页面
 						// Credentials are saved before finshAllActivity closes the screens.
 						savaShared();
 						progressDialg.cancel();
 						finshAllActivity();
 						break;
 					case 1:
 						// 已激活
 						ShowToast("登录成功");
 						// Records the mail login in the "lastinfo" preferences before opening the
 						// main screen.
 						SetMailLoginStatus();
 						intent = new Intent(LoginByMailActivity.this,
 								MainFragmentActivity.class);
 						startActivity(intent);
 						savaShared();
 						progressDialg.cancel();
 						finshAllActivity();
 						break;
 					}
 					
 				} catch (NumberFormatException e) {
 					e.printStackTrace();
 					ShowToast(R.string.check_the_network_connection);
 					progressDialg.cancel();
 				} catch (JSONException e) {
 					e.printStackTrace();
 					ShowToast(R.string.check_the_network_connection);
 					progressDialg.cancel();
 				}      	
            	break;
            }
		}
	};
	
	Message mMessage;

	private void SetMailLoginStatus() {
		// commit writes "laststatus" = "1" at once and waits for it to finish, rather than writing
		// in the background.
		SharedPreferences settings = getSharedPreferences("lastinfo", MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString("laststatus", "1");    
		editor.commit(); 
	}
	
	private void SetBack2PhoneLogin() {
		// Only starts the phone login screen; both callers call finish themselves afterwards.
		Intent intent = new Intent(this, LoginByPhoneActivity.class);
		startActivity(intent);
	}


}
