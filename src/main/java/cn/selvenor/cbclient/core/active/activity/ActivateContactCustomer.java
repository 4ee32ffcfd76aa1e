/*
 * Shows the customer service number and calls it directly when any part of the contact row is
 * tapped. The number dialled is whatever tv_phone currently displays, so the layout text decides
 * where the call goes. The title bar's back arrow finishes the screen.
 */
package cn.selvenor.cbclient.core.active.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_con_customer)
public class ActivateContactCustomer extends BaseActivity {

    // 标题栏
    @ViewInject(R.id.title_con_customer)
    TitleBarView title;
    @ViewInject(R.id.Rel_con_customer_center)
    RelativeLayout Rel_con_customer_center;
    @ViewInject(R.id.img_phone)
    TextView img_phone;
    @ViewInject(R.id.tv_phone_label)
    TextView tv_phone_label;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;

    @Override
    public void init(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();

    }

    // 拨打电话
    @OnClick({R.id.Rel_con_customer_center, R.id.img_phone, R.id.tv_phone_label, R.id.tv_phone })
    public void onclick(View v) {
        // All four views share one action, so a tap anywhere in the row places the call.
        switch (v.getId()) {
            case R.id.Rel_con_customer_center:
            case R.id.img_phone:
            case R.id.tv_phone_label:
            case R.id.tv_phone:
                // The URI is built from tv_phone's current text. ACTION_CALL places the call
                // without opening the dialer first and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText()));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // TitleBar初始化
    private void initTitleBar() {
        title.setTvCenterText("联系客服");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
