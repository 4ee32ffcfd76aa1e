/*
 * Last screen of the password reset flow. The back arrow in the title bar closes it. The button
 * opens LoginByMailActivity and finishes this screen, so back does not return to it.
 */
package cn.selvenor.cbclient.core.login.activity;

import android.content.Intent;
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
 * 成功重置
 *
 */
@ContentView(R.layout.activity_forget_by_succeed)
public class ForgetBySucceedActivity extends BaseActivity {
	@ViewInject(R.id.title_forget_succeed)
	TitleBarView title;
	@ViewInject(R.id.btn_forget_succeed)
	Button btn_forget_succeed;

	private Intent intent;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// Sets the button's layout params from DimensUitl with the same 0.08 factor the earlier
		// reset screens use.
		btn_forget_succeed.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				btn_forget_succeed, 0.08));
	}

	@OnClick({ R.id.btn_forget_succeed })
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_forget_succeed:
			// The login screen is the only place this button leads.
			intent = new Intent(this, LoginByMailActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void init( Bundle bundle)
	{
		initTitleBar();
	}

	private void initTitleBar()
	{
		title.setTvCenterText("忘记密码-完成");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}
