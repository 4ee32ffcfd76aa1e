/*
 * Handles the first step of a password reset: the user requests an SMS code for a phone number,
 * then logs in with that code. Network calls run on plain threads and report back through mHandler
 * on the main thread. Message what 0 drives a 60-second countdown on the code button, what 1
 * carries the code request's reply, and what 2 signals a parsed login. On a non-empty token the
 * handler fires a request to delete the used code, stores the login in App.rLogin and opens the
 * reset screen. The code field stays disabled until a valid phone number has been submitted for a
 * code.
 */
package cn.selvenor.cbclient.ui.activity;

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
import cn.selvenor.cbclient.bean.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_forget_by_phone)
public class ForgetByPhoneActivity extends BaseActivity {

    @ViewInject(R.id.title_forget_phone)
    TitleBarView title;
    @ViewInject(R.id.et_forget_phone)
    EditText et_forget_phone;
    // 验证码
    @ViewInject(R.id.et_forget_pwd)
    EditText et_forget_pwd;

    @ViewInject(R.id.btn_forget_getcode)
    Button btn_forget_getcode;
    @ViewInject(R.id.btn_forget_phone)
    Button btn_forget_phone;
    /**
     * Seconds left before the code button is enabled again; set to 60 on request, decremented only
     * by the handler, and forced to 0 by any stop message.
     */
    int count;
    /**
     * Shared slot written from worker threads and the main thread; every send uses it immediately
     * after assigning it, so no earlier value is relied on.
     */
    private Message mMessage;

    /**
     * Set by the login worker thread before it posts what 2, which the handler then reads; null
     * when doPost returned no reply.
     */
    private ResultsLogin rLogin;
    private Intent intent;

