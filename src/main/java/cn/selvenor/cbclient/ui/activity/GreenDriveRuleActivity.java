/*
 * Shows the green-driving reward rules screen: its layout comes from the class annotation, and
 * init only sets up the title bar.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_green_drive_rule)
public class GreenDriveRuleActivity extends BaseActivity {

	@ViewInject(R.id.title_green_draive_award_rule)
	TitleBarView title;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("绿色驾驶奖励规则");
		title.setImgLeftResource(R.drawable.back);
		// The left title-bar button closes this screen and returns to the previous one.
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GreenDriveRuleActivity.this.finish();

			}
		});
	}
}
