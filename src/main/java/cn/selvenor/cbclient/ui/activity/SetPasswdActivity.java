/*
 * Lets the logged-in user set a new password, typed twice. A click checks, in order, network
 * availability, that both fields are non-empty and that they match; then submit posts the token
 * and password on a worker thread. mHandler receives the parsed status: 1 shows success and closes
 * the page, and 0 shows failure. The worker sends 0 itself when the reply is null or its status
 * cannot be parsed.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码页面
 */
@ContentView(R.layout.activity_setpasswd)
public class SetPasswdActivity extends BaseActivity {

    @ViewInject(R.id.title_setpasswd)
    TitleBarView title;
    @ViewInject(R.id.btn_setpasswd_affirm)
    Button btn_affirm;
    @ViewInject(R.id.tv_setpasswd_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_setpasswd_email)
    TextView tv_email;
    @ViewInject(R.id.et_setpasswd)
    EditText et_passwd;
    @ViewInject(R.id.et_setpasswd_affirm)
    EditText et_passwd_affirm;
    /**
     * Counts password mismatches. The first mismatch only toasts "输入有误". The second resets the
     * counter to 0, explains the mismatch and clears both fields. The counter is not reset on
     * success or on an empty-field error.
     */
    int time = 0;
    @OnClick({ R.id.btn_setpasswd_affirm})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.btn_setpasswd_affirm:
                // 提交服务器判断
                if(NetUtil.isNetworkAvailable(this)){
                    String passwd = et_passwd.getText().toString();
                    String passwdAgin = et_passwd_affirm.getText().toString();
                    // TextUtils.isEmpty is true for null or zero length, so a password made only
                    // of spaces still passes this check.
                    if(!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(passwdAgin)){
                        if(passwd.equals(passwdAgin)){
                            submit(passwd);
                        }else{
                            time++;
                            if(time<2){
                                ShowToast("输入有误");
                            }else{
                                time = 0;
                                ShowToast("两次密码输入内容不一致，请重新输入");
                                et_passwd.setText("");
                                et_passwd_affirm.setText("");
                            }
                        }
                    }else{
                        ShowToast("输入不能为空");
                    }
                }else{
                    ShowToast(R.string.check_the_network_connection);
                }
                break;
        }
    }
    /**
     * Created with the activity on its thread, so finish() and the toasts run there. Status values
     * other than 1 and 0 are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ShowToast("修改密码成功");

                    finish();
                    break;
                case 0:
                    ShowToast("修改密码失败");
                    break;
            }
        }
    };
    private void submit(final String passwd) {// 提交服务器判断
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil httpUtil = new HttpUtil();

                try {
                    JSONObject params = new JSONObject();
                    params.put("token", App.rLogin.getToken());
                    params.put("pwd", passwd);
                    String str= httpUtil.doPost("https://appserver.example/app/user/changepwd", params.toString());
                    if (str!= null) {
                        Message mMessage = new Message();
                        // A response without a numeric status throws here and is reported as a
                        // failure.
                        int status =Integer.valueOf(new JSONObject(str).getString("status"));
                        mMessage.what = status;
                        mHandler.sendMessage(mMessage);
                    }else {
                        System.out.println("请检查网络连接情况！");
                        // A null reply is treated like a server failure and shows the failure
                        // toast.
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        // The button and both password fields get their layout params from DimensUitl, each with
        // the same factor of 0.08.
        btn_affirm.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_affirm, 0.08));
        et_passwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_passwd, 0.08));
        et_passwd_affirm.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_passwd_affirm, 0.08));
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        title.setTvCenterText("设置密码");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