    @OnClick({R.id.btn_forget_getcode, R.id.btn_forget_phone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_getcode:
                if (NetUtil.isNetworkAvailable(this)) {
                    final String str_et_phone = et_forget_phone.getText().toString();
                    boolean IsNo = isMobileNO(str_et_phone);
                    if (IsNo) {
                        // Disabled here on the main thread before the worker starts, so a second
                        // tap cannot fire another request while the countdown runs.
                        btn_forget_getcode.setEnabled(false);
                        count = 60;
                        et_forget_pwd.setEnabled(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil httpUtil = new HttpUtil();
                                JSONObject jsonObj;
                                try {
                                    // Called from the worker thread, but it only queues a delayed
                                    // message, so the countdown starts ticking while doPost is
                                    // still blocking.
                                    startCount();
                                    jsonObj = new JSONObject();
                                    jsonObj.put("phone", str_et_phone);
                                    String str = httpUtil.doPost("https://appserver.example/app/verifycode/getsmscode", jsonObj.toString());
                                    if (str != null) {
                                        mMessage = new Message();
                                        mMessage.what = 1;
                                        mMessage.obj = str;
                                        // The raw reply string goes to the handler, which parses
                                        // its status on the main thread.
                                        mHandler.sendMessage(mMessage);
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShowToast("网络无响应,请检查网络是否连接");
                                            }
                                        });
                                        // A null reply ends the countdown at once, so the button
                                        // comes back and the user can try again.
                                        stopCount();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    } else {
                        ShowToast("手机号不合法,请重新输入");
                        // Posts an immediate stop message, which resets the button label and count
                        // even though no countdown had started.
                        stopCount();
                        btn_forget_getcode.setEnabled(true);

                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                    // On this path the button was never disabled; the stop only resets its label
                    // and the count.
                    stopCount();
                }

                break;
            case R.id.btn_forget_phone:
                if (NetUtil.isNetworkAvailable(this)) {
                    final String et_phone = et_forget_phone.getText().toString();
                    final String et_code = et_forget_pwd.getText().toString();
                    // The empty check uses the trimmed text, while isMobileNO receives the raw
                    // text.
                    if (!et_phone.trim().equals("")) {
                        boolean IsNo = isMobileNO(et_phone);
                        if (IsNo) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtil httpUtil = new HttpUtil();

                                    JSONObject jsonObj;
                                    try {
                                        jsonObj = new JSONObject();
                                        jsonObj.put("phone", et_phone);
                                        jsonObj.put("smscode", et_code);
                                        String str = httpUtil.doPost("https://appserver.example/app/user/smscodelogin", jsonObj.toString());

                                        // 无响应时不解析
                                        rLogin = str != null ? new ResultsLogin(new JSONObject(str)) : null;
                                        // rLogin is null only when doPost returned null; a reply
                                        // that is not JSON throws instead and lands in the catch
                                        // below.
                                        if (rLogin != null) {
                                            mMessage = new Message();
                                            mMessage.what = 2;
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
                                        // A parse failure shows the generic failure toast rather
                                        // than the no-response one.
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShowToast("进入下一步失败");
                                            }
                                        });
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

        }
    }


    private void startCount() {
        // Queues a tick one second ahead; each tick that finds count > 0 calls this again, which
        // forms the countdown loop.
        mMessage = mHandler.obtainMessage(0);
        mMessage.obj = true;
        mHandler.sendMessageDelayed(mMessage, 1000);
    }

    private void stopCount() {
        // obj false sends the next tick into the reset branch. A tick already queued with true
        // then finds count at 0 and resets again, with no further effect.
        mMessage = mHandler.obtainMessage(0);
        mMessage.obj = false;
        mHandler.sendMessageDelayed(mMessage, 0);

    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    boolean flag = (Boolean) msg.obj;
                    // Trace: starting from 60, the labels show 59 down to 0 at one-second steps,
                    // and the tick after 0 resets the button, so it is enabled again about 61
                    // seconds after the tap.
                    if (count > 0 && flag) {
                        btn_forget_getcode.setText(--count + "秒后再重新获取");
                        startCount();
                    } else {
                        count = 0;
                        btn_forget_getcode.setText("重新获取");
                        btn_forget_getcode.setEnabled(true);
                    }
                    break;
                case 1:
                    try {
                        String obj = (String) msg.obj;
                        JSONObject j = new JSONObject(
                                obj);
                        int iStatus = j.getInt("status");
                        // Status 0 shows the server's info text and stops the countdown, and -1
                        // only stops it. Any other status leaves the countdown running, as does a
                        // reply that is not JSON or lacks a status, since that exception is caught
                        // below.
                        switch (iStatus) {
                            case 0:
                                String obj2 = (String) msg.obj;
                                JSONObject jsonObject = new JSONObject(obj2);
                                String iInfo = jsonObject.getString("info");
                                ShowToast(iInfo);
                                stopCount();
                                break;
                            case -1:
                                stopCount();
                                break;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case 2:

                    // rLogin is non-null here because what 2 is sent only after a successful
                    // parse; an empty token is treated as failure.
                    if (!(rLogin.getToken().equals(""))) {
                        ShowToast("进入下一步成功");
                        // Read on the main thread before the worker starts, so the worker uses
                        // these copies instead of touching the views.
                        final String delPhone = et_forget_phone.getText().toString();
                        final String delCode = et_forget_pwd.getText().toString();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        try {
                            HttpUtil htf = new HttpUtil();
                            JSONObject json = new JSONObject();

                            //删除动态密码
                            json.put("phone", delPhone);
                            json.put("smscode", delCode);
                            // This request runs on a worker thread. Any exception, including a
                            // null or non-JSON reply, is swallowed, so the flow continues whatever
                            // the deletion outcome.
                            String str2 = htf.doPost("https://appserver.example/app/verifycode/delaftercheck", json.toString());
                            JSONObject jsonobject = new JSONObject(str2);
                            String str = jsonobject.getString("status");
                            int temp = Integer.valueOf(str);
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
                        // The login is stored and the reset screen opened without waiting for the
                        // deletion thread to finish.
                        App.rLogin = rLogin;
                        intent = new Intent(ForgetByPhoneActivity.this,
                                ForgetByResetActivity.class);
                        startActivity(intent);
                    } else {
                        ShowToast("进入下一步失败");
                    }

                    break;
            }
        }
    };


    @Override
    public void selfadaption(DimensUitl dimenUtil) {

        et_forget_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                et_forget_phone, 0.08));
        et_forget_pwd.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                et_forget_pwd, 0.08));
        btn_forget_getcode.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                btn_forget_getcode, 0.07));
        btn_forget_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                btn_forget_phone, 0.08));

    }

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
    }

    private void initTitleBar() {
        title.setTvCenterText("忘记登录密码");
        // The code field stays disabled until a code request passes the phone check, which enables
        // it.
        et_forget_pwd.setEnabled(false);
    }
}
