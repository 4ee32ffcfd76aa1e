/*
 * Confirmation screen shown after a successful password change. Its single button opens
 * LoginByMailActivity and finishes this screen, while init sets the title and selfadaption sizes
 * the button through DimensUitl.
 */
package cn.selvenor.cbclient.ui.activity;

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

@ContentView(R.layout.activity_forget_by_succeed)
public class ForgetBySucceedActivity extends BaseActivity {

	@ViewInject(R.id.title_forget_succeed)
	TitleBarView title;

	@ViewInject(R.id.btn_forget_succeed)
	Button btn_forget_succeed;
	private Intent intent;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		btn_forget_succeed.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_forget_succeed, 0.08));
	}

	@OnClick(R.id.btn_forget_succeed)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_succeed:
			Intent intent = new Intent(ForgetBySucceedActivity.this, LoginByMailActivity.class);
			startActivity(intent);
			// Finishing here keeps back navigation from returning to this confirmation after login
			// opens.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("忘记登录密码");
	}
}
