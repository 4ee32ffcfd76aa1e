/*
 * Tells the user that the activation details were rejected and offers a button to enter them
 * again. Both the button and the title bar's back arrow finish this screen.
 */
package cn.selvenor.cbclient.core.active.activity;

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

/**
 * 激活错误提示（信息错误）
 */
@ContentView(R.layout.activity_activate_by_error)
public class ActivateByErrorActivity extends BaseActivity {
    // 标题栏
    @ViewInject(R.id.title_error)
    TitleBarView title;
    @ViewInject(R.id.btn_activate_error)
    Button btn_error;

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        // Sizes the retry button through DimensUitl with LinearLayout params and a ratio of 0.08.
        btn_error.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_error, 0.08d));
    }

    @OnClick(R.id.btn_activate_error)
    public void onClick(View v) {

        switch (v.getId()) {
            // Finishing returns to the details form beneath. That screen already showed its form
            // again before launching this one, so the user sees the editable fields.
            case R.id.btn_activate_error:

                /**
                 * 重新输入激活信息
                 */
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();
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
