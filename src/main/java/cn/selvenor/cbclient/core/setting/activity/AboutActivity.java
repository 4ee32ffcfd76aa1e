/*
 * Shows a static about screen: a title bar whose left button closes the activity, and one text
 * view filled with a styled string built from two string resources.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.StringUtils;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.title_about)
    TitleBarView title;
    @ViewInject(R.id.tv_about)
    TextView tvAbout;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // The intro and tip strings are styled with two colors and two sizes, 14sp and 12sp
        // converted to pixels for this screen's density; the two trailing false flags are passed
        // to getDealString as they stand.
        tvAbout.setText(
                StringUtils.getDealString(getResources().getString(R.string.chebao_introduce),
                        getResources().getString(R.string.chebao_introduce_tip),
                        getResources().getColor(R.color.deep_black),
                        getResources().getColor(R.color.bg_char), DensityUtil.sp2px(this, 14.0F),
                        DensityUtil.sp2px(this, 12.0F), false, false));
    }

    private void initTitleBar() {
        title.setTvCenterText("车宝");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
