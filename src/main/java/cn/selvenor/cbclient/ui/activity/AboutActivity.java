/*
 * Shows the about screen, whose layout the xUtils ContentView annotation supplies and whose title
 * bar is injected into title. init only sets up that bar: a fixed caption, a back icon, and a
 * left-area tap that finishes the activity.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {


    @ViewInject(R.id.title_about)
    TitleBarView title;
    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
    }

    private void initTitleBar() {
        title.setTvCenterText("关于车宝");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
