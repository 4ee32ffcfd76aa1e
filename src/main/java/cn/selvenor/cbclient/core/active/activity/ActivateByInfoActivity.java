/*
 * Collects the activation details and checks them with the server. The SN can be typed or filled
 * in by a scan screen started for a result. Confirming hides the form and starts a rotating
 * loading image. When that animation begins, a worker thread posts the token, SN, phone and name
 * and records the server status in index. When the animation ends, index decides the next step:
 * keep polling every half second, reopen the form behind an error screen, or go to the main
 * screen.
 */
package cn.selvenor.cbclient.core.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 填写激活信息
 */
@ContentView(R.layout.activity_activate_by_info)
public class ActivateByInfoActivity extends BaseActivity {
    // 标题栏
    @ViewInject(R.id.title_info)
    TitleBarView title;

    @ViewInject(R.id.scroll_activate_info)
    ScrollView scroll_info; // 填写激活信息
    @ViewInject(R.id.ly_activate_info)
    LinearLayout ly_activate_info; // 检查激活信息
    @ViewInject(R.id.et_activate_name)
    EditText et_activate_name; // 姓名
    @ViewInject(R.id.et_activate_sn)
    EditText et_activate_sn; // SN码
    @ViewInject(R.id.et_activate_phone)
    EditText et_activate_phone; // 手机号
    @ViewInject(R.id.btn_activate_info)
    Button btn_activate_info; // 确定激活按钮
    @ViewInject(R.id.img_scan)
    ImageView imgScan; // 二维码扫描按钮
    @ViewInject(R.id.img_activate_info)
    ImageView img_loading; // 加载背景

    /**
     * Set by the scan result and reread from the SN field on each confirm, so only the field's
     * text is sent.
     */
    private String sN = null; // 存放扫描sn码
    /**
     * Matched against the request code in onActivityResult to pick out the scan result.
     */
    private final int SCANNIN_GREQUEST_CODE = 50; // 二维码扫描

    Intent intent;
    /**
     * Written by the worker only when status is 0 and shown as a toast on that path. If the worker
     * throws, it keeps its earlier value.
     */
    volatile String mstrErrorInfo;
    /**
     * Server status of the last check: 1 means activated, 0 means failed, -1 while the check is
     * still running. It is written by the worker thread and read when the loading animation ends.
     */
    volatile int index = 0; // 验证信息
    /**
     * Carries the four request values captured on the UI thread, so the worker never reads views.
     */
    class ActivateRunnable implements Runnable {
        String token;
        String boxid; // 盒子sn码
        String phone; // 手机号码
        String username; // 用户名

        ActivateRunnable(String _token, String _boxid, String _phone, String _username) {
            token = _token;
            boxid = _boxid;
            phone = _phone;
            username = _username;
        }

        @Override
        public void run() {
            try {
                new HttpUtil();
                JSONObject postObject = new JSONObject();
                postObject.put("token", token).put("boxid", boxid).put("phone", phone).put("username", username);

                String result = HttpUtil.doPost("https://appserver.vendor.example/App/user/boxidcheck",
                        postObject.toString());
                JSONObject resultObject = new JSONObject(result);
                // The status arrives as a string and is parsed here. A non-numeric value throws
                // and ends in the catch, which sets 0.
                int status = Integer.valueOf(resultObject.getString("status"));
                if (status == 0) {
                    mstrErrorInfo = resultObject.getString("info");
                }
                // The message is written before index, and both fields are volatile. So when the
                // UI thread reads 0, it also sees the message.
                index = status;
            } catch (Exception e) {
                e.printStackTrace();
                // Network, JSON and parse failures all count as status 0 and take the failure
                // path.
                index = 0;
            }
        }

    }

    // 控件点击事件处理
    @OnClick({
            R.id.img_scan, R.id.btn_activate_info
    })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_scan:
                /**
                 * 二维码扫描
                 */

