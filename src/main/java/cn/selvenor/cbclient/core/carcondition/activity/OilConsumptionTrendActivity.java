/*
 * Shows week-by-week and month-by-month driving trends (fuel cost, fuel used, mileage, driving
 * time) as line charts in one ViewPager, with a second ViewPager of four summary title pages
 * choosing which metric is drawn. Page 0 of the chart pager is a shared loading view, page p shows
 * the period at data index p - 1, and swiping right from page 0 fetches the period before the
 * oldest one loaded. Fetches run on background threads and post parsed results to the handler,
 * which inserts them at the front of the data and view lists on the UI thread. The week and month
 * buttons swap the chart adapter between two view lists and remember the page each mode was on,
 * and tapping a chart point shows a popup with that day's value.
 */
package cn.selvenor.cbclient.core.carcondition.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.carcondition.adapter.OilTrendPagerAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.TrendPagerAdapter;
import cn.selvenor.cbclient.core.carcondition.model.DayOilConsumption;
import cn.selvenor.cbclient.core.carcondition.model.MonthOilConsumption;
import cn.selvenor.cbclient.core.carcondition.model.WeekOilConsumption;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.ChartViewUtil;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.WeekMonthUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_oil_consumption_trend)
public class OilConsumptionTrendActivity extends BaseActivity {
	
	/**
	 * Width in dp of the week/month selector background; half of it is the distance the highlight
	 * slides between the two buttons.
	 */
	public static final int WEEK_OR_MONTH_BG_WIDTH = 200;
	/**
	 * Popup size in pixels, passed straight to PopupWindow; also used to centre the popup over a
	 * point and lift it above that point.
	 */
	public static final int POPWINDOW_WIDTH = 180;
	public static final int POPWINDOW_HEIGHT = 120;
	
	@ViewInject(R.id.title_oil_consumption_trend)
	TitleBarView title;
	@ViewInject(R.id.oil_trend_viewpager)
	ViewPager trendPager;
	@ViewInject(R.id.oil_trend_period)
	TextView oilTrendPeriod;
	@ViewInject(R.id.week_month_select)
	TextView weekMonthSelect;
	@ViewInject(R.id.btn_week)
	TextView btnWeek;
	@ViewInject(R.id.btn_month)
	TextView btnMonth;
	@ViewInject(R.id.oil_trend_viewpager_title)
	ViewPager trendPagerTitle;
	private PopupWindow popupWindow;
	/**
	 * True while the week charts are shown; it picks which data list, view list and title texts
	 * every handler below uses.
	 */
	private boolean isWeek = true;		
	private TrendPagerAdapter trendAdapter;	
	/**
	 * One indicator per title page, in the same order as the four metrics: 0 fee, 1 fuel, 2
	 * mileage, 3 driving time.
	 */
	private ImageView[] pageIndicator = new ImageView[4];	
	/**
	 * Chart pages for each mode; index 0 holds the loading view and index p holds the chart for
	 * data index p - 1.
	 */
	private List<View> weekTrendList = new ArrayList<View>();	
	private List<View> monthTrendList = new ArrayList<View>();	
	/**
	 * Loaded periods, oldest at index 0, since each new result is inserted at the front.
	 */
	private List<WeekOilConsumption> weekOilDataList = new ArrayList<WeekOilConsumption>(); 
	private List<MonthOilConsumption> monthOilDataList = new ArrayList<MonthOilConsumption>(); 	
	/**
	 * Four maps with "title", "content" and "unit" keys, one per title page, rebuilt by
	 * resetTrendTitle.
	 */
	private List<Map<String, String>> trendTitleList = new ArrayList<Map<String, String>>(); 
	/**
	 * Chart pager positions saved for the mode not on screen, restored when that mode's button is
	 * pressed.
	 */
	private int weekTrendIndex = 0, monthTrendIndex = 0;
	private OilTrendPagerAdapter trendTitleAdapter;
	/**
	 * isDataRequested blocks a new swipe fetch until the handler gets any reply; isMonthRequested
	 * makes the first month fetch happen only once, on the first switch to months.
	 */
	private boolean isDataRequested = false , isMonthRequested = false;		
	/**
	 * Where the last touch on a chart went down, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float downX;
	private float downY;
	private View view;
	/**
	 * Oldest period requested so far in each mode; it starts at the current period and steps back
	 * one period per swipe fetch. The week form is "start~end" and is split on "~" for the
	 * request.
	 */
	private String currentWeek, currentMonth;
	/**
	 * Set by the chart pager's touch listener on each ACTION_UP and read when the scroll settles:
	 * canScolled means the drag exceeded 10 px, isToRight means it went rightwards.
	 */
	private boolean canScolled = false, isToRight = false;
	/**
	 * Position of the title pager, i.e. which metric charts are drawn for when they are rebuilt
	 * after a swipe.
	 */
	private int titleIndex = 0;
	
