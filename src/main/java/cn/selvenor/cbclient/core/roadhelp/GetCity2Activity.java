/*
 * Lets the user pick a city and hands it back to the calling screen in the "city" extra. The
 * located city comes from the "loccity" extra, and four hot-city labels offer fixed choices. The
 * list area below starts with CityFragment. Typing in the input box swaps in CityFragment2
 * carrying the typed text, and clearing the box brings CityFragment back. Any tap on the located
 * or hot cities, or on the title bar's back button, sets RESULT_OK and closes the screen.
 */
package cn.selvenor.cbclient.core.roadhelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_getcity)
public class GetCity2Activity extends BaseActivity {

	@ViewInject(R.id.getcity)
	private TextView mGetCity;
	@ViewInject(R.id.cityinput)
	private EditText mCityInput;
	@ViewInject(R.id.hotcity1)
	private TextView mHotCity1;
	@ViewInject(R.id.hotcity2)
	private TextView mHotCity2;
	@ViewInject(R.id.hotcity3)
	private TextView mHotCity3;
	@ViewInject(R.id.hotcity4)
	private TextView mHotCity4;
	@ViewInject(R.id.relayoutcitylist)
	private RelativeLayout mCitylist;
	@ViewInject(R.id.title_about)
	private TitleBarView mTitle;
	
	/**
	 * These run at construction; init takes a fresh manager and transaction, and that second
	 * transaction is the one committed with CityFragment.
	 */
	FragmentManager fm = getSupportFragmentManager();
	FragmentTransaction ft = fm.beginTransaction();

	@Override
	public void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// If the caller sent no "loccity", the text shows empty, and tapping it returns "".
		mGetCity.setText(intent.getStringExtra("loccity"));
		// textWatcher is a field, so it is already built when init runs and can be attached here.
		mCityInput.addTextChangedListener(textWatcher);
		initTitlebar();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.relayoutcitylist, new CityFragment());
		ft.commit();
	}

	@OnClick({ R.id.getcity, R.id.hotcity1, R.id.hotcity2, R.id.hotcity3, R.id.hotcity4 })
	public void onClick(View v) {
		// This Intent only carries the result back to the caller.
		Intent intent = new Intent();
		
		// Each case copies the tapped label's current text, so the returned value is whatever the
		// label shows.
		switch (v.getId()) {
		case R.id.getcity:
			intent.putExtra("city", mGetCity.getText().toString());
			break;
		case R.id.hotcity1:
			intent.putExtra("city", mHotCity1.getText().toString());

			break;
		case R.id.hotcity2:
			intent.putExtra("city", mHotCity2.getText().toString());
			break;
		case R.id.hotcity3:
			intent.putExtra("city", mHotCity3.getText().toString());
			break;
		case R.id.hotcity4:
			intent.putExtra("city", mHotCity4.getText().toString());
			break;
		default:
			break;
		}
		// RESULT_OK is used for every choice. The caller reads the city from the "city" extra.
		setResult(RESULT_OK, intent);
		finish();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A transaction can be committed only once, so each edit begins its own.
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			String str = mCityInput.getText().toString();
			// A lone suffix such as "市" counts as empty, so typing just "市" shows the full
			// CityFragment list again.
			if (str.equals("市") || str.equals("县")) {
				str = "";
			}
			if (str != null && !str.equals("")) {
				// Typing "北" gives a CityFragment2 whose text is set before it is attached.
				CityFragment2 frag = new CityFragment2();
				frag.setmStr(str);
				ft.replace(R.id.relayoutcitylist, frag);
			} else {
				ft.replace(R.id.relayoutcitylist, new CityFragment());
			}
			ft.commit();
		}

	};

	private void initTitlebar() {
		mTitle.setTvCenterText("选择城市");
		mTitle.setImgLeftResource(R.drawable.back);
		mTitle.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back also returns RESULT_OK, with an empty "city". The caller can tell it apart
				// from a pick only by the empty string.
				intent.putExtra("city", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
