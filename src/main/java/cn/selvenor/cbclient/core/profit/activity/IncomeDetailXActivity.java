/*
 * Shows three swipeable income pages (yesterday's income, accumulated income and the green driving
 * award) in a ViewPager, under a row of three tab labels and a sliding underline. init reads the
 * starting page from the "index" extra, builds the title bar, creates the fragments and adapter,
 * and then selects the page. initFragments must run before setFragments, because the pager needs
 * its adapter before setCurrentItem means anything. Tab clicks, direct selection and settled
 * scrolls all end in changeIndex, which recolours the labels and puts the underline one third of
 * the screen width per page. On restart, a static flag or the award fragment's own flag triggers a
 * reload of the award data.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.profit.fragment.GreenDriveAwardFragment;
import cn.selvenor.cbclient.core.profit.fragment.TotalIncomeFragment;
import cn.selvenor.cbclient.core.profit.fragment.YesterdayIncomeFragment;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益详情：昨日收益、累计收益、绿色驾驶奖励
 */
@ContentView(R.layout.activity_income_detail_x)
public class IncomeDetailXActivity extends BaseActivity {
    @ViewInject(R.id.title_income)
    TitleBarView title;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;//滑动容器
    @ViewInject(R.id.tv_01)
    TextView tv_01;
    @ViewInject(R.id.tv_02)
    TextView tv_02;
    @ViewInject(R.id.tv_03)
    TextView tv_03;
    @ViewInject(R.id.bottom_line)
    TextView bottom_line;
    /**
     * Page to open, as the string "0", "1" or "2"; any other non-null value falls back to page 0
     * in setFragments.
     */
    private String index = null;

    private MyPagerAdapter myPagerAdapter;//容器适配器
    private List<Fragment> mFragmentList = new ArrayList<>();//切换fragment

    private List<String> mTitleList = new ArrayList<>();//fragment标题
    private YesterdayIncomeFragment yesterdayIncomeFragment;
    private TotalIncomeFragment totalIncomeFragment;
    private GreenDriveAwardFragment greenDriveAwardFragment;

    /**
     * Window width in pixels, read once in initFragments before any scroll callback uses it; each
     * tab covers one third of it.
     */
    private int screenWidth = 0;
    private int currentIndex = 0;
    /**
     * Public and static so it can be set without a reference to this activity; onRestart reloads
     * the award data when it is true and then clears it.
     */
    public static boolean isNeedRederesh = false;
    public static String date;

    @Override
    public void init(Bundle savedInstanceState) {
        try {
            // When the intent has no extras, bundle is null and the exception is caught, so the
            // page defaults to "0". When extras exist but lack "index", index stays null and
            // setFragments does nothing.
            Bundle bundle = getIntent().getExtras();
            index = bundle.getString("index");
        } catch (Exception e) {
            index = "0";
            e.printStackTrace();
        }
        initTitleBar();
        initFragments();
        setFragments(index);
    }

    private void initTitleBar() {
        title.setTvCenterText("详情");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragments() {
        screenWidth = getWindowWidth();
        TopTabClickListener tabClickListener = new TopTabClickListener();
        tv_01.setOnClickListener(tabClickListener);
        tv_02.setOnClickListener(tabClickListener);
        tv_03.setOnClickListener(tabClickListener);

        yesterdayIncomeFragment = new YesterdayIncomeFragment();
        totalIncomeFragment = new TotalIncomeFragment();
        greenDriveAwardFragment = new GreenDriveAwardFragment();

        mFragmentList.add(yesterdayIncomeFragment);
        mFragmentList.add(totalIncomeFragment);
        mFragmentList.add(greenDriveAwardFragment);

        // mTitleList is never filled, so getPageTitle returns "" for every page.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        viewPager.setAdapter(myPagerAdapter);
        // A limit of 2 with three pages keeps all fragments alive, so switching tabs never
        // recreates a page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrolled(int index, float v, int arg2) {
                System.out.println("---> onPageScrolled(index, arg1, arg2):" + index + ", " + v + ", " + arg2);
                // A non-zero pixel offset means a swipe is in progress, and the underline follows
                // it. For example, with screenWidth 1080, index 0 and v 0.5, x = 0.5 * 1080 / 3 =
                // 180.
                if (arg2 != 0) {
                    bottom_line.setX((int) ((index + v) * screenWidth / 3));
                }
                // An offset of zero means the page has come to rest, so the tab colours and
                // underline snap to it.
                if (arg2 == 0) {
                    currentIndex = index;
                    changeIndex(currentIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void setFragments(String index) {
        if (index != null) {
            if (index.equals("0")) {
                viewPager.setCurrentItem(0);
            } else {
                if (index.equals("1")) {
                    viewPager.setCurrentItem(1);
                } else {
                    if (index.equals("2")) {
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
            // changeIndex is called directly, so the tabs show the chosen page without waiting for
            // a scroll callback.
            changeIndex(viewPager.getCurrentItem());
        }
    }

    /**
     * 滑动页面改变头部文字的颜色
     */
    private void changeIndex(int index) {
        // Any index other than 0 or 1 highlights the third tab.
        if (index == 0) {
            tv_01.setTextColor(getResources().getColor(R.color.blue_color));
            tv_02.setTextColor(getResources().getColor(R.color.black));
            tv_03.setTextColor(getResources().getColor(R.color.black));
        } else if (index == 1) {
            tv_02.setTextColor(getResources().getColor(R.color.blue_color));
            tv_01.setTextColor(getResources().getColor(R.color.black));
            tv_03.setTextColor(getResources().getColor(R.color.black));
        } else {
            tv_03.setTextColor(getResources().getColor(R.color.blue_color));
            tv_01.setTextColor(getResources().getColor(R.color.black));
            tv_02.setTextColor(getResources().getColor(R.color.black));
        }
        // The multiplication comes before the integer division. For example, 1080 * 2 / 3 = 720
        // puts the underline under the third tab.
        bottom_line.setX(screenWidth * index / 3);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private List<String> titleList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
            super(fm);
            // Begins and at once commits an empty transaction that allows state loss; it adds no
            // fragments.
            fm.beginTransaction().commitAllowingStateLoss();
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int index) {
            // Returns null for an empty list; otherwise index must be inside the list.
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(index);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are optional, and any position past the end of the title list gets "".
            return titleList.size() > position ? titleList.get(position) : "";
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * 头部监听
     */
    private class TopTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Any view other than the first two labels selects page 2.
            if (view.getId() == tv_01.getId()) {
                viewPager.setCurrentItem(0);
            } else if (view.getId() == tv_02.getId()) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
            //改变下面的位置和文字颜色
            changeIndex(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // && binds tighter than ||, so the reload runs when the fragment exists with its flag set,
        // or when the static flag is set. Both flags are cleared before the fetch so the next
        // restart does not repeat it.
        if (greenDriveAwardFragment != null && greenDriveAwardFragment.isNeedRederesh || isNeedRederesh) {
            greenDriveAwardFragment.isNeedRederesh = false;
            isNeedRederesh = false;
            greenDriveAwardFragment.getGreenDriveData();
        }
    }
}
