/*
 * Shows the activation entry screen, with a button that opens ActivateByInfoActivity and a switch
 * that turns the flashlight on and off. The switch starts off. Turning it on calls
 * startFlashlight, and if that reports failure the switch is set back to off. onPause, onDestroy
 * and the back key all call stopFlashlight, and onPause also resets the switch, so the light is
 * not left on once the screen is left.
 */
package cn.selvenor.cbclient.ui.activity;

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

@ContentView(R.layout.activity_activate)
public class ActivateActivity extends BaseActivity {

    @ViewInject(R.id.title_activate)
    TitleBarView title;
    @ViewInject(R.id.scroll_activate)
    ScrollView scrollView;
    @ViewInject(R.id.img_activate)
    ImageView img_activate;
    @ViewInject(R.id.btn_activate)
    Button btn_activate;
    @ViewInject(R.id.switch_activate)
    SwitchView switch_activate;
    @ViewInject(R.id.img_activate_info)
    ImageView img_loading;
    @ViewInject(R.id.ly_activate_info)
    LinearLayout ly_info;
    private Intent intent = null;
    @Override
    public void selfadaption(DimensUitl dimenUtil) {
       // Resizes the button and the image through DimensUitl, with factors 0.08 and 0.4.
       btn_activate.setLayoutParams(dimenUtil.getParamsByRelativeLayout(btn_activate, 0.08));
       img_activate.setLayoutParams(dimenUtil.getParamsByLinearLayout(img_activate, 0.4));
    }

    @OnClick(R.id.btn_activate)
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.btn_activate:
                intent = new Intent(this, ActivateByInfoActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
           initTitleBar();
           initSwitch();
    }

    private void initTitleBar() {
        title.setTvCenterText(R.string.app_name);
    }
    private void initSwitch()
    {
        switch_activate.setSwitchStatus(false);
        switch_activate.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            Camera.Parameters parameters;
            Camera camera;
            @Override
            public void onSwitchChanged(boolean isChecked) {
                if (isChecked)
                {
                    boolean ishasOpen = startFlashlight(camera,parameters);
                    // Keeps the switch in step with the light when the light could not be turned
                    // on.
                    if (!ishasOpen)
                    {
                        switch_activate.setSwitchStatus(false);
                    }
                }else
                {
                    stopFlashlight();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the switch here means the screen shows the light as off when it returns to the
        // foreground.
        switch_activate.setSwitchStatus(false);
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
        // Back turns the light off before finishing and returns true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.stopFlashlight();
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
