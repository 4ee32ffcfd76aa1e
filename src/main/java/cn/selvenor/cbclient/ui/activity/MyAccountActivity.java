/*
 * Account screen that shows the logged-in user's name and mail from App.rLogin. It offers rows
 * that open the about, attestation and order screens. loadData hides the order row for any user
 * type other than "0".
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description: 个人中心
 */

@ContentView(R.layout.activity_my_account)
public class MyAccountActivity extends BaseActivity {

	@ViewInject(R.id.title_home)
	TitleBarView title;
	@ViewInject(R.id.ly_home_info)
	LinearLayout ly_home_info;
	@ViewInject(R.id.img_home_head)
	ImageView img_head;
	@ViewInject(R.id.tv_home_name)
	TextView tv_home_name;
	@ViewInject(R.id.tv_home_mail)
	TextView tv_home_mail;
	@ViewInject(R.id.ly_home_dorder)
	RelativeLayout ly_home_dorder;

	ResultsLogin rLogin;
	Intent intent;

	/**
	 * xUtils binds clicks on the three rows here. Each case stores its target in the shared intent
	 * field, which is started after the switch and replaced on the next click.
	 */
	@OnClick({ R.id.ly_home_about, R.id.ly_home_dorder, R.id.ly_home_attestation })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_home_about:
			intent = new Intent(this, AboutCheBaoActivity.class);
			break;
		case R.id.ly_home_attestation:
			intent = new Intent(this, MyAttestationActivity.class);
			break;
		case R.id.ly_home_dorder:
			intent = new Intent(this, OrderActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void loadData() {
		rLogin = App.rLogin;
		tv_home_name.setText(rLogin.getName());
		tv_home_mail.setText(rLogin.getMail());
		// Only user type "0" keeps the order row. A null user type would throw here, because
		// equals is called on it.
		if (!rLogin.getUserType().equals("0")) {
			ly_home_dorder.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the title bar is set up here; the user fields are filled in loadData.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
}

	private void initTitleBar() {
		title.setTvCenterText("我的账户");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAccountActivity.this.finish();
			}
		});
	}
}
