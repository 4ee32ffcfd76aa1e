/*
 * Hosts three fragments in content_earnings, switched by a RadioGroup, and lays a one-time dark
 * cover over the screen on first entry. init() sets up the title bar, adds the driving fragment,
 * installs the tab listener, and shows the cover unless the "cover_showed" flag in the "lastinfo"
 * preferences is set. Each tab change opens a new transaction in the shared ft field, hides every
 * fragment created so far, then adds the chosen fragment on first use or shows it afterwards, so
 * each is created at most once. onRestart re-runs the award fragment's init when that fragment has
 * flagged a refresh.
 */
package cn.selvenor.cbclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.fragment.UbiEarningsByDrivingFragment;
import cn.selvenor.cbclient.ui.fragment.UbiEarningsByHistoryFragment;
import cn.selvenor.cbclient.ui.fragment.UbiGreenDriveAwardFragment;
import cn.selvenor.cbclient.ui.view.DialogUtil;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.evdedor.android.calendar.CalendarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 车宝UBI收益
 */
@ContentView(R.layout.activity_ubi_earnings)
public class UbiEarningsActivity extends BaseActivity{
	
	/**
	 * Request code for CoverActivity, matched in onActivityResult.
	 */
	private static final int COVER_ACTIVITY = 1 ;
	@ViewInject(R.id.title_earnings) TitleBarView title;
	@ViewInject(R.id.radio_earnings) RadioGroup rGroup;
	private UbiEarningsByHistoryFragment history;//车宝历史
	private UbiEarningsByDrivingFragment driving;//车宝收益
	private UbiGreenDriveAwardFragment award;//绿色驾驶奖励
	private FragmentManager fragmentManager;
	/**
	 * Shared by initFragment, the tab listener and showUbiEarningsFragment, which adds or shows
	 * through whichever transaction is current.
	 */
	private FragmentTransaction ft;
	private View cover;//车宝UBI绿色驾驶奖励规则遮盖
	
	@Override
	public void init(Bundle savedInstanceState) {
		// Order matters: initFragment sets fragmentManager, which the tab listener installed next
		// relies on.
		initTitleBar();
		initFragment();
		initRadioGroup();
		if(!RetrieveCoverViewShowed()){
			initCoverView();
		}
	}
	
	
	private void initRadioGroup(){
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A fresh transaction per change, since a committed transaction cannot be reused.
				ft = fragmentManager.beginTransaction();
				hideFragments(ft);
				switch (checkedId) {
				case R.id.radio_earnings_1:
					// driving already exists from initFragment, so this takes the show branch and
					// the commit below applies it.
					showUbiEarningsFragment();
					break;
                  
				case R.id.radio_earnings_2:
					if (history == null) {
						history = new UbiEarningsByHistoryFragment();
						ft.add(R.id.content_earnings, history);
					} else {
						ft.show(history);
					}
					break;
                   
				case R.id.radio_earnings_3:
					if (award == null) {
						award = new UbiGreenDriveAwardFragment();
						ft.add(R.id.content_earnings, award);
					} else {
						ft.show(award);
					}
					break;
				}
				ft.commit();

			}
			
		});

	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before init() so the refresh runs once per time the fragment sets
		// it.
		if(award !=null && award.isNeedRederesh){
			award.isNeedRederesh = false;
			award.init();
		}
		
	}

	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setTvCenterText("车宝UBI");
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 初始化日历Dialog
	 * @param cx
	 */
	private void initCalendarView(Context cx){
		// Both the calendar view and its dialog are kept in static fields of App, which outlive
		// this activity.
		App.viewCalendar = new CalendarView(cx);
		Dialog dialog = DialogUtil.initDialog(this, App.viewCalendar);
		App.dialogCalendar = dialog;
	}
	/**
	 * 判断第一次进入遮盖页, cover_showed
	 */
	private boolean RetrieveCoverViewShowed(){
		// Returns false when the flag was never written, so the cover shows on first entry.
		SharedPreferences sp = UbiEarningsActivity.this.getSharedPreferences("lastinfo", Context.MODE_PRIVATE);
		return sp.getBoolean("cover_showed", false);
	}
	
	private void saveCoverViewShowed(){
		SharedPreferences sp = UbiEarningsActivity.this.getSharedPreferences("lastinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cover_showed", true);
		// commit() writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}
	
	
	/**
	 * 初始化遮盖层
	 */
	@SuppressLint("NewApi")
	private void initCoverView(){
		// Full-screen overlay added above the content view; the view alpha of 0.8 multiplies with
		// the alpha channel already in the colour.
		FrameLayout Fl = new FrameLayout(getBaseContext());
		Fl.setAlpha(0.8f);
		Fl.setBackgroundColor(Color.parseColor("#dc000000"));
		View view = View.inflate(this, R.layout.activity_cover, null);
		Fl.addView(view);
		Fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the overlay is tapped the flag stays false, so the cover comes back on the
				// next entry.
				v.setVisibility(View.GONE);
				saveCoverViewShowed();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(Fl, params);
	}
	
	
	/**
	 * 初始化遮盖层
	 * @param cx
	 */
	private void initCoverView(Context cx){
		// Dims the screen with a plain view and starts CoverActivity for a result;
		// onActivityResult hides this view when that activity returns RESULT_OK.
		cover = new View(getBaseContext());
		cover.setAlpha(0.8f);
		cover.setBackgroundColor(Color.parseColor("#dc000000"));
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(cover, params);
		
		Intent i = new Intent(this,CoverActivity.class);
		startActivityForResult(i, COVER_ACTIVITY);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the cover request with RESULT_OK hides the dim view; every result still reaches the
		// superclass.
		if(requestCode == COVER_ACTIVITY && resultCode == RESULT_OK){
			cover.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initFragment(){
		
		fragmentManager = getSupportFragmentManager();
		// This first transaction is committed inside showUbiEarningsFragment, since driving is
		// still null here.
		ft = fragmentManager.beginTransaction();
		showUbiEarningsFragment();
	}
	
	/**
	 * 隐藏所有fragment
	 * @param ft2
	 */
	private void hideFragments(FragmentTransaction ft2){
		// Null checks skip fragments whose tab has not been opened yet.
		if(driving != null){
			ft2.hide(driving);
		}
		if(history!=null){
			ft2.hide(history);
		}
		if(award !=null){
			ft2.hide(award);
		}
	}
	
	
	/**
	 * 显示车宝收益Fragment
	 */
	private void showUbiEarningsFragment() {
		// The first call adds driving and commits at once with commitAllowingStateLoss, which does
		// not throw if state was already saved; later calls only queue a show on the caller's
		// transaction, which the caller must commit.
		if (driving == null) {
			driving = new UbiEarningsByDrivingFragment();
			ft.add(R.id.content_earnings, driving);
			ft.commitAllowingStateLoss();
			
		} else {
			ft.show(driving);
		}
	}

}
