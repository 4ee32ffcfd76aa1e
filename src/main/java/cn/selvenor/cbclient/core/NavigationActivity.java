/*
 * Shows a full-screen, four-page swipe guide; leaving it from any page records that the guide has
 * been seen and opens the mail login screen. onCreate builds the four pages in code. Each page is
 * a layout with a guide image as background and one button, and the pages go in fixed order into a
 * list read by an inline PagerAdapter. Every button calls StartButton, which saves "false" under
 * "firststatus" in the "lastinfo" preferences before starting login. SplashActivity reads that
 * same key to decide whether to show this guide again.
 */
package cn.selvenor.cbclient.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.util.DensityUtil;

import java.util.ArrayList;

public class NavigationActivity extends Activity {
	
	

	/**
	 * Pager holding the four guide pages; its listener keeps the indicator images in step with the
	 * current page.
	 */
	private ViewPager mViewPager;
	
	/**
	 * Indicator images for pages 0 to 3; onPageSelected sets one of them to page_now and the other
	 * three to page.
	 */
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;				

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, so it comes straight
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.viewpage);


		// 实例化各个界面的布局对象
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());



		// 初始化页面指示图片
		
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		
		
		LinearLayout.LayoutParams lp = null;
		// One MATCH_PARENT params object is shared by the three skip pages, so each fills the
		// pager.
		lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //大跨度点击跳过
        LinearLayout.LayoutParams params = null;
        Button btnJump = new Button(this);
        btnJump.setBackgroundResource(R.drawable.jump);
        btnJump.setPadding(20, 20, 20, 20);
        // This params object is reused for all three skip buttons, so changing its size or margins
        // moves every one of them. The width wraps the button image, and the height is 30 passed
        // through DensityUtil.dip2px.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        // Margins are fractions of the screen size that SplashActivity.loadSize stores in App. On
        // a 1080x1920 window the top margin is (int)(1920*0.04)=76 and the left margin is
        // (int)(1080*0.75)=810, which puts the button near the top right.
        params.topMargin = (int) (App.windowsHeight * 0.04);
        params.leftMargin = (int) (App.windowsWidth * 0.75);
        LinearLayout view = new LinearLayout(this);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.drawable.firstguide01);

        view.addView(btnJump, params);

        //大跨度点击跳过
        Button btnJump1 = new Button(this);
        btnJump1.setPadding(20, 20, 20, 20);
        btnJump1.setBackgroundResource(R.drawable.jump);
        LinearLayout view1 = new LinearLayout(this);
        view1.setLayoutParams(lp);
        view1.setBackgroundResource(R.drawable.firstguide02);
        view1.addView(btnJump1, params);

        //大跨度点击跳过
        Button btnJump2 = new Button(this);
        btnJump2.setPadding(20, 20, 20, 20);
        btnJump2.setBackgroundResource(R.drawable.jump);
        LinearLayout view2 = new LinearLayout(this);
        view2.setLayoutParams(lp);
        view2.setBackgroundResource(R.drawable.firstguide03);
        view2.addView(btnJump2, params);

        //大跨度跳过点击“开始体验”
        Button btnEnter = new Button(this);
        btnEnter.setBackgroundResource(R.drawable.enter);
        // The enter button needs parent-relative rules (bottom alignment plus horizontal
        // centring), so this page uses a RelativeLayout.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 开始体验按钮：底部水平居中
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Raised from the bottom by 13% of the window height, for example (int)(1920*0.13)=249.
        params1.bottomMargin = (int) (App.windowsHeight * 0.13);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout view4 = new RelativeLayout(this);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view4.setLayoutParams(rp1);
        view4.setBackgroundResource(R.drawable.firstguide04);
        view4.addView(btnEnter, params1);
        //注册点击事件
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartButton();
            }
        });
        btnJump1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartButton();
            }
        });
        btnJump2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartButton();
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartButton();
            }
        });


        // 实例化页面列表
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view);
        views.add(view1);
        views.add(view2);
        views.add(view4);
        // 实例化一个翻页适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {

            /**
             * 获取当前窗体界面数
             */
            @Override
            public int getCount() {
                return views.size();
            }

            /**
             * 判断是否由对象生成界面
             */
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return arg0 == arg1;
            }

            /**
             * 销毁position位置的界面
             */
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            /**
             * 初始化position位置的界面
             */
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                // The page view also serves as the key object that isViewFromObject compares
                // against.
                return views.get(position);
            }
        };

		mViewPager.setAdapter(pagerAdapter);

	}
	
	/**
	 * Saves the seen flag before navigating, then finishes so that pressing Back on the login
	 * screen does not return to the guide.
	 */
	public void StartButton() {

		SetMailLoginStatus();
		startActivity(new Intent(NavigationActivity.this, LoginByMailActivity.class));
		this.finish();

	}

	private void SetMailLoginStatus() {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = getSharedPreferences("lastinfo", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// FirstLogin in SplashActivity treats any value other than "true" as already seen, and
		// reads "true" when the key is missing. commit writes synchronously, before the activity
		// switch.
		editor.putString("firststatus", "false");
		editor.commit();		
	}	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * A position outside 0 to 3 matches no case and leaves the indicators unchanged.
		 */
		public void onPageSelected(int position) {

			switch (position) {

			case 0:

				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:

				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 3:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;

			}

		}

	}

}
