/*
 * Static "my attestation" screen. init only sets the title bar: a back icon, the centred title,
 * and a left-area listener that finishes the activity to return to the previous screen.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的认证
 */
@ContentView(R.layout.activity_my_attestation)
public class MyAttestationActivity extends BaseActivity {
	@ViewInject(R.id.title_attestation)
	TitleBarView title;
	@Override
	public void init(Bundle savedInstanceState) {
		initTileBar();
	}
	private void initTileBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setTvCenterText("我的认证");
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAttestationActivity.this.finish();
			}
		});
	}
}
