/*
 * Shows the signed-in driver's stats and earnings from the cached login result and opens the rule,
 * income-detail and account screens. loadData fills the text views from App.rLogin, and onResume
 * then adds any pending App.greenAward to the green-drive income and balance figures on screen, so
 * those texts must parse as floats. OnClick and the title-bar listener only launch activities;
 * OnClick builds its intents with the context captured in init, so init has to run before a click
 * is handled.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.core.profit.activity.IncomeDetailXActivity;
import cn.selvenor.cbclient.ui.activity.MyAccountActivity2;
import cn.selvenor.cbclient.ui.activity.RuleActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainFragment extends BaseFragment {

	private View view;
	Context context;
	Intent intent;
	Bundle bundle;

	@ViewInject(R.id.title_main)
	TitleBarView title;
	@ViewInject(R.id.tv_main_drivetime)
	TextView tv_drivetime;
	@ViewInject(R.id.tv_main_drivemile)
	TextView tv_drivemile;
	@ViewInject(R.id.tv_main_risktimes)
	TextView tv_risktimes;
	@ViewInject(R.id.rating_main_drivelevel)
	RatingBar ratingBar;
	@ViewInject(R.id.tv_earnings)
	TextView tv_earnings;
	@ViewInject(R.id.tv_green_drive_award)
	TextView tvGreenIncome;
	@ViewInject(R.id.tv_main_curbalance)
	TextView tv_main_curbalance;
	@ViewInject(R.id.ly_main_bg)
	LinearLayout ly_main_bg;

	@Override
	public void onResume() {
		super.onResume();
		// Only the exact string "0" means nothing is pending; e.g. income "12.50", balance "100"
		// and award "3" become "15.5" and "103.0", because String.valueOf(float) drops trailing
		// zeros.
		if (!App.greenAward.equals("0")) {
			float val1;
			float val2;
			try {
				// Both fields are parsed before either is set, so a non-numeric text, an empty one
				// included, throws before any change and leaves both views untouched.
				val1 = Float.parseFloat(tvGreenIncome.getText().toString());
				val1 = val1 + Float.parseFloat(App.greenAward);

				val2 = Float.parseFloat(tv_main_curbalance.getText().toString());
				val2 = val2 + Float.parseFloat(App.greenAward);

				tvGreenIncome.setText(String.valueOf(val1));
				tv_main_curbalance.setText(String.valueOf(val2));
				// Reset once both fields show the award, so it is never added twice on later
				// resumes; after a parse failure it is kept for a later resume.
				App.greenAward = "0";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bound to two views by the xUtils annotation; both cases overwrite the intent and bundle
	 * fields on every click.
	 */
	@OnClick({ R.id.img_main_question, R.id.btn_main_details })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.img_main_question:

			intent = new Intent(context, RuleActivity.class);

			bundle = new Bundle();
			bundle.putString("type", "earnings");
			intent.putExtras(bundle);
			this.startActivity(intent);

			break;
		case R.id.btn_main_details:
			intent = new Intent(context, IncomeDetailXActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void selfadaption(DimensUitl dimenUtil) {

	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_main, null);
		return view;
	}

	@Override
	public void init() {
		// Kept only for building OnClick's intents; startActivity is still called on the fragment
		// itself.
		this.context = this.getActivity().getBaseContext();
		initTitleBar();
	}

	private void initTitleBar() {

		title.setTvCenterText("车宝");
		title.setImgRightOneResource(R.drawable.account);
		title.setImgRightOneOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainFragment.this.getActivity(), MyAccountActivity2.class);

				MainFragment.this.startActivity(intent);
			}
		});

	}

	@Override
	public void loadData() {
		ResultsLogin resultsLogin = App.rLogin;
		if (resultsLogin != null) {
			tv_drivetime.setText(resultsLogin.getDrivetime() + "小时");
			tv_drivemile.setText(resultsLogin.getDrivemile() + "km");
			tv_risktimes.setText(resultsLogin.getRisktimes() + "次");
			tv_earnings.setText(resultsLogin.getPrevincome());
			// An empty total shows as "0.00" rather than blank, which keeps the text parseable
			// when onResume adds a pending award.
			tvGreenIncome.setText(TextUtils.isEmpty(resultsLogin.getTotalGreIncome()) ? "0.00" : resultsLogin.getTotalGreIncome());
			tv_main_curbalance.setText(resultsLogin.getCurbalance());
			// The drive level arrives as a string and becomes the star rating through
			// StringUtils.toFloat.
			ratingBar.setRating(StringUtils.toFloat(App.rLogin.getDrivelevel()));
		}

	}

}
