/*
 * Shows a full-screen guide page and records in App.coverShowed that it has been shown. Any touch
 * or the back key closes it with RESULT_OK for the caller.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;

import com.lidroid.xutils.view.annotation.ContentView;

/**
 * @description 引导页
 */
@ContentView(R.layout.activity_cover)
public class CoverActivity extends BaseActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		// Set as soon as the page opens, whether or not the user dismisses it.
		App.coverShowed = true;

	}

	// 点击隐藏引导页
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first down event, closes the page.
		setResult(RESULT_OK);
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with RESULT_OK like a touch does; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
