/*
 * Shows the activation guide screen, with a flashlight switch and a button that opens the form for
 * entering activation details. init sets up the title bar and the switch. Turning the switch on
 * calls startFlashlight, and turning it off calls stopFlashlight. Pausing, destroying or pressing
 * back all call stopFlashlight, so leaving the screen turns the light off.
 */
package cn.selvenor.cbclient.core.active.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.SwitchView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 激活App
 */
@ContentView(R.layout.activity_activate)
public class ActivateActivity extends BaseActivity {
    @ViewInject(R.id.title_activate)
    TitleBarView title; // 标题栏

    @ViewInject(R.id.switch_activate)
    SwitchView switch_activate; // 闪光灯开关
    @ViewInject(R.id.btn_activate)
    Button btn_activate;
    @ViewInject(R.id.img_activate)
    ImageView img_activate; // 提示图
    @ViewInject(R.id.scroll_activate)
    ScrollView scrollView; // 引导说明
    @ViewInject(R.id.ly_activate_info)
    LinearLayout ly_info; // 填写激活信息

    /**
     * Holds the intent for the last launch from the button and is replaced on each click.
     */
    private Intent intent = null;

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        // The button takes RelativeLayout params and the image takes LinearLayout params, so each
        // call has to match the parent type the layout gives that view.
        btn_activate.setLayoutParams(dimenUtil.getParamsByRelativeLayout(btn_activate, 0.08d));
        img_activate.setLayoutParams(dimenUtil.getParamsByLinearLayout(img_activate, 0.4d));
    }

    @OnClick(R.id.btn_activate)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_activate:

                /**
                 * 跳转至填写激活信息
                 */

                intent = new Intent(this, ActivateByInfoActivity.class);
                // This screen is not finished here, so back from the form returns to the guide.
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();

        // 初始化车灯 开关
        initSwitch();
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

    private void initSwitch() {
        // The switch starts off each time init runs, whatever state it had before.
        switch_activate.setSwitchStatus(false);
        switch_activate.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            // The listener holds these and passes them to startFlashlight on every switch-on.
            Camera camera;
            Camera.Parameters parameters;

            @Override
            public void onSwitchChanged(boolean isChecked) {
                if (isChecked) {
                    // A false return resets the switch to off, so the switch does not show a light
                    // that failed to start.
                    if (!startFlashlight(camera, parameters)) {
                        switch_activate.setSwitchStatus(false);
                    }
                } else {
                    stopFlashlight();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 当界面切换则关闭闪光灯
        switch_activate.setSwitchStatus(false);
        // The switch is reset before the light is stopped, so it reads off when the screen comes
        // back.
        stopFlashlight();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFlashlight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True marks the key as handled; only keys other than back fall through to the default
        // handling.
        boolean bFlag = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The light is stopped before finishing, as on pause and destroy.
                stopFlashlight();
                finish();
                break;

            default:
                bFlag = super.onKeyDown(keyCode, event);
                break;
        }

        return bFlag;
    }
}
