/*
 * Runs the first-launch guide: five full-screen pages in a ViewPager, with a row of five indicator
 * images that follows the selected page. Pages one to four are plain background layouts. Page five
 * adds a start button that writes a first-launch flag to shared preferences, opens
 * LoginByPhoneActivity and closes the guide. Page order comes from the views list, and the
 * indicator switch uses the same indices.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;

import java.util.ArrayList;

/**
 * 类描述：引导界面
 * 
 */
public class NavigationActivity extends Activity {
	/**
	 * Indicator images in page order; index n in onPageSelected maps to mPage n.
	 */
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;

	private ViewPager mViewPager;

	/**
	 * Set to the page index on every selection.
	 */
	private int m_iCurrentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏，全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so the no-title request and
		// fullscreen flags come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.viewpage);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 初始化五个图标控件
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		mPage4 = (ImageView) findViewById(R.id.page4);

		LayoutInflater.from(this);

		// The four background pages share one MATCH_PARENT params object, each filling the pager.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout lyFirst = new LinearLayout(this);
		lyFirst.setLayoutParams(lp);
		lyFirst.setBackgroundResource(R.drawable.firstguide01);

		LinearLayout lySecond = new LinearLayout(this);
		lySecond.setLayoutParams(lp);
		lySecond.setBackgroundResource(R.drawable.firstguide02);

		LinearLayout lyThird = new LinearLayout(this);
		lyThird.setLayoutParams(lp);
		lyThird.setBackgroundResource(R.drawable.firstguide03);

		LinearLayout lyFour = new LinearLayout(this);
		lyFour.setLayoutParams(lp);
		lyFour.setBackgroundResource(R.drawable.firstguide04);

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout ryFive = new RelativeLayout(this);
		Button btnStart = new Button(this);
		btnStart.setBackgroundResource(R.drawable.btn);
		RelativeLayout.LayoutParams btnLayOut = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLayOut.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lifts the start button above the bottom by 15% of screen height: on a 1920-pixel-high
		// screen that is 288 pixels.
		btnLayOut.bottomMargin = (int) (App.windowsHeight * 0.15);
		btnLayOut.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		ryFive.addView(btnStart, btnLayOut);
		ryFive.setLayoutParams(rp);
		ryFive.setBackgroundResource(R.drawable.firstguide05);

		// 设置按钮监听
		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StartButton();
			}
		});

		// Final so the adapter can capture it; list order is the page order and matches the
		// indicator indices.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(lyFirst);
		views.add(lySecond);
		views.add(lyThird);
		views.add(lyFour);
		views.add(ryFive);

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The key returned by instantiateItem is the page view itself, so identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// Page views are built once and reused: adding attaches the same instance each
				// time and destroyItem detaches it.
				return views.get(position);
			}
		};
		mViewPager.setAdapter(pagerAdapter);
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		public MyOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Each case lights the new page's dot and resets only its direct neighbours, so
			// indicator state stays right only while moves are one page at a time, as swipes are.
			switch (index) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 3:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 4:
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			}
			m_iCurrentIndex = index;
		}
	}

	/****
	 * 记录已进入过引导界面，并转入登录界面
	 */
	public void StartButton() {
		// The flag is written before the login screen starts, so the guide is marked as seen even
		// if the user leaves right away.
		SetMailLoginStatus();
		Intent intent = new Intent(this, LoginByPhoneActivity.class);
		startActivity(intent);
		this.finish();
	}

	/***
	 * 将首次进入状态改为false
	 */
	private void SetMailLoginStatus() {
		SharedPreferences sharedPreferences = getSharedPreferences("lastinfo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("firststatus", "false");
		// commit writes synchronously, so the flag is on disk before the activity finishes.
		editor.commit();
	}

}
