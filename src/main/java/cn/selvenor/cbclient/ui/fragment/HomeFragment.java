/*
 * Shows the account page: the title, the logged-in user's name and mail from App.rLogin, and three
 * entries that open the order, vehicle attestation and about screens. selfadaption sizes the
 * header block and the avatar through DimensUitl, and loadData needs App.rLogin set by login
 * first.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.activity.AboutCheBaoActivity;
import cn.selvenor.cbclient.ui.activity.MyAttestationActivity;
import cn.selvenor.cbclient.ui.activity.OrderActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 功能描述：主页碎片
 */
public class HomeFragment extends BaseFragment {

	// title
	@ViewInject(R.id.title_home)
	TitleBarView title;
	@ViewInject(R.id.ly_home_info)
	LinearLayout ly_home_info;
	@ViewInject(R.id.img_home_head)
	ImageView img_head;

	@ViewInject(R.id.tv_home_mail)
	TextView tv_home_mail;
	@ViewInject(R.id.tv_home_name)
	TextView tv_home_name;

	Intent intent;
	ResultsLogin rLogin;

	private View view;

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_home, null);
		return view;
	}

	@Override
	public void init() {
		title.setTvCenterText("我的账户");
	}

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// DimensUitl derives the layout params from each view and a ratio, 0.28 for the header
		// block and 0.15 for the avatar.
		ly_home_info.setLayoutParams(dimenUtil.getParamsByLinearLayout(
				ly_home_info, 0.28));
		img_head.setLayoutParams(dimenUtil.getParamsByLinearLayout(img_head,
				0.15));
	}

	@OnClick({ R.id.ly_home_dorder, R.id.ly_home_attestation, R.id.ly_home_about })
	public void onClick(View v) {
		// Each case only picks the target activity; the single startActivity after the switch
		// launches it.
		switch (v.getId()) {
		// 车辆认证
		case R.id.ly_home_attestation:
			intent = new Intent(getActivity(), MyAttestationActivity.class);
			break;
		// 我的订单
		case R.id.ly_home_dorder:
			intent = new Intent(getActivity(), OrderActivity.class);
			break;
		// 关于车保
		case R.id.ly_home_about:
			intent = new Intent(getActivity(), AboutCheBaoActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void loadData() {

		// The shared login result is read here and must be set before this runs.
		rLogin = App.rLogin;

		tv_home_name.setText(rLogin.getName());
		tv_home_mail.setText(rLogin.getMail());

	}

}
