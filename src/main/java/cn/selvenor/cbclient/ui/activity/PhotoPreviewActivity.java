/*
 * Shows the preview layout with three photo views bound to one click handler; init adds nothing
 * beyond the layout, and the handler has only a default branch.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_preview)
public class PhotoPreviewActivity extends BaseActivity {

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@OnClick({ R.id.photo_preview_one, R.id.photo_preview_two, R.id.photo_preview_three })
	public void OnClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