	@Override	@SuppressLint("InflateParams")
	public void init(Bundle savedInstanceState) {
		// Must run first: it builds the title list, the adapters and the indicator references that
		// the listeners and setIndicatorByPosition use.
		initValues();
		setIndicatorByPosition(0);		//默认显示第一个页卡
		
		trendPagerTitle.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				System.out.println("trendPagerTitle---->onPageSelected");
				// Changing metric closes any open point popup, since that popup describes the
				// previous chart.
				dismissPop(popupWindow);
				setIndicatorByPosition(position);
				titleIndex = position;
				if (isWeek) {
					// On the loading page there is no period data, so the title pages go back to
					// "0.00" placeholders instead of real totals.
					if (trendPager.getCurrentItem() == 0) {
						resetTrendTitle("week");
						trendTitleAdapter.notifyDataSetChanged();
					} else {
						int index = trendPager.getCurrentItem();
						// Rebuilds the chart on screen for the newly selected metric; pager page
						// index maps to data index index - 1.
						weekTrendList.set(index, getChartView(setWeekTrendSeries(position, index - 1), "week", 8));
						trendAdapter.notifyDataSetChanged();
						// setAdapter makes the ViewPager rebuild its pages so the replaced view
						// shows, and moves it back to the first page, which is why the saved index
						// is set again right after.
						trendPager.setAdapter(trendAdapter);
						trendPager.setCurrentItem(index);
					}
				} else {
					if (trendPager.getCurrentItem() == 0) {
						resetTrendTitle("month");
						trendTitleAdapter.notifyDataSetChanged();
					} else {
						int index = trendPager.getCurrentItem();
						// Month charts use 31 x-axis steps, against 8 for weeks.
						monthTrendList.set(index, getChartView(setMonthTrendSeries(position, index - 1), "month", 31));
						trendAdapter.notifyDataSetChanged();
						trendPager.setAdapter(trendAdapter);
						trendPager.setCurrentItem(index);
					}
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}		
		});
		
		// Only records the horizontal drag of each gesture; returning false leaves the swipe to
		// the ViewPager itself. For example, down at x = 100 and up at x = 160 gives distance 60,
		// so both canScolled and isToRight become true.
		trendPager.setOnTouchListener(new OnTouchListener() {
			float x = 0, distance;
			@Override	@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				switch (eventAction) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					canScolled = false;
					break;
				case MotionEvent.ACTION_UP:
					distance = event.getX() - x;
					System.out.println("distance=" + distance);
					if (Math.abs(distance) > 10)
						canScolled = true;
					else
						canScolled = false;
					if (distance > 0)
						isToRight = true;
					else
						isToRight = false;
					break;
				default:
					break;
				}
				return false;
			}
			
		});
		
		trendPager.setOnPageChangeListener(new OnPageChangeListener() {			// 设置ViewPager当前页的监听器
			@Override
			public void onPageSelected(int position) {
				// Page 0 is the loading view with no data, so nothing is updated.
				if (position == 0);
				else if (isWeek) {
					// Shows the period label of the selected page and fills the visible title page
					// with that period's total.
					oilTrendPeriod.setText(weekOilDataList.get(position - 1).getWeek());
					updateTrendTitleData(position - 1, "week");
				} else {
					oilTrendPeriod.setText(monthOilDataList.get(position - 1).getMonth());
					updateTrendTitleData(position - 1, "month");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				// The argument is the scroll state despite its name; 0 is
				// ViewPager.SCROLL_STATE_IDLE. A fetch starts only once a drag of more than 10 px
				// to the right has settled on the loading page and no earlier swipe fetch is
				// pending.
				if (canScolled && position == 0 && trendPager.getCurrentItem() == 0 && isToRight && !isDataRequested) {
					if (isWeek) {
						// Steps back one period from the oldest one requested, so repeated swipes
						// walk further into the past; the label shows the period being loaded.
						currentWeek = WeekMonthUtil.getFormerWeek(currentWeek);
						oilTrendPeriod.setText(currentWeek);
						isDataRequested = true;
						upDataByWeek(currentWeek.split("~")[0], currentWeek.split("~")[1]);
					} else {
						currentMonth = WeekMonthUtil.getFormerMonth(currentMonth);
						oilTrendPeriod.setText(currentMonth);
						isDataRequested = true;
						upDataByMonth(currentMonth);
					}
				} else if (position == 0 && canScolled) {
					if (isWeek) {
						int index = trendPager.getCurrentItem();
						if (index > 0) {
							weekTrendList.set(index, getChartView(setWeekTrendSeries(titleIndex, index - 1), "week", 8));
							trendAdapter.notifyDataSetChanged();
							trendPager.setAdapter(trendAdapter);
							trendPager.setCurrentItem(index);
						}
					} else {
						int index = trendPager.getCurrentItem();
						if (index > 0) {
							monthTrendList.set(index, getChartView(setMonthTrendSeries(titleIndex, index - 1), "month", 31));
							trendAdapter.notifyDataSetChanged();
							trendPager.setAdapter(trendAdapter);
							trendPager.setCurrentItem(index);
						}
					}
				}
			}			
		});		// 设置ViewPager的页面改变监听器
		
		btnWeek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already in week mode: nothing to do.
				if (isWeek);
				else {
					dismissPop(popupWindow);
					// Slides the highlight from the month half back to the week half; setFillAfter
					// keeps it at the end position.
					TranslateAnimation trans = new TranslateAnimation(DensityUtil.dip2px(getApplicationContext(), WEEK_OR_MONTH_BG_WIDTH / 2), 0, 0, 0);
					trans.setDuration(200);
					weekMonthSelect.startAnimation(trans);
					trans.setFillAfter(true);
					isWeek = true;
					// Saves where month mode was, so pressing the month button later returns to
					// the same period.
					monthTrendIndex = trendPager.getCurrentItem();				// 记录月结当前查看的页卡
					resetTrendTitle("week");
					trendTitleAdapter.notifyDataSetChanged();					// 重置趋势标题栏数据
					// Removes the month pages from the pager before the week adapter takes over.
					for (int i = 0; i < monthOilDataList.size(); i++)
						trendAdapter.destroyItem(trendPager, i, null);			// 销毁当前页面所有页卡
					trendAdapter = new TrendPagerAdapter(weekTrendList);				// 加载周结数据适配器
					trendPager.setAdapter(trendAdapter);
					trendPager.setCurrentItem(weekTrendIndex);					// 显示之前查看的页卡
				}
			}
		});
		
		btnMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWeek) {
					dismissPop(popupWindow);
					// Slides the highlight right by half the background width onto the month half.
					TranslateAnimation trans = new TranslateAnimation(0, DensityUtil.dip2px(getApplicationContext(), WEEK_OR_MONTH_BG_WIDTH / 2), 0, 0);
					trans.setDuration(200);
					trans.setFillAfter(true);
					weekMonthSelect.startAnimation(trans);
					isWeek = false;
					weekTrendIndex = trendPager.getCurrentItem();
					resetTrendTitle("month");
					trendTitleAdapter.notifyDataSetChanged();
					for (int i = 0; i < weekOilDataList.size(); i++)
						trendAdapter.destroyItem(trendPager, i, null);
					trendAdapter = new TrendPagerAdapter(monthTrendList);
					trendPager.setAdapter(trendAdapter);
					trendPager.setCurrentItem(monthTrendIndex);					// 显示之前查看的页卡
					// Month data is first fetched here, on the first switch, for the current
					// month; earlier months come from swipes.
					if (!isMonthRequested) {
						upDataByMonth(currentMonth);
						isMonthRequested = true;
					}
					
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void initValues() {
		// Title bar with a back button that closes the activity.
		title.setTvCenterText("趋势");							// 标题栏布局
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Called before the adapter is created so the title list already holds the four week
		// pages.
		resetTrendTitle("week");						// 设置趋势标题栏初始数据，默认显示周结
		trendTitleAdapter = new OilTrendPagerAdapter(getApplicationContext(), trendTitleList);
		trendPagerTitle.setAdapter(trendTitleAdapter);				// 设置趋势标题栏页卡适配器
		
		pageIndicator[0] = (ImageView) findViewById(R.id.page0);		// 设置页卡指示器的引用
		pageIndicator[1] = (ImageView) findViewById(R.id.page1);
		pageIndicator[2] = (ImageView) findViewById(R.id.page2);
		pageIndicator[3] = (ImageView) findViewById(R.id.page3);
		currentMonth = WeekMonthUtil.getCurrentMonth();			// 时间布局
		currentWeek = WeekMonthUtil.getCurrentWeek();
		oilTrendPeriod.setText(currentWeek);
		
		// One loading view instance goes into both lists, so both modes keep it at page 0 and data
		// pages start at 1.
		View view = getLayoutInflater().inflate(R.layout.trend_data_loading, null);
		weekTrendList.add(view);
		monthTrendList.add(view);
		
		trendAdapter = new TrendPagerAdapter(weekTrendList);		// 设置ViewPager的页卡适配器
		trendPager.setAdapter(trendAdapter);
		// With only the loading view in the list, getCount() - 1 is 0, so the pager starts on the
		// loading page until the first week arrives.
		trendPager.setCurrentItem(trendAdapter.getCount() - 1);		// 默认显示加载数据的页卡
		
		// Fetches the current week on start; its reply becomes data index 0 and chart page 1.
		upDataByWeek(currentWeek.split("~")[0], currentWeek.split("~")[1]);					// 访问接口，更新当前周数据
	}
	
	/** 设置指示器，选择当前页 */
	private void setIndicatorByPosition(int position) {
		// Exactly one indicator gets the selected look, the one whose index equals position; a
		// position outside 0..3 leaves all four unselected.
		for (int i = 0; i < pageIndicator.length; i++)
			if (i == position)
				pageIndicator[i].setImageResource(R.drawable.oil_trend_indicator_now);
			else
				pageIndicator[i].setImageResource(R.drawable.oil_trend_indicator);
	}
	
	/** 重置趋势标题栏页卡 */
	private void resetTrendTitle(String weekOrMonth) {
		// Placeholder values shown before any period is loaded, or while the loading page is on
		// screen.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("content", "0.00");
		map1.put("unit", "元");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("content", "0.00");
		map2.put("unit", "L");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("content", "0.00");
		map3.put("unit", "Km");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("content", "0.00");
		map4.put("unit", "min");
		
		if (weekOrMonth.equals("week")) {
			map1.put("title", "总油费（周）");			//	为页卡添加标题
			map2.put("title", "平均油耗（周）");
			map3.put("title", "总里程（周）");
			map4.put("title", "平均驾驶时长（周）");
		} else {
			map1.put("title", "总油费（月）");
			map2.put("title", "平均油耗（月）");
			map3.put("title", "总里程（月）");
			map4.put("title", "平均驾驶时长（月）");
		}

		// Refills the list in place, keeping the list object passed to OilTrendPagerAdapter;
		// callers follow with notifyDataSetChanged. The map order ties title index 0..3 to fee,
		// fuel, mileage and time.
		trendTitleList.clear();
		trendTitleList.add(map1);
		trendTitleList.add(map2);
		trendTitleList.add(map3);
		trendTitleList.add(map4);
	}
	
	@SuppressLint("InflateParams")
	private void showPop(View parent, int x, int y, String content) {
		View popView = getLayoutInflater().inflate(R.layout.pop_detail, null);
		TextView popContent = (TextView) popView.findViewById(R.id.pop_detail_content);
		popContent.setText(content);
		// A new popup is created per call and kept in popupWindow so dismissPop can close it on
		// the next chart touch, metric change or mode switch.
		popupWindow = new PopupWindow(popView, POPWINDOW_WIDTH, POPWINDOW_HEIGHT);
		// x and y are offsets from the window's top-left corner, not positions inside the chart.
		popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
	}
	
	private void dismissPop(PopupWindow popupWindow) {
		// A null or already hidden popup is skipped, so callers need not check first.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message clears the pending flag.
            isDataRequested = false;
            // -1 means no response and 0 a rejected login; -2, sent for an unknown status or a
            // JSON error, falls to default and only clears the pending flag.
            switch (msg.what) {
            case -1:
                ShowToast(R.string.check_the_network_connection);
                break;
            case 0:
            	ShowToast("非法登陆");
                break;
            case 1:
            	// The new period is added at data index 0, so its chart goes in at view index
            	// 1, right behind the loading page. This keeps pager position p on data index
            	// p - 1, and the page being viewed moves one position along with its data.
            	weekOilDataList.add(0, (WeekOilConsumption) msg.obj);
            	weekTrendList.add(1, getChartView(setWeekTrendSeries(trendPagerTitle.getCurrentItem(), 0), "week", 8));
            	if (isWeek) {
            		int index = trendPager.getCurrentItem();
            		trendAdapter.notifyDataSetChanged();
            		trendPager.setAdapter(trendAdapter);
            		trendPager.setCurrentItem(index + 1);
            	} else
            		weekTrendIndex++;
                break;
            case 2:
            	monthOilDataList.add(0, (MonthOilConsumption) msg.obj);
            	monthTrendList.add(1, getChartView(setMonthTrendSeries(trendPagerTitle.getCurrentItem(), 0), "month", 31));
            	if (!isWeek) {
            		int index = trendPager.getCurrentItem();
            		trendAdapter.notifyDataSetChanged();
            		trendPager.setAdapter(trendAdapter);
            		trendPager.setCurrentItem(index + 1);
            	} else
            		monthTrendIndex++;
            	break;
            default:
                break;
            }
        }
    };

    /** 获取图表上方区域（状态栏、标题栏与标题页卡）的高度 */
	private int getChartTopHeight(Context context) {
		// Stays 0 if the reflection lookup fails; the exception is printed and the popup then
		// lands higher by the status bar height.
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimension id by reflection and
			// resolves it to pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}  
		System.out.println("statusBarHeight=" + statusBarHeight);
		
		// UNSPECIFIED specs let the title bar report its natural height whether or not layout has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		title.measure(w, h);
		int titleHeight = title.getMeasuredHeight();
		System.out.println("titleHeight=" + titleHeight);
		
		// Fixed 210 dp for the title pager area above the chart.
		int viewPagerHeight = DensityUtil.dip2px(context, 210);
		System.out.println("viewPagerHeight=" + viewPagerHeight);
		// Estimated window y of the chart's top edge, used to turn a chart-local y into a popup
		// position.
		return statusBarHeight + titleHeight + viewPagerHeight;
	}

	/** 获取图表视图 */
	private View getChartView(XYSeries series, final String weekOrMonth, final int xAxisMax) {
		// Stores the chart in the view field, which the listener below reads for its size and as
		// the popup anchor.
		view = ChartViewUtil.getLine(getApplicationContext(), series, weekOrMonth);
		view.setOnTouchListener(new OnTouchListener() {
			@Override	@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on a chart closes the open popup before a new one may be shown.
				dismissPop(popupWindow);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					System.out.println("downX=" + downX);
					downY = event.getY();
					System.out.println("downY=" + downY);
					break;
				case MotionEvent.ACTION_UP:					
					// Width of one x-axis step after removing 60 px of left margin and 20 px of
					// right margin. For a 1080 px window and weeks, (1080 - 80) / 8 = 125.
					float chartCellWidth = (float) ((getWindowWidth() - 60 - 20) / xAxisMax);
					System.out.println("chartCellWidth=" + chartCellWidth);
					System.out.println("viewHeight=" + view.getHeight());
					System.out.println("viewWigth=" + view.getWidth());
					
					int topSide = DensityUtil.sp2px(getApplicationContext(), 30);
					int chartCellHeight = (view.getHeight() - 20 + 0 - topSide) / 4;
					System.out.println("chartCellHeight=" + chartCellHeight);
					
					// Treated as a tap only if the finger moved under 10 px in both directions;
					// drags show nothing.
					if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
						// Nearest axis step to the tap: with cells of 125 px, a tap at x = 310
						// gives round(250 / 125) = 2, the second point, day index 1.
						int xIndex = Math.round((event.getX() - 60) / chartCellWidth);
						System.out.println("xIndex=" + xIndex);
						System.out.println("xAxisMax=" + xAxisMax);
						System.out.println("series count=" + series.getItemCount());
						// Points sit at x = 1 .. item count, so xIndex 0 or beyond the last day
						// shows no popup.
						if (xIndex > 0 && xIndex <= series.getItemCount()) {
							System.out.println("series.getY=" + series.getY(xIndex - 1));
							System.out.println("event.getY=" + event.getY());
							
							int chartHeight = view.getHeight() - 20 + 0;
							// Share of the y axis the point reaches; the axis top is the
							// rounded-up maximum plus a quarter of it in whole numbers. A max of
							// 7.2 gives 8 + 2 = 10, so a value of 5 gives ratio 0.5.
							double ratio = series.getY(xIndex - 1) / (Math.round(Math.ceil(series.getMaxY())) + ( Math.round(Math.ceil(series.getMaxY())) / 4));
							System.out.println("ratio ---> " + ratio);
							// Expected pixel y of the point inside the chart: with chartHeight 400
							// and ratio 0.5, 400 - 200 - 25 + 20 = 195.
							int hopeY = chartHeight - (int) Math.ceil(chartHeight * ratio) - (int) (50 * (1 - ratio)) + 20;
							System.out.println("hopeY ---> " + hopeY);
							if (Math.abs(event.getY() - hopeY) < 50) {
								System.out.println("event.getY() - hopeY=" + (event.getY() - hopeY));
								
							}
							StringBuffer content;
							// The popup text is the day's date on one line and, on the next, the
							// value of the metric chosen in the title pager with its unit; the
							// data index is the current chart page - 1.
							if (isWeek) {
								content = new StringBuffer(weekOilDataList.get(trendPager.getCurrentItem() - 1).getWeekDriveDetail()[xIndex - 1].getDriveDate() + "\n");
								switch (trendPagerTitle.getCurrentItem()) {			// 标题页的位置
								case 0:
									content.append(weekOilDataList.get(trendPager.getCurrentItem() - 1).getWeekDriveDetail()[xIndex - 1].getDayOilPrice() + "元");
									break;
								case 1:
									content.append(weekOilDataList.get(trendPager.getCurrentItem() - 1).getWeekDriveDetail()[xIndex - 1].getDayOil() + "L");
									break;
								case 2:
									content.append(weekOilDataList.get(trendPager.getCurrentItem() - 1).getWeekDriveDetail()[xIndex - 1].getDayDriveMile() + "km");
									break;
								case 3:
									content.append(weekOilDataList.get(trendPager.getCurrentItem() - 1).getWeekDriveDetail()[xIndex - 1].getDayDriveTime() + "min");
									break;
								}
							} else {
								content = new StringBuffer(monthOilDataList.get(trendPager.getCurrentItem() - 1).getMonthDriveDetail()[xIndex - 1].getDriveDate() + "\n");
								switch (trendPagerTitle.getCurrentItem()) {			// 标题页的位置
								case 0:
									content.append(monthOilDataList.get(trendPager.getCurrentItem() - 1).getMonthDriveDetail()[xIndex - 1].getDayOilPrice() + "元");
									break;
								case 1:
									content.append(monthOilDataList.get(trendPager.getCurrentItem() - 1).getMonthDriveDetail()[xIndex - 1].getDayOil() + "L");
									break;
								case 2:
									content.append(monthOilDataList.get(trendPager.getCurrentItem() - 1).getMonthDriveDetail()[xIndex - 1].getDayDriveMile() + "km");
									break;
								case 3:
									content.append(monthOilDataList.get(trendPager.getCurrentItem() - 1).getMonthDriveDetail()[xIndex - 1].getDayDriveTime() + "min");
									break;
								}
							}
							// Centres the popup horizontally on the point (2 * 125 + 60 - 90 = 220
							// in the example) and puts its bottom edge at the point's window y.
							showPop(view, (int)(xIndex * chartCellWidth + 60- POPWINDOW_WIDTH/2), getChartTopHeight(getApplicationContext()) + hopeY - POPWINDOW_HEIGHT, content.toString());
						}
					}					
					break;
				}
				// Consuming ACTION_DOWN is what makes the chart receive the matching ACTION_UP.
				return true;
			}
		});
		return view;
	}
	
	/** 根据周时间访问接口,更新数据的方法 */
	public void upDataByWeek(final String startDate, final String endDate) {
		// Network work runs off the UI thread; results reach the views only through handler
		// messages.
		new Thread() {
			@Override
			public void run() {
				JSONObject data = new JSONObject();
				try {
					// Request body: login token, effect flag, and the week's first and last dates
					// as split from the "start~end" label.
					data.put("token", App.rLogin.getToken());
					data.put("effect", "1");
					data.put("starttime", startDate);
					data.put("endtime", endDate);
					String result = HttpUtil.doPost("https://appserver.example/app/oildata/weekoilinfo", data.toString());
					System.out.println(result + "-----------------");
					// A null result is reported as a network failure.
					if (result == null) {
	                    handler.sendEmptyMessage(-1);
	                } else {
	                	JSONObject jsonObject = new JSONObject(result);
	                	int status = jsonObject.getInt("status");
	                    switch (status) {
	                    case 0:					// 返回状态为0,非法登录
	                        handler.sendEmptyMessage(0);
	                        break;
	                    case 1:
	                    	/** 返回正确数据，实例化周结油耗数据 */
	                    	JSONArray jsonArray = jsonObject.getJSONArray("infolist");
	    					// One DayOilConsumption per entry of "infolist", in server order; that
	    					// order becomes the chart's x order.
	    					DayOilConsumption[] dayDataArray = new DayOilConsumption[jsonArray.length()];
	    					for (int i = 0; i < jsonArray.length(); i++)
	    						dayDataArray[i] = new DayOilConsumption(jsonArray.getJSONObject(i));
	    					
	    					/** 实例化基本信息类 */
	    					WeekOilConsumption weekData = new WeekOilConsumption(jsonObject, dayDataArray);
	    					
	    					weekData.setWeek(startDate + "~" + endDate);				// 设置周结时间
	    					// The handler adds it at the front on the UI thread. Each fetch goes one
	    					// period further back, so index 0 stays the oldest loaded period, matching
	    					// chart page 1.
	                    	handler.sendMessage(handler.obtainMessage(1, weekData));	// 添加周结数据
	                        break;
	                    default:
	                    	handler.sendEmptyMessage(-2);
	                        break;
	                    }
	                }
				} catch (JSONException e) {
					// A missing key or malformed reply is also reported as -2, so the pending flag
					// is still cleared.
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}
	
	/** 根据月时间访问接口,更新数据的方法 */
	public void upDataByMonth(final String month) {
		// Same flow as upDataByWeek, keyed by a single month string; replies go to handler case 2.
		new Thread() {
			@Override
			public void run() {
				JSONObject data = new JSONObject();
				try {
					data.put("token", App.rLogin.getToken());
					data.put("effect", "1");
					data.put("month", month);
					String result = HttpUtil.doPost("https://appserver.example/app/oildata/monthoilinfo", data.toString());
					System.out.println(result + "-----------------");
					if (result == null) {
	                    handler.sendEmptyMessage(-1);
	                } else {
	                	JSONObject jsonObject = new JSONObject(result);
	                	int status = jsonObject.getInt("status");
	                    switch (status) {
	                    case 0:					// 返回状态为0,非法登录
	                        handler.sendEmptyMessage(0);
	                        break;
	                    case 1:
	                    	
	                    	/** 返回正确数据，实例化月结油耗数据 */
	    					JSONArray jsonArray = jsonObject.getJSONArray("infolist");
	    					DayOilConsumption[] dayDataArray = new DayOilConsumption[jsonArray.length()];
	    					for (int i = 0; i < jsonArray.length(); i++)
	    						dayDataArray[i] = new DayOilConsumption(jsonArray.getJSONObject(i));
	    					
	    					/** 实例化基本信息类 */
	    					MonthOilConsumption monthData = new MonthOilConsumption(jsonObject, dayDataArray);
	    					
	    					monthData.setMonth(month);
	    					
	    					// Case 2 inserts it at the front of the month list, so index 0 stays
	    					// the oldest month loaded and maps to chart page 1.
	    					handler.sendMessage(handler.obtainMessage(2, monthData));
	                        break;
	                    default:
	                    	handler.sendEmptyMessage(-2);
	                        break;
	                    }
	                }
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}
	
	/** 设置周结各项数据曲线 */
	private XYSeries setWeekTrendSeries(int titleIndex, int dataIndex) {
		// The series is titled with the period label; titleIndex chooses the metric in title page
		// order.
		XYSeries series = new XYSeries(weekOilDataList.get(dataIndex).getWeek());
		// Adds one point per day at x = i + 1 so the first day sits at x = 1, which the tap lookup
		// in getChartView relies on. Values go through Double.parseDouble, so a non-numeric day
		// value throws NumberFormatException; a titleIndex outside 0..3 gives an empty series.
		for (int i = 0; i < weekOilDataList.get(dataIndex).getWeekDriveDetail().length; i++) {
			switch (titleIndex) {
			case 0:
				series.add(i, i + 1, Double.parseDouble(weekOilDataList.get(dataIndex).getWeekDriveDetail()[i].getDayOilPrice()));
				break;
			case 1:
				series.add(i, i + 1, Double.parseDouble(weekOilDataList.get(dataIndex).getWeekDriveDetail()[i].getDayOil()));
				break;
			case 2:
				series.add(i, i + 1, Double.parseDouble(weekOilDataList.get(dataIndex).getWeekDriveDetail()[i].getDayDriveMile()));
				break;
			case 3:
				series.add(i, i + 1, Double.parseDouble(weekOilDataList.get(dataIndex).getWeekDriveDetail()[i].getDayDriveTime()));
				break;
			}
		}
		return series;
	}
	
	/** 设置月结各项数据曲线 */
	private XYSeries setMonthTrendSeries(int titleIndex, int dataIndex) {
		// Same as setWeekTrendSeries for monthly data, whose day count may reach 31.
		XYSeries series = new XYSeries(monthOilDataList.get(dataIndex).getMonth());
		for (int i = 0; i < monthOilDataList.get(dataIndex).getMonthDriveDetail().length; i++) {
			switch (titleIndex) {
			case 0:
				series.add(i, i + 1, Double.parseDouble(monthOilDataList.get(dataIndex).getMonthDriveDetail()[i].getDayOilPrice()));
				break;
			case 1:
				series.add(i, i + 1, Double.parseDouble(monthOilDataList.get(dataIndex).getMonthDriveDetail()[i].getDayOil()));
				break;
			case 2:
				series.add(i, i + 1, Double.parseDouble(monthOilDataList.get(dataIndex).getMonthDriveDetail()[i].getDayDriveMile()));
				break;
			case 3:
				series.add(i, i + 1, Double.parseDouble(monthOilDataList.get(dataIndex).getMonthDriveDetail()[i].getDayDriveTime()));
				break;
			}
		}
		return series;
	}
	
	/** 更新趋势标题栏数据 */
	private void updateTrendTitleData(int dataIndex, String weekOrMonth) {
		if (weekOrMonth.equals("week")) {
			// Looks up the child of the title pager whose id equals its current position and edits
			// only that page, so other title pages keep their earlier text until selected.
			TextView title = (TextView) trendPagerTitle.findViewById(trendPagerTitle.getCurrentItem()).findViewById(R.id.oil_trend_pager_title);
			TextView content = (TextView) trendPagerTitle.findViewById(trendPagerTitle.getCurrentItem()).findViewById(R.id.oil_trend_pager_content);
			// The title texts match those set by resetTrendTitle for the same position.
			switch (trendPagerTitle.getCurrentItem()) {
			case 0:
				title.setText("总油费（周）");
				content.setText(weekOilDataList.get(dataIndex).getWeekOilPrice());
				break;
			case 1:
				title.setText("平均油耗（周）");
				content.setText(weekOilDataList.get(dataIndex).getWeekAvgOil());
				break;
			case 2:
				title.setText("总里程（周）");
				content.setText(weekOilDataList.get(dataIndex).getWeekDriveMile());
				break;
			case 3:
				title.setText("平均驾驶时长（周）");
				content.setText(weekOilDataList.get(dataIndex).getWeekDriveTime());
				break;
			}
		} else {
			TextView title = (TextView) trendPagerTitle.findViewById(trendPagerTitle.getCurrentItem()).findViewById(R.id.oil_trend_pager_title);
			TextView content = (TextView) trendPagerTitle.findViewById(trendPagerTitle.getCurrentItem()).findViewById(R.id.oil_trend_pager_content);
			switch (trendPagerTitle.getCurrentItem()) {
			case 0:
				title.setText("总油费（月）");
				content.setText(monthOilDataList.get(dataIndex).getMonthOilPrice());
				break;
			case 1:
				title.setText("平均油耗（月）");
				content.setText(monthOilDataList.get(dataIndex).getMonthAvgOil());
				break;
			case 2:
				title.setText("总里程（月）");
				content.setText(monthOilDataList.get(dataIndex).getMonthDriveMile());
				break;
			case 3:
				title.setText("平均驾驶时长（月）");
				content.setText(monthOilDataList.get(dataIndex).getMonthDriveTime());
				break;
			}
		}
	}
}
