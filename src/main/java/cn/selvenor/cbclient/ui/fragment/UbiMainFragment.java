/*
 * Main UBI screen: it fills income, mileage, green income, a progress seek bar and an energy ball
 * from the login result in App.rLogin, and its title bar opens the account page. loadData copies
 * the App.rLogin strings into the views. onResume then adds any award amount that
 * UbiGreenDriveAwardFragment left in App.ubiGreenAward to the shown green total, once. The seek
 * bar's timer is stopped in onPause.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.activity.MyAccountActivity2;
import cn.selvenor.cbclient.ui.activity.UbiEarningsActivity;
import cn.selvenor.cbclient.ui.view.BothSeekBar;
import cn.selvenor.cbclient.ui.view.EnergyView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UbiMainFragment extends BaseFragment {

	@ViewInject(R.id.title_main)
	TitleBarView title;
	@ViewInject(R.id.btn_ubi_main)
	Button btn_ubi;
	@ViewInject(R.id.seekbar_ubi)
	BothSeekBar seekBar;
	/* 平均收入 */
	@ViewInject(R.id.tv_earnings)
	TextView tv_earnings;
	/* 历史最高单公里收益 */
	@ViewInject(R.id.tv_uibmain_yincom)
	TextView tv_yincom;
	/* 历史最大里程 */
	@ViewInject(R.id.tv_ubimain_lastdrmile)
	TextView tv_lastdrmile;
	/* 历史累计收益上限 */
	@ViewInject(R.id.tv_uibmain_yincomceil)
	TextView tv_yincomceil;
	/* 累计绿色收益 */
	@ViewInject(R.id.tv_green_drive_award)
	TextView tvGreenIncome;
	/* 能量球 */
	@ViewInject(R.id.energy)
	EnergyView energy;
	private View view;
	/**
	 * Reused by each click that starts UbiEarningsActivity.
	 */
	Intent intent;
	Bundle bundle;
	Context context;

	/**
	 * The energy id is bound here but has no case, so its clicks fall to default and do nothing.
	 */
	@OnClick({ R.id.btn_ubi_main, R.id.energy })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ubi_main:
			intent = new Intent(context, UbiEarningsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据分辨率进行界面适配
	 */
	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		btn_ubi.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_ubi, 0.07));
		
	}

	@Override
	public View getView(LayoutInflater inflater){
	
		view = inflater.inflate(R.layout.activity_ubi_main,null);
		return view;
	}

	/*
	 * 初始化数据、布局
	 */
	@Override
	public void init() {
		// Used for the UbiEarningsActivity intent; the title bar listener builds its intent from
		// getActivity() instead.
		context = getActivity().getBaseContext();
		initTitleBar();
	}

	/**
	 * 个人中心入口
	 */
	private void initTitleBar() {
		title.setTvCenterText("车宝");
		title.setImgRightOneResource(R.drawable.account);
		title.setImgRightOneOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyAccountActivity2.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// "0" means no award is waiting. A waiting award is added to the shown total once and then
		// reset, so a later resume cannot add it again. For example, "12.50" plus "3.2" shows
		// "15.7". If either text is not a number, the award is kept for a later resume.
		if (!App.ubiGreenAward.equals("0")) {
			try {
				float score = Float.parseFloat(tvGreenIncome.getText()
						.toString())
						+ Float.parseFloat(App.ubiGreenAward);
				tvGreenIncome.setText(String.valueOf(score));
				App.ubiGreenAward = "0";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the seek bar's timer when the fragment leaves the foreground.
		seekBar.stopTimer();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * 加载/刷新显示内容
	 */
	@Override
	public void loadData() {
		ResultsLogin bean;
		// Without a login result, no view is touched.
		if ((bean = App.rLogin) != null) {
			tv_earnings.setText((bean.getLastincom()));
			tv_lastdrmile.setText((bean.getLastdrmile()));
			tv_yincom.setText((bean.getYincom()));
			tv_yincomceil.setText(bean.getYincomceil() + "元");
			// Null or empty totals show "0.00", so onResume's Float.parseFloat can still add a
			// pending award to the text.
			tvGreenIncome
					.setText(TextUtils.isEmpty(bean.getTotalGreIncome()) ? "0.00"
							: bean.getTotalGreIncome());
			// Both mileage strings must parse as numbers, or Double.valueOf throws.
			seekBar.setSeekBarProgress(Double.valueOf(bean.getYdrmile()),
					Double.valueOf(bean.getTotalmile()));
			/* 能量球的设置 */
			/* 获取能量球背景图1 */
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.energy_0);
			/* 设置能量球的大小 */
			RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) energy.getLayoutParams();
			// The bitmap is decoded only to size the energy view to the pixel width and height of
			// the energy_0 drawable.
			p1.width = b.getWidth();
			p1.height = b.getHeight();
			energy.setLayoutParams(p1);
			// Passes the yincom and yincomceil strings as they stand, unparsed.
			energy.startEnergy(bean.getYincom(), bean.getYincomceil());

		}
	}
}
