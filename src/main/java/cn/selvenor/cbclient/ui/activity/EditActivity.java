/*
 * Lets the user edit one text value and hand it back to the calling screen. init reads the extras
 * and labels the screen. The save click trims the text and rejects empty input, and for type 3 it
 * also rejects text that isMobileNO refuses. Otherwise it sets a result keyed by type and
 * finishes.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改单项信息：extras "type" (1 姓名, 2 收货人姓名, 3 手机), "title", "value" (the field name);
 * saving returns the text as "value" with result code 170, 187 or 204 for type 1, 2 or 3.
 */
@ContentView(R.layout.activity_edit)
public class EditActivity extends BaseActivity {

	/**
	 * Indexed by type - 1, so type 1 gives 170, type 2 gives 187 and type 3 gives 204; type must
	 * be 1 to 3.
	 */
	private static final int[] RESULT_CODES = { 170, 187, 204 };

	@ViewInject(R.id.title_edit)
	TitleBarView title;
	@ViewInject(R.id.et_edit)
	EditText et_edit;

	private int type;
	private String name;

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		name = bundle.getString("value");
		et_edit.setHint("请输入" + name);
		title.setImgLeftResource(R.drawable.back);
		title.setTvCenterText(bundle.getString("title"));
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnClick({ R.id.btn_edit_save })
	public void OnClick(View v) {
		// Because of trimming, input of only spaces counts as empty.
		String value = et_edit.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			ShowToast("请输入" + name);
		} else if (type == 3 && !isMobileNO(value)) {
			ShowToast("请输入正确的手机号");
		} else {
			Intent intent = new Intent();
			intent.putExtra("value", value);
			setResult(RESULT_CODES[type - 1], intent);
			finish();
		}
	}
}
