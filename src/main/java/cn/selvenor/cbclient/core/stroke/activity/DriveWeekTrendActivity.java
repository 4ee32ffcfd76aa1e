/*
 * Shows one week of driving statistics (mileage, fuel, driving time, fuel per hundred, speed,
 * cost, advice) and a line chart of seven daily costs, with buttons to step between weeks. init
 * computes the Monday–Sunday span of today and calls getWeekTrend, whose WeekTrendAsyncTask posts
 * the span and login token as JSON, wraps a successful reply in a WeekTrend and inserts it at the
 * front of weekTrendList. The left button walks back through that list and fetches the previous
 * week once it reaches index 0. The right button walks forward. Tapping near a chart column opens
 * a small popup with that day's cost. convertWeekByDate rewrites startDate, endDate, dateSpan and
 * weekDate, which the next request reads.
 */
package cn.selvenor.cbclient.core.stroke.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.stroke.model.WeekTrend;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.ChartViewUtil;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周行程
 */
@ContentView(R.layout.activity_drive_week_trend)
public class DriveWeekTrendActivity extends BaseActivity {
	/** 选择周或月按钮布局的宽 */
	public static final int WEEK_OR_MONTH_BG_WIDTH = 200;
	/** pop的宽 */
	public static final int POPWINDOW_WIDTH = 180;
	/** pop的高 */
	public static final int POPWINDOW_HEIGHT = 120;

	@ViewInject(R.id.title_drive_week_trend)
	TitleBarView title;
	/** 开始日期到结束日期 */
	@ViewInject(R.id.tv_date_span)
	TextView tv_date_span;
	/** 向左切换按钮 */
	@ViewInject(R.id.tv_left)
	TextView tv_left;
	/** 向右切换按钮 */
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	/**
	 * Container of the date span whose background switches between pressed and normal while either
	 * arrow is touched.
	 */
	@ViewInject(R.id.ll_date_span)
	LinearLayout ll_date_span;
	/** 里程 */
	@ViewInject(R.id.tv_drive_mile)
	TextView tv_drive_mile;
	/** 耗油 */
	@ViewInject(R.id.tv_drive_oil)
	TextView tv_drive_oil;
	/** 小时 */
	@ViewInject(R.id.tv_drive_time)
	TextView tv_drive_time;
	/** 分钟 */
	@ViewInject(R.id.tv_drive_time_min)
	TextView tv_drive_time_min;
	/** 油百 */
	@ViewInject(R.id.tv_drive_oil_percent)
	TextView tv_drive_oil_percent;
	/** 速度 */
	@ViewInject(R.id.tv_drive_speed)
	TextView tv_drive_speed;
	/** 费用 */
	@ViewInject(R.id.tv_drive_cost)
	TextView tv_drive_cost;
	/** 建议 */
	@ViewInject(R.id.tv_drive_commend)
	TextView tv_drive_commend;
	/** 图表 */
	@ViewInject(R.id.ll_week_oil_trend)
	LinearLayout ll_week_oil_trend;

	/**
	 * Most recently built chart; the chart touch listener reads its height through this field.
	 */
	private View view;
	private PopupWindow popupWindow;

	/**
	 * Shown at the start of each request and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	float[] weekCost = new float[] { 0, 0, 0, 0, 0, 0, 0 };

	/** 起始时间 */
	private String startDate;
	/** 结束时间 */
	private String endDate;
	/** 时间跨度 */
	private String dateSpan;

	/**
	 * Position of the last ACTION_DOWN on the chart, compared on ACTION_UP to tell a tap from a
	 * drag.
	 */
	private float downX;
	private float downY;
	/** 查询结果集 */
	private List<WeekTrend> weekTrendList = new ArrayList<>();
	/**
	 * Start, end and span of the week being requested, rewritten by convertWeekByDate and handed
	 * to each new WeekTrend. current indexes weekTrendList; index 0 holds the oldest week fetched
	 * so far.
	 */
	private Bundle weekDate = new Bundle();
	/** 默认的当前项 */
	private int current = 0;

