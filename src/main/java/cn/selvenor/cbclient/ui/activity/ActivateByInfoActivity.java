/*
 * Sends the user's SN code, together with the name and phone of the logged-in user, to the
 * activation check endpoint and picks the next screen from the reply. A tap checks the network and
 * the SN length, then activate swaps the form for a spinning loader whose start launches
 * ActivateRunnable on a worker thread. The worker stores its outcome in the volatile fields index
 * and mstrErrorInfo. The animation's end handler on the UI thread reads them and then waits, shows
 * the error screen and restores the form, or opens the main screen and closes all activities.
 */
package cn.selvenor.cbclient.ui.activity;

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
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_activate_by_info)
public class ActivateByInfoActivity extends BaseActivity {
    @ViewInject(R.id.title_info)
    TitleBarView title;
    @ViewInject(R.id.btn_activate_info)
    Button btn_activate_info;
    @ViewInject(R.id.et_activate_name)
    EditText et_activate_name;
    @ViewInject(R.id.et_activate_phone)
    EditText et_activate_phone;
    @ViewInject(R.id.et_activate_sn)
    EditText et_activate_sn;
    @ViewInject(R.id.img_activate_info)
    ImageView img_loading;
    @ViewInject(R.id.scroll_activate_info)
    ScrollView scroll_info;
    @ViewInject(R.id.ly_activate_info)
    LinearLayout ly_activate_info;
    Intent intent;
    String sN = null;
    /**
     * Holds the server's info text for a status of 0. After an exception it keeps its earlier
     * value, which is null before any failed reply.
     */
    volatile String mstrErrorInfo;
    /**
     * index carries the server result from the worker thread to onAnimationEnd. 1 means success. 0
     * means failure, and is also the default and the value set after any exception. -1 means the
     * request is still running. Other values match no case and do nothing.
     */
    volatile int index = 0;
    @OnClick(R.id.btn_activate_info)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activate_info:
                if (NetUtil.isNetworkAvailable(this)) {
                    sN = et_activate_sn.getText().toString();
                    // Only an SN of exactly 15 characters is sent; a 14- or 16-character code gets
                    // the same toast.
                    if (!TextUtils.isEmpty(sN) && sN.length() == 15) {
                        activate();
                    } else {
                        ShowToast("您的SN码不足15位");
                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }
                break;

        }
    }

    private void activate() {
        // Hides the form and shows the loading area that holds the spinner.
        scroll_info.setVisibility(View.GONE);
        ly_activate_info.setVisibility(View.VISIBLE);
        // The spinner rotates about its centre at 3 s per turn. A repeat count of 5 gives 6 turns
        // in total, so onAnimationEnd reads the result about 18 s after start, or later if the
        // request has not answered by then.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(5);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setStartOffset(0);
        img_loading.startAnimation(animation);
        // The listener is attached after startAnimation. This still works because the animation
        // begins on a later draw pass, and that pass calls onAnimationStart.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                title.setTvCenterText(R.string.app_name);
                // The request starts with the animation, and its outcome is read when the
                // animation ends. A request still running at that point is waited for.
                index = -1;
                // The SN and the text of both fields are read here, on the UI thread, and handed
                // to the worker as fixed values.
                new Thread(new ActivateRunnable
                        (App.rLogin.getToken(), sN,
                                et_activate_phone.getText().toString(),
                                et_activate_name.getText().toString())).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                switch (index) {
                    case -1:
                        // Polls every 500 ms by calling this handler again with the same animation
                        // until the worker writes a value other than -1.
                        img_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onAnimationEnd(animation);
                            }
                        }, 500);
                        break;
                    case 0:
                        ShowToast(mstrErrorInfo);
                        intent = new Intent(ActivateByInfoActivity.this, ActivateByErrorActivity.class);
                        startActivity(intent);
                        // Restores the title and the form so the user can enter another SN after
                        // returning from the error screen.
                        title.setTvCenterText(R.string.activate_app);
                        scroll_info.setVisibility(View.VISIBLE);
                        ly_activate_info.setVisibility(View.GONE);
                        break;
                    case 1:
                        intent = new Intent(ActivateByInfoActivity.this, MainFragmentActivity.class);
                        startActivity(intent);
                        finshAllActivity();
                        break;


                }


            }
        });


    }

    /**
     * Runs on the worker thread, performs the POST and writes the result into index.
     */
    class ActivateRunnable implements Runnable {
        String token;
        String boxid;
        String phone;
        String username;

        ActivateRunnable(String token, String boxid, String phone, String username) {
            this.token = token;
            this.boxid = boxid;
            this.phone = phone;
            this.username = username;
        }

        @Override
        public void run() {
            try {
                new HttpUtil();
                JSONObject bean = new JSONObject();
                // The SN travels as boxid, next to the token and the read-only name and phone.
                bean.put("token",token)
                        .put("boxid",boxid)
                        .put("phone",phone)
                        .put("username",username);
                String result =  HttpUtil.doPost("https://appserver.example/app/user/boxidcheck",bean.toString());
                JSONObject jsonObject = new JSONObject(result);
                // status arrives as a string and is parsed, so a reply of {"status":"1"} sets
                // index to 1. A missing key or a non-numeric value throws, and the catch sets 0.
                int status = Integer.valueOf(jsonObject.getString("status"));
                if(0 == status)
                {
                    mstrErrorInfo = jsonObject.getString("info");
                }
                // index is written after mstrErrorInfo, so once the UI thread sees 0 from a server
                // reply, that reply's info text is already visible to it.
                index = status;
            } catch (Exception e) {
                e.printStackTrace();
                index = 0;
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // Name and phone come from the login and are locked, leaving only the SN editable.
        et_activate_name.setText(App.rLogin.getName());
        et_activate_name.setEnabled(false);
        et_activate_phone.setText(App.rLogin.getPhone());
        et_activate_phone.setEnabled(false);
    }

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        // Each field and the button are sized with the same 0.08 factor.
        et_activate_name.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_activate_name, 0.08));
        et_activate_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_activate_phone, 0.08));
        et_activate_sn.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_activate_sn, 0.08));
        btn_activate_info.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_activate_info, 0.08));
    }


    private void initTitleBar() {
        title.setTvCenterText(R.string.activate_app);

    }
}
