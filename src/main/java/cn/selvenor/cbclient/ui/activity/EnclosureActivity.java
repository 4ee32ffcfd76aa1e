/*
 * Shows an on/off switch for the electronic fence, plus a row that opens a map for choosing the
 * fence region. The switch starts from a locally stored flag. Each toggle posts the login token
 * and the new state to the server. Only a successful reply writes the flag; a failure or a
 * checkNet callback flips the switch back. Init loads the stored state before the listener is
 * attached.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.SwitchLayout;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.Http;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_enclosure)
public class EnclosureActivity extends BaseActivity {

    @ViewInject(R.id.title_enclosure)
    TitleBarView title;
    @ViewInject(R.id.switch_enclosure)
    SwitchLayout switch_enclosure;
    @ViewInject(R.id.tv_enclosure_city)
    TextView tv_enclosure_city;

    @OnClick({R.id.rl_enclosure_city})
    public void OnClick(View v) {
        switch (v.getId()) {
            // The map screen is started with startActivity, so no result comes back to this screen
            // from it.
            case R.id.rl_enclosure_city:
                //根据区域设置围栏

                Intent intent = new Intent(this, MapForRegionalActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initTitle();
        // Runs before setOnSwitchListener, so restoring the saved position cannot reach onChange
        // and send a request.
        getEclosureStatus();
        switch_enclosure.setOnSwitchListener(new SwitchLayout.OnSwitchListener() {
            // Holds the value sent by the most recent toggle; onSuccess reads open instead.
            String palarm;

            @Override
            public void onChange(final boolean open) {
                //发送电子围栏的打开关闭控制命令
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", App.rLogin.getToken());
                    jsonObject.put("effect", "1");
                    palarm = "1";
                    if (!open) {
                        palarm = "0";
                    }
                    jsonObject.put("palarm", palarm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Http.sendMsg("https://appserver.example/app/electronic/setStop", jsonObject, new Http.OnHttpListener() {

                    @Override
                    public void onSuccess(String url, String result) {
                        // open means the switch was just turned on, so the stored state becomes
                        // true.
                        if (open) {// 如果之前是关着的
                            SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_EClOSURE, true);
                        } else {
                            SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_EClOSURE, false);
                        }
                        ShowToast("设置成功");

                    }

                    @Override
                    public void onFailure(String url, String errorcode, String errormsg) {
                        // Undoes the user's toggle and leaves the stored flag unchanged, so the
                        // flag still holds the value from the last successful toggle, or its
                        // default false.
                        switch_enclosure.setStatus(!open);
                        ShowToast("设置失败");
                        ShowToast("错误码:" + errorcode + "  " + errormsg);
                    }

                    @Override
                    public void checkNet(String url) {
                        // Same revert as onFailure, but with a single toast and no error details.
                        ShowToast("设置失败");
                        switch_enclosure.setStatus(!open);
                    }

                });

            }
        });
    }

    private void initTitle() {
        title.setTvCenterText("电子围栏");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EnclosureActivity.this.finish();

            }
        });

    }

    /**
     * 读取当前围栏的状态
     */
    private void getEclosureStatus() {
        // Defaults to false when nothing has been stored yet, so the switch then starts in the off
        // position.
        boolean status = SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_EClOSURE, false);
        if (status) {// 如果围栏是开着的
            switch_enclosure.setStatus(true);
        } else {
            switch_enclosure.setStatus(false);
        }


    }

}