                Intent scanintent = new Intent(this, MipcaActivityCapture.class);
                // The scanned code comes back in onActivityResult under this request code.
                startActivityForResult(scanintent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.btn_activate_info:

                /**
                 * 激活盒子
                 */
                if (NetUtil.isNetworkAvailable(this)) {
                    // The network is checked before the SN, and an empty SN only shows a toast.
                    sN = et_activate_sn.getText().toString();
                    if (!TextUtils.isEmpty(sN)) {
                        activate();
                    } else {
                        ShowToast("您输入的SN码为空");
                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled scan leaves the SN field unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case SCANNIN_GREQUEST_CODE:
                        if (data != null) {
                            // The scanner returns the code under the "sncode" extra. Writing it
                            // into the field is what makes the confirm button send it.
                            sN = data.getStringExtra("sncode");
                            et_activate_sn.setText(sN);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
    }

    // 激活以及信息验证
    private void activate() {
        // Swaps the form for the loading view. The failure path swaps them back.
        scroll_info.setVisibility(View.GONE);
        ly_activate_info.setVisibility(View.VISIBLE);

        // 动画播放
        RotateAnimation animation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Six passes of 3000 ms: the result is checked about 18 seconds after the animation
        // starts, and then every half second until the request has answered.
        animation.setRepeatCount(5);
        animation.setDuration(3000);
        // Keeps the image at its last rotation after the sixth pass.
        animation.setFillAfter(true);
        animation.setStartOffset(0);
        img_loading.startAnimation(animation);
        // startAnimation only schedules the animation. onAnimationStart fires when the image is
        // first drawn, which is after this listener is attached.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                title.setTvCenterText(R.string.activate_app);

                // The status is marked as pending before the worker starts, so onAnimationEnd
                // waits for the worker instead of acting on a stale result.
                index = -1;
                // The token comes from the login. Name and phone come from the locked fields
                // filled in init.
                new Thread(new ActivateRunnable(App.rLogin.getToken(), sN, et_activate_phone.getText().toString(),
                        et_activate_name.getText().toString())).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // A status other than -1, 0 or 1 leaves the loading view shown and the form hidden.
                switch (index) {
                    // 验证还未返回，稍后再看
                    case -1:
                        // Calls this method again every 500 ms. For example, if the request
                        // answers at 19.2 s, the checks run at 18.0, 18.5, 19.0 and 19.5 s, and
                        // the 19.5 s check acts on the result.
                        img_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onAnimationEnd(animation);
                            }
                        }, 500);
                        break;
                    // 验证如果不成功，重新输入验证信息
                    case 0:
                        ShowToast(mstrErrorInfo);
                        // The error screen opens on top while the form is restored underneath, so
                        // finishing the error screen lands on an editable form.
                        intent = new Intent(ActivateByInfoActivity.this, ActivateByErrorActivity.class);
                        startActivity(intent);

                        title.setTvCenterText(R.string.activate_app);
                        scroll_info.setVisibility(View.VISIBLE);
                        ly_activate_info.setVisibility(View.GONE);
                        break;
                    // 验证成功，直接进入主界面
                    case 1:
                        intent = new Intent(ActivateByInfoActivity.this, MainFragmentActivity.class);
                        startActivity(intent);

                        // Starts the main screen first and then calls finshAllActivity.
                        finshAllActivity();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();

        // 设置姓名，手机号码 并不能修改
        et_activate_name.setText(App.rLogin.getName());
        // Name and phone come from the login and cannot be edited, so only the SN varies between
        // attempts.
        et_activate_name.setEnabled(false);
        et_activate_phone.setText(App.rLogin.getPhone());
        et_activate_phone.setEnabled(false);
    }

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        et_activate_name.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_activate_name, 0.08d));
        et_activate_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_activate_phone, 0.08d));
        // The SN field takes RelativeLayout params, unlike the other fields, to match its parent.
        et_activate_sn.setLayoutParams(dimenUtil.getParamsByRelativeLayout(et_activate_sn, 0.08d));
        btn_activate_info.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_activate_info, 0.08d));
    }

    // TitleBar初始化
    private void initTitleBar() {
        title.setTvCenterText(R.string.activate_app);
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
