/*
 * Shows a day-by-day driving summary (mileage, fuel, drive time, speed, cost) in a pager, with
 * that day's trips in a list below, and loads one day at a time from the server. getData posts a
 * date from a worker thread, and mHandler parses the reply on the UI thread. The handler caches
 * the trips in dateRouteListMap by date and inserts the day's summary at the front of oilList, so
 * page 0 holds the earliest day loaded. Paging back past page 0, by the left control or a right
 * swipe, requests the day before page 0's date, while other page changes reload the list from the
 * cache. currentRequestDate marks the date in flight and is cleared once a reply or failure is
 * handled, which blocks repeated requests for the same day.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.carcondition.adapter.OilPagerAdapter;
import cn.selvenor.cbclient.core.stroke.activity.DriveWeekTrendActivity;
import cn.selvenor.cbclient.core.stroke.activity.MapForTrackActivity;
import cn.selvenor.cbclient.core.stroke.adapter.RouteListAdapter;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_drive_route)
public class DriveRouteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_mail)
	TitleBarView title;

	@ViewInject(R.id.viewpager)
	ViewPager viewPager;

	@ViewInject(R.id.tv_left)
	TextView tv_left;

	@ViewInject(R.id.tv_date)
	TextView tv_date;

	@ViewInject(R.id.ll_date)
	LinearLayout ll_date;

	@ViewInject(R.id.tv_drive_mile)
	TextView tv_drive_mile;
	@ViewInject(R.id.tv_drive_oil)
	TextView tv_drive_oil;
	@ViewInject(R.id.tv_drive_time)
	TextView tv_drive_time;
	@ViewInject(R.id.tv_drive_time_min)
	TextView tv_drive_time_min;
	@ViewInject(R.id.tv_drive_oil_percent)
	TextView tv_drive_oil_percent;
	@ViewInject(R.id.tv_drive_speed)
	TextView tv_drive_speed;
	@ViewInject(R.id.tv_drive_cost)
	TextView tv_drive_cost;

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	/**
	 * Set when a drag starts on page 1, so a swipe that only brings the pager from page 1 back to
	 * page 0 does not also fetch an older day.
	 */
	private boolean first = false;

	@ViewInject(R.id.listView)
	ListView mListView;
	private RouteListAdapter routeListAdapter = null;
	private OilPagerAdapter oilPagerAdapter = null;
	private Context context = null;

	/**
	 * Both flags are written on finger-up by the pager's touch listener and read when the pager
	 * settles. A move counts as a swipe only if it covers more than 100 pixels horizontally.
	 */
	private boolean isScrolled = false; // 判断是否是滑动
	private boolean isRight = false; // 判断左右方向，true:向右滑动

	private ProgressDialog progressDialog;

	/**
	 * routeList is the list the adapter shows and is refilled in place. oilList holds one summary
	 * map per loaded day, oldest first, and backs the pager.
	 */
	private List<Map<String, String>> routeList;
	private List<Map<String, String>> oilList;
	private Map<String, List<Map<String, String>>> dateRouteListMap; // 日期-行程列表map

	private Map<String, String> routeMap;
	private Map<String, String> oilMap;

	/**
	 * Only seeds currentRequestDate; InitDate replaces it with today's date before any request is
	 * made.
	 */
	private String date = "2014-12-14";
	private String currentRequestDate = date;

	private Date mEndDate = null; // 结束日期

	@Override
	public void selfadaption(DimensUitl dimenUtil) {

		viewPager.setLayoutParams(dimenUtil.getParamsByRelativeLayout(
			viewPager, 0.21));

	}

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The cache must exist before InitDate runs, because the reply handler stores into it.
		dateRouteListMap = new HashMap<String, List<Map<String, String>>>();
		context = this.getBaseContext();

		routeList = new ArrayList<Map<String, String>>();
		if (context != null) {
			routeListAdapter = new RouteListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}

		oilList = new ArrayList<Map<String, String>>();

		oilPagerAdapter = new OilPagerAdapter(context, oilList, this);
		viewPager.setAdapter(oilPagerAdapter);

		// Tapping outside cannot dismiss the dialog; mHandler dismisses it after each reply or
		// failure.
		progressDialog = initProgressDialog(this,
			ProgressDialog.STYLE_SPINNER, "");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在获取行程...");

		// Runs after the adapters and the dialog are built, because getData shows the dialog and
		// the handler updates both adapters.
		InitDate();

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			float x = 0;

			float distance = 0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					int eventAction = arg1.getAction();
					switch (eventAction) {
						case MotionEvent.ACTION_DOWN:
							x = arg1.getX();
							isScrolled = false;
							System.out.println("Down x:" + x);
							break;
						case MotionEvent.ACTION_UP:
							// A positive distance means the finger moved right, toward earlier
							// pages.
							distance = arg1.getX() - x;
							System.out.println("Up x:" + arg1.getX());
							System.out.println("Distance:" + distance);
							/**
							 * distance > 0：说明滑动到上一个页面 distance < 0：说明滑动到下一个页面
							 */
							if (distance > 0) {
								isRight = true;
							} else {
								isRight = false;
							}
							if (Math.abs(distance) > 100) {
								if (isRight) {
									System.out.println("向右滑动");
								} else {
									System.out.println("向左滑动");
								}
								isScrolled = true;
							} else {
								isScrolled = false;
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the event to the ViewPager, so it still pages normally.
				return false;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("---> onPageSelected(arg0):" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("---> onPageScrolled(arg0, arg1, arg2):"
					+ arg0 + ", " + arg1 + ", " + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				System.out.println("---> onPageScrollStateChanged(i):" + i);

				// State 1 is ViewPager's dragging state; record whether the drag began on page 1.
				if (i == 1) {
					int icurr = viewPager.getCurrentItem();
					System.out.println("icurr:" + icurr);
					if (icurr == 1) {
						first = true;
					} else {
						first = false;
					}
				}

				// State 0 is the idle state: the page has settled, so either fetch an older day or
				// show the cached trips for the current page.
				if (i == 0) {
					System.out.println("dateRouteListMap:"
						+ String.valueOf(dateRouteListMap));

					int icurr = viewPager.getCurrentItem();
					System.out.println("icurr:" + icurr);

					if (isScrolled) {
						if (isRight) {
							// Only a right swipe that starts and ends on page 0 asks for more
							// data. For example, page 0 dated 2014-12-14 requests 2014-12-13,
							// unless that date is already pending.
							if (icurr == 0 && (!first)) {
								if (!currentRequestDate
									.equals(getSpecifiedDayBefore(oilList
										.get(icurr).get("date")))) {

									currentRequestDate = getSpecifiedDayBefore(oilList
										.get(icurr).get("date"));
									System.out
										.println("icurr + request date:"
											+ icurr
											+ " + "
											+ currentRequestDate);
									getData(currentRequestDate, 0);

								}
							} else {
								// The trips cached for the settled page's date replace the shown
								// list.
								routeList.clear();
								routeList.addAll(dateRouteListMap.get(oilList
									.get(icurr).get("date")));
								System.out.println("routeList:"
									+ String.valueOf(routeList));
								routeListAdapter = new RouteListAdapter(
									context, routeList);
								mListView.setAdapter(routeListAdapter);
							}

						} else {
							routeList.clear();
							routeList.addAll(dateRouteListMap.get(oilList
								.get(icurr).get("date")));
							System.out.println("routeList:"
								+ String.valueOf(routeList));
							routeListAdapter = new RouteListAdapter(context,
								routeList);
							mListView.setAdapter(routeListAdapter);
						}
					} else {
						routeList.clear();
						routeList.addAll(dateRouteListMap.get(oilList
							.get(icurr).get("date")));
						System.out.println("routeList:"
							+ String.valueOf(routeList));
						routeListAdapter = new RouteListAdapter(context,
							routeList);
						mListView.setAdapter(routeListAdapter);
					}

				}
			}
		});

		tv_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The date bar shows a pressed background while the left control is held,
						// and the move happens on release. Returning true consumes the whole
						// gesture.
						ll_date.setBackgroundResource(R.drawable.date_bg_pressed);
						break;

					case MotionEvent.ACTION_UP:
						ll_date.setBackgroundResource(R.drawable.date_bg_normal);
						left();
						break;

					default:
						break;
				}
				return true;
			}
		});

		tv_right.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ll_date.setBackgroundResource(R.drawable.date_bg_pressed);
						break;

					case MotionEvent.ACTION_UP:
						ll_date.setBackgroundResource(R.drawable.date_bg_normal);
						right();
						break;

					default:
						break;
				}
				return true;
			}
		});

	}

	/**
	 * Requests today's data, formatted as yyyy-MM-dd, as the first page.
	 */
	private void InitDate() {
		mEndDate = new Date(System.currentTimeMillis());
		System.out.println("InitDate++++++++++++++++++++++" + mEndDate);
		currentRequestDate = new SimpleDateFormat("yyyy-MM-dd").format(mEndDate);
		getData(currentRequestDate, 0);
	}

	/**
	 * When offline, shows a toast instead of requesting. Otherwise it posts the login token and
	 * the date as JSON from a new thread and passes the result to mHandler, using the reply's
	 * status as the message code.
	 */
	private void getData(final String date, final int type) {
		if (NetUtil.isNetworkAvailable(context)) {
			progressDialog.show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject params = new JSONObject();
						params.put("effect", "1");
						params.put("token", App.rLogin.getToken());
						params.put("querydate", date);

						String str = HttpUtil.doPost(
							"https://appserver.example/app/oildata/dayoilinfo", params.toString());
						// When the response is null or throws, -1 is sent instead.
						if (str != null) {
							Message message = new Message();
							// A status that is not an integer throws here, and the catch reports
							// it as -1.
							message.what = Integer.valueOf(new JSONObject(str)
								.get("status").toString());
							message.obj = str;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(-1);
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}
				}

			}).start();

		} else {
			// Clearing the marker lets the same day be requested again once the network is back.
			currentRequestDate = "";
			ShowToast(R.string.check_the_network_connection);
		}
	}

	/**
	 * 获取指定日期的前一天
	 */
	private String getSpecifiedDayBefore(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Setting DATE to day - 1 relies on Calendar's default lenient rollover. For example,
		// 2014-12-01 gives day 0, which becomes 2014-11-30.
		c.set(Calendar.DATE, day - 1);

		// The result is in yyyy-MM-dd form, the same form that is compared against
		// currentRequestDate.
		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
			.getTime());
		return dayBefore;
	}

	private void initTitleBar() {
		title.setTvCenterText("行程");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setTvRightText("历史记录");
		title.setTvRightTextColor(getResources().getColor(R.color.white));
		// The history button opens the weekly trend screen.
		title.setLyRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DriveWeekTrendActivity.class));
			}
		});
	}

	@Override
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Opens the track map for the tapped trip and passes that trip's code from the server
		// reply.
		Intent intent = new Intent(context, MapForTrackActivity.class);
		intent.putExtra("code", routeList.get(position).get("code"));
		startActivity(intent);
	}

	/**
	 * Moves one day earlier. On page 0 it asks the server for the day before page 0's date,
	 * provided the list is not empty and that date is not already pending. On later pages it moves
	 * back one page and fills the summary and list from the cache.
	 */
	public void left() {
		int icurr = viewPager.getCurrentItem();
		System.out.println("icurr:" + icurr);
		if (icurr == 0) { // 第一个页面
			if (!oilList.isEmpty() && !currentRequestDate.equals(getSpecifiedDayBefore(oilList.get(
				icurr).get("date")))) {

				currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr)
					.get("date"));
				System.out.println("icurr + request date:" + icurr + " + "
					+ currentRequestDate);
				getData(currentRequestDate, 0);

			}

		} else {
			viewPager.setCurrentItem(icurr - 1);

			if (icurr > 0) {
				// 刷新 油量 + list
				refreshRouteData(oilList.get(icurr - 1));

				String routeDate = oilList.get(icurr - 1).get("date");
				routeList.clear();
				routeList.addAll(dateRouteListMap.get(routeDate));
				routeListAdapter = new RouteListAdapter(context, routeList);
				mListView.setAdapter(routeListAdapter);

			}

		}
	}

	/**
	 * Moves one day later. On the last page the pager stays put and a toast says this is the
	 * newest record. Otherwise the next page's summary and cached trips are shown.
	 */
	public void right() {
		int icurr = viewPager.getCurrentItem();
		viewPager.setCurrentItem(icurr + 1);
		if (icurr == oilList.size() - 1) {
			Toast.makeText(context, "最新一条记录", Toast.LENGTH_LONG).show();
		}
		if (icurr < oilList.size() - 1) {
			// 刷新 油量 + list
			refreshRouteData(oilList.get(icurr + 1));

			String routeDate = oilList.get(icurr + 1).get("date");
			routeList.clear();
			routeList.addAll(dateRouteListMap.get(routeDate));
			routeListAdapter = new RouteListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}
	}

	/**
	 * Handler() binds to the looper of the thread that creates the activity, so replies are
	 * handled on the UI thread. msg.what is the server status: 0 means the login was rejected, 1
	 * carries the reply body, and -1 means the request failed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					ShowToast("非法登录");
					break;
				case 1:

					String str = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(str);

						// Summary for the queried day; its keys are the ones refreshRouteData
						// reads.
						oilMap = new HashMap<String, String>();
						oilMap.put("date", jsonObject.getString("querydate"));
						oilMap.put("totalOil", jsonObject.getString("totaloil"));
						oilMap.put("totalMile", jsonObject.getString("totalmile"));
						oilMap.put("oilPrice", jsonObject.getString("oilprice"));
						oilMap.put("avgOil", jsonObject.getString("avgoil"));
						oilMap.put("speed", jsonObject.getString("speed"));
						oilMap.put("driveTime", jsonObject.getString("drtime"));

						List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
						routeList.clear();
						JSONArray jsonArray = jsonObject
							.getJSONArray("oillist");
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObj = jsonArray.getJSONObject(i);

							routeMap = new HashMap<String, String>();
							routeMap.put("date", jsonObject.getString("querydate"));
							// maxMile is read from the top level of the reply and copied into each
							// trip.
							routeMap.put("maxmile", jsonObject.getString("maxMile"));
							routeMap.put("time1", jsonObj.getString("starttime"));
							routeMap.put("time2", jsonObj.getString("endtime"));
							routeMap.put("place1", jsonObj.getString("startadd"));
							routeMap.put("place2", jsonObj.getString("endadd"));
							routeMap.put("mileage", jsonObj.getString("drmile"));
							routeMap.put("code", jsonObj.getString("code"));
							tmpList.add(routeMap);
						}

						routeList.clear();
						routeList.addAll(tmpList);
						routeListAdapter = new RouteListAdapter(context,
							routeList);
						mListView.setAdapter(routeListAdapter);

						String date = jsonObject.getString("querydate");
						// The cache is keyed by the date the server echoes in querydate, which is
						// the key the pager's pages look up.
						dateRouteListMap.put(date, tmpList);

						int icurr = viewPager.getCurrentItem();
						System.out.println("当前位置是第几个：" + icurr);

						refreshRouteData(oilMap);
						// The new day goes in at index 0. Fetches start only at startup or from
						// page 0, so resetting the adapter and restoring icurr leaves the pager on
						// the newly fetched day.
						oilList.add(0, oilMap);
						oilPagerAdapter.notifyDataSetChanged();
						viewPager.setAdapter(oilPagerAdapter);
						viewPager.setCurrentItem(icurr);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;

				case -1:
					ShowToast("获取行程失败");
					break;
				default:
					break;
			}

			// A finished request, successful or not, allows a day to be requested again.
			currentRequestDate = "";
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	};

	/**
	 * Writes one day's summary into the header views, and TimeUtil splits driveTime into hours and
	 * minutes.
	 */
	public void refreshRouteData(Map<String, String> oilMap) {
		// 刷新 油量
		tv_date.setText(oilMap.get("date"));
		tv_drive_mile.setText(oilMap.get("totalMile")); // totalMile
		tv_drive_oil.setText(oilMap.get("totalOil")); // totalOil
		tv_drive_time.setText(TimeUtil.getHour(oilMap.get("driveTime")));
		tv_drive_time_min.setText(TimeUtil.getMin(oilMap.get("driveTime")));
		tv_drive_oil_percent.setText(oilMap.get("avgOil")); // 百公里油耗
		tv_drive_speed.setText(oilMap.get("speed")); // 平均车速
		tv_drive_cost.setText(oilMap.get("oilPrice")); // 油费
	}
}
