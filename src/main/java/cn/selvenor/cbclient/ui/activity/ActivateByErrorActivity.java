/*
 * Shows the activation-failed screen, which ActivateByInfoActivity opens when the server rejects
 * an activation or the request fails. Its single button finishes the activity and returns to the
 * screen below. selfadaption sizes that button with a factor of 0.08, and init sets the title.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_activate_by_error)
public class ActivateByErrorActivity extends BaseActivity {
    @ViewInject(R.id.title_error)
    TitleBarView title;
    @ViewInject(R.id.btn_activate_error)
    Button btn_error;
    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        btn_error.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_error,0.08));
    }
    @OnClick(R.id.btn_activate_error)
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_activate_error:
                finish();
                break;
        }
    }
    @Override
    public void init(Bundle savedInstanceState) {
         initTitleBar();
    }


    private void initTitleBar() {
        title.setTvCenterText(R.string.activate_app);
    }
}