	@SuppressLint("InflateParams")
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		progressDialog = initProgressDialog(DriveWeekTrendActivity.this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在获取数据...");
		// Fills startDate and endDate with this week's Monday and Sunday before the first request
		// uses them.
		convertWeekByDate(new Date(System.currentTimeMillis()));
		tv_date_span.setText(dateSpan);
		// 请求网络数据
		getWeekTrend(startDate, endDate);

		tv_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Returning true consumes every event, so the background swap on DOWN and the step
				// on UP both come from this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ll_date_span.setBackground(getResources()
							.getDrawable(R.drawable.date_bg_pressed));
					break;
				case MotionEvent.ACTION_UP:
					ll_date_span.setBackground(getResources().getDrawable(
							R.drawable.date_bg_normal));
					// 切换时间项目
					// 若索引到项目集合的最顶部，执行上周数据的请求
					if (current <= 0) {
						// 上周的末日
						Date lastWeekEnd = getSpecifiedDayBefore(startDate);
						// 计算时间跨度
						convertWeekByDate(lastWeekEnd);
						// 重新请求网络数据
						getWeekTrend(startDate, endDate);
					} else {
						// Weeks are prepended as they arrive, so a lower index is an older week
						// already in memory. At index 0 the branch above requests instead: the day
						// before the Monday startDate is the previous Sunday, and
						// convertWeekByDate maps it to that week's Monday–Sunday.
						current--;
						System.out.println("current ---> " + current);
						refreshUI(weekTrendList.get(current));
					}
					break;
				}
				return true;
			}

		});
		tv_right.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ll_date_span.setBackground(getResources()
							.getDrawable(R.drawable.date_bg_pressed));
					break;
				case MotionEvent.ACTION_UP:
					ll_date_span.setBackground(getResources().getDrawable(
							R.drawable.date_bg_normal));
					// 切换时间项目
					// 若索引到项目集合的最底部，提醒最新的一条记录
					if (current >= weekTrendList.size() - 1)
						ShowToast("最新一条记录");
					else {
						// Only weeks up to the current one are ever requested, so the last index
						// is the newest and the branch above stops there with a toast.
						current++;
						System.out.println("current ---> " + current);
						refreshUI(weekTrendList.get(current));
					}
					break;
				}
				return true;
			}

		});
	}

	@SuppressLint("InflateParams")
	private void initTitleBar() {
		title.setTvCenterText("本周行程");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes any open cost popup before the activity finishes.
				dismissPop(popupWindow);
				finish();
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showPop(View view, int x, int y, String text) {
		// A new popup is inflated on every call and replaces the reference in popupWindow, which
		// dismissPop later closes.
		View popView = getLayoutInflater().inflate(R.layout.pop_detail, null);
		TextView tv = (TextView) popView.findViewById(R.id.pop_detail_content);
		tv.setText(text);
		popupWindow = new PopupWindow(popView, POPWINDOW_WIDTH,
				POPWINDOW_HEIGHT);
		// With TOP|LEFT gravity, x and y are offsets from the top-left of the window, which is why
		// the chart listener adds getChartTopHeight to a chart-local y.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
	}

	private void dismissPop(PopupWindow popWindow) {
		if (popWindow != null && popWindow.isShowing())
			popWindow.dismiss();
	}

	/**
	 * 获得趋势图顶部的高度<br/>
	 * =手机顶部空白+标题栏+选择时间区域
	 * 
	 * @param context
	 * @return
	 */
	private int getChartTopHeight(Context context) {
		// 获取手机顶部空白高度
		int statusBarHeight = 0;
		// Reads the status bar height through reflection on the platform's internal dimen
		// resources. Any failure leaves it at 0.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println("statusBarHeight=" + statusBarHeight);
		// 获取标题栏高度
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs yields the title bar's desired height even if it has
		// not been laid out yet.
		title.measure(w, h);
		int titleHeight = title.getMeasuredHeight();
		System.out.println("titleHeight=" + titleHeight);
		// 获取选择时间区域的高度
		int viewPagerHeight = DensityUtil.dip2px(context, 210);
		System.out.println("viewPagerHeight=" + viewPagerHeight);

		// The sum is the chart's top offset in the window: status bar, title bar and a fixed 210dp
		// for the date-selection area.
		return statusBarHeight + titleHeight + viewPagerHeight;
	}

	private View getChartView(XYSeries series, String type, int xAxisMax) {
		view = ChartViewUtil.getLine(getApplicationContext(), series, type);
		view.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Any touch on the chart first closes an existing popup, so at most one cost tip
				// is visible.
				dismissPop(popupWindow);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					System.out.println("downX=" + downX);
					downY = event.getY();
					System.out.println("downY=" + downY);
					break;
				// Cell width is the window width minus 60 px on the left and 20 px on the right,
				// split into xAxisMax slots. A 720 px width with xAxisMax 8 gives 640 / 8 = 80 px
				// per slot.
				case MotionEvent.ACTION_UP:
					// 统计图中每个柱形宽度
					float chartCellWidth = (getWindowWidth()
							- 60 - 20)
							/ xAxisMax;
					System.out.println("chartCellWidth=" + chartCellWidth);
					System.out.println("viewHeight=" + view.getHeight());
					System.out.println("viewWigth=" + view.getWidth());
					// 统计图中每个柱形数据的高度
					int chartCellHeight = (view.getHeight()
							- 20
							+ 0 - DensityUtil
								.sp2px(getApplicationContext(), 30)) / 4;
					System.out.println("chartCellHeight=" + chartCellHeight);
					// Counts as a tap only when the finger moved under 10 px on both axes since
					// ACTION_DOWN.
					if (Math.abs(event.getX() - downX) < 10
							&& Math.abs(event.getY() - downY) < 10) {
						// Converts the tap position to a 1-based point number. With 80 px cells, a
						// tap at x = 220 gives round(160 / 80) = 2, the second point, read below
						// as series.getY(1).
						int xIndex = Math
								.round((event.getX() - 60)
										/ chartCellWidth);
						System.out.println("xIndex=" + xIndex);
						System.out.println("xAxisMax=" + xAxisMax);
						System.out.println("series count=" + series.getItemCount());
						if (xIndex > 0 && xIndex <= series.getItemCount()) {
							System.out.println("series.getY="
									+ series.getY(xIndex - 1));
							System.out.println("event.getY=" + event.getY());
							// Plot height used for the vertical estimate: the view height less a
							// 20 px margin.
							int chartHeight = view.getHeight()
									- 20
									+ 0;
							// ratio is the value over an axis top assumed to be max plus a
							// quarter. With maxY 40 that top is 40 + 10 = 50, so a value of 20
							// gives 0.4. When every cost is 0, ratio stays 0 and the division is
							// skipped.
							double ratio = 0;
							// 如果查出的油费均为0
							if (series.getMaxY() != 0)
								ratio = (series.getY(xIndex - 1))
										/ (Math.round(Math.ceil(series.getMaxY())) + Math
												.round(Math.ceil(series.getMaxY())) / 4);
		
							System.out.println("ratio ---> " + ratio);
							
							// 当前索引处的图形数据高度
							int yHeight = (int) Math.ceil(chartHeight * ratio);
							// 弹出提示框与柱形之间的预留空间随数据高度减小
							int hopeY = chartHeight - yHeight
									- (int) (50.0 * (1.0 - ratio)) + 20;
							// hopeY is the estimated y of the point in the view, with a gap that
							// shrinks as the value grows. For chartHeight 400 and ratio 0.4:
							// yHeight 160, gap 50 × 0.6 = 30, hopeY = 400 − 160 − 30 + 20 = 230.
							System.out.println("hopeY ---> " + hopeY);
							if (Math.abs(event.getY() - hopeY) < 50)
								System.out.println("event.getY() - hopeY="
										+ (event.getY() - hopeY));
							String tmp = null;
							// Formats the value with at most two decimals by truncation, then
							// appends 元. For example, 12.3456 becomes 12.34元 and 12.5 becomes
							// 12.5元. If formatting throws, the text falls back to 0.0元.
							try {
								tmp = String.valueOf((float) series.getY(xIndex - 1));
								//取小数点后两位
								if (tmp.indexOf(".") != -1) {
									String str = tmp.substring(tmp.indexOf(".")+1,tmp.length());
									System.out.println("tmp ---> " + tmp);
									System.out.println("str ---> " + str);
									if(str.length()>2)
										tmp = tmp.substring(0, tmp.indexOf(".") + 3) + "元";
									else
										tmp += "元";
								}
							} catch (Exception e) {
								tmp = 0.0f + "元";
								e.printStackTrace();
							}
							StringBuffer content = new StringBuffer(tmp);
							// Centres the popup on the column and raises it above the point. For
							// xIndex 2 with 80 px cells, x = 160 + 60 − 90 = 130. y = chart top +
							// hopeY − popup height − 60.
							showPop(
									view,
									(int) (xIndex * chartCellWidth
											+ 60
											- POPWINDOW_WIDTH / 2),
									getChartTopHeight(getApplicationContext())
											+ hopeY
											- POPWINDOW_HEIGHT
									/* 60：下移一些，以便于更清晰的预览tip */
											- 60, content.toString());
						}
					}
					break;
				}
				return true;
			}
		});
		return view;
	}

	/**
	 * 获取周统计数据
	 * 
	 * @param start
	 * @param end
	 */
	public void getWeekTrend(String start, String end) {
		// The dialog stays up until WeekTrendAsyncTask.onPostExecute dismisses it.
		progressDialog.show();
		System.out.println("--->getWeekTrend()");
		try {
			// Request body: the effect flag, the login token from App.rLogin, and the start and
			// end dates as yyyy-MM-dd.
			JSONObject jObject = new JSONObject();
			jObject.put("effect", "1");
			jObject.put("token", App.rLogin.getToken());
			jObject.put("startdate", start);
			jObject.put("enddate", end);
			WeekTrendAsyncTask incomeAsyncTask = new WeekTrendAsyncTask();
			incomeAsyncTask.execute(
					// weektrip
					"https://api.example/app/oildata/weektrip",
					jObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the weekly query off the UI thread and stores the parsed week for onPostExecute to
	 * display.
	 */
	class WeekTrendAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		JSONObject object = null;

		@Override
		protected Integer doInBackground(String... params) {
			super.doInBackground(params);
			// Result codes: −1 for no response or a JSONException before a code is set, 1 when
			// status is 1, and 2 for any other status.
			int resultCode = -1;
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				if (result == null)
					resultCode = -1;
				else {
					object = new JSONObject(result);
					if (object.getInt("status") == 1) {
						// 获取数据，存入列表中
						WeekTrend weekTrend = new WeekTrend(object, weekDate);
						// Inserting at the front keeps the list ordered oldest first. The week
						// just fetched lands at index 0, where current already points.
						weekTrendList.add(0, weekTrend);
						resultCode = 1;
					} else
						resultCode = 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On failure, the day before endDate (Saturday) plus seven days falls in the following
			// week. convertWeekByDate then moves the dates forward by one week, back to the week
			// shown before a failed backward step.
			if (resultCode != 1) {
				// 本周数据未取到，日期回到之前所在的周
				Calendar cal = Calendar.getInstance();
				cal.setTime(getSpecifiedDayBefore(endDate));
				cal.add(Calendar.DATE, 7);
				convertWeekByDate(cal.getTime());
			}
			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			case 1:
				// 数据获取成功
				// 用获取的数据填充视图
				refreshUI(weekTrendList.get(current));
				break;
			case 2:
				// 数据获取失败
				ShowToast("非法登录");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads cost[0] to cost[6], so the array must hold at least seven entries.
	 */
	private void showIncomeTrend(double[] cost) {

		XYSeries series = new XYSeries("本周收益");
		for (int i = 0; i < 7; i++) {
			// Each day is stored at x = i + 1, so the points sit at 1 to 7. xAxisMax 8 leaves one
			// slot of margin, which matches the tap mapping above.
			series.add(i, i + 1, cost[i]); // 周收益
		}
		view = getChartView(series, "week", 8);
		// Replaces the previous chart and closes any popup attached to it.
		ll_week_oil_trend.removeAllViews();
		dismissPop(popupWindow);
		ll_week_oil_trend.addView(view);
	}

	/**
	 * 更新界面数据
	 * 
	 * @param data
	 */
	private void refreshUI(WeekTrend data) {
		// Copies every field of the chosen week into the views, then rebuilds the chart from its
		// daily costs.
		tv_date_span.setText(data.getDateSpan());
		tv_drive_mile.setText(data.getMile());
		tv_drive_oil.setText(data.getOil());
		tv_drive_time.setText(TimeUtil.getHour(data.getTime()));
		tv_drive_time_min.setText(TimeUtil.getMin(data.getTime()));
		tv_drive_oil_percent.setText(data.getOilPercent());
		tv_drive_speed.setText(data.getSpeed());
		tv_drive_cost.setText(data.getCost());
		tv_drive_cost.setText(data.getCost());
		tv_drive_commend.setText(data.getAdvice());
		showIncomeTrend(data.getWeekCost());
	}

	/**
	 * 获取指定日期的前一天
	 * 
	 * @param specifiedDay
	 *            指定日期
	 * @return 指定日期前一天的日期
	 */
	private Date getSpecifiedDayBefore(String specifiedDay) {
		// The pattern yy still parses a four-digit year literally, so yyyy-MM-dd strings are read
		// correctly. Setting DATE to day − 1 relies on the lenient Calendar to roll day 0 back to
		// the last day of the previous month. The result is at midnight.
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);
		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(dayBefore);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 根据日期取得周的时间跨度
	 * 
	 * @param time
	 *            指定的时间
	 * @return 时间跨度
	 */
	private String convertWeekByDate(Date time) {
		// Calendar numbers Sunday as 1, so a Sunday is first moved back to Saturday to keep it in
		// the Monday-based week. For Sunday: Saturday (7), then 2 − 7 = −5 days reaches Monday,
		// and +6 gives Sunday. For Wednesday (4): −2 days reaches Monday. setFirstDayOfWeek does
		// not change these day numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		/*
		 * 星期表示1-7，是从星期日开始(American style)，故所在周第一天从星期日开始，直观上不合理
		 * 所以设置星期一为一周的第一天， 之后日期处理按照中国人的日常习惯来计算
		 */
		// 1.如果在星期日得到的日期是上周的日期
		// 所以先求出指定的天是星期几，如果是1，说明是星期日，由于星期每天加7天
		// 说明是星期日故把时间减少1天，获得当前星期日为所在的周
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 1表示周日
		if (1 == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		System.out.println("要计算日期为:" + sdf.format(cal.getTime())); // 输出要计算日期
		// 2.设置星期一为一周开始的第一天
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// 3.用当前日期-指定日期；
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// 4.根据日期差，判断1中所得当前日期是星期几，之后加其与本周的周一差了几天
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
		String imptimeBegin = sdf.format(cal.getTime());
		System.out.println("所在周星期一的日期：" + imptimeBegin);
		// 5.将星期一的日期加6天，便得到了所在周星期日的日期
		cal.add(Calendar.DATE, 6);
		String imptimeEnd = sdf.format(cal.getTime());
		System.out.println("所在周星期日的日期：" + imptimeEnd);
		// Writes the shared span fields and weekDate that the next request and the WeekTrend
		// constructor read.
		startDate = imptimeBegin;
		endDate = imptimeEnd;
		dateSpan = startDate + " 至 " + endDate;
		// 6. 存入输入值封装
		weekDate.putString("start", startDate);
		weekDate.putString("end", endDate);
		weekDate.putString("span", dateSpan);
		return dateSpan;
	}

	/**
	 * Also closes an open cost popup when leaving with the back key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissPop(popupWindow);
	}
}
