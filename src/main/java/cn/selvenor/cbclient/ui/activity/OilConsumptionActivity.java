/*
 * Shows one day of fuel use per ViewPager page, with that day's trips listed below, and loads
 * earlier days on demand. init sets up empty lists and adapters, shows a progress dialog and calls
 * InitDate, which requests today's record. getData posts each request on a worker thread and hands
 * the reply to mHandler on the main thread. mHandler inserts each loaded day at index 0 of
 * oilList, so pages run from oldest to newest, and caches that day's trips in dateRouteListMap
 * under its date. A swipe past the first page, or left() on it, asks for the day before that
 * page's date, while other page changes only swap in cached trips.
 */
package cn.selvenor.cbclient.ui.activity;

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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.ListAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.OilPagerAdapter;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.core.carcondition.activity.OilConsumptionTrendActivity;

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

/**
 * 车辆 - 油耗
 */
@ContentView(R.layout.fragment_oil)
public class OilConsumptionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener
{

	@ViewInject(R.id.listView)
	ListView mListView;
	@ViewInject(R.id.imageButton1)
	ImageButton mImageButton1;
	@ViewInject(R.id.imageButton2)
	ImageButton mImageButton2;
	@ViewInject(R.id.imageButton3)
	ImageButton mImageButton3;
	@ViewInject(R.id.title_mail)
	TitleBarView title;
	@ViewInject(R.id.viewpager)
	ViewPager viewPager;

	/**
	 * Both flags are written by the touch listener when the finger lifts and read when the pager
	 * goes idle.
	 */
	private boolean isScrolled = false;
	private boolean isRight = false;
	/**
	 * Only a starting value for the request-date guards; InitDate replaces it with today's date
	 * before the first request.
	 */
	String date = "2014-12-14";
	String currentRequestDate = date;

	ProgressDialog progressDialog;

	private View view;
	private List<Map<String, String>> routeList;
	private Map<String, String> routeMap;
	private Map<String, String> oilMap;
	private List<Map<String, String>> oilList;
	private static final int CALENDAR_ACTIVITY = 254;
	private Date mEndDate = null;
	private Date mStartDate = null;
	/**
	 * Trips per day, keyed by the reply's querydate; page switches look up the same string stored
	 * as each oilList entry's "date", so the keys match.
	 */
	private Map<String, List<Map<String, String>>> dateRouteListMap;

	private String currentRightRequestDate = date;// 初始化与默认启动后的请求日期一致
	/**
	 * True when the current drag began on page 1; set when dragging starts and read when the pager
	 * settles.
	 */
	private boolean first = false;;

	private ListAdapter routeListAdapter = null;
	private OilPagerAdapter oilPagerAdapter = null;

	private Context context = null;

	public void selfadaption(DimensUitl dimenUtil)
	{
		viewPager.setLayoutParams(dimenUtil.getParamsByRelativeLayout(viewPager,
				0.21));

	}

	public void init(Bundle savedInstanceState)
	{
		initTitleBar();
		dateRouteListMap = new HashMap<String, List<Map<String, String>>>();
		context = getBaseContext();
		routeList = new ArrayList<Map<String, String>>();
		if (context != null)
		{
			routeListAdapter = new ListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}
		oilList = new ArrayList<Map<String, String>>();
		oilPagerAdapter = new OilPagerAdapter(context, oilList, this);
		viewPager.setAdapter(oilPagerAdapter);
		// 进度框的设置
		progressDialog = initProgressDialog(OilConsumptionActivity.this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog is up before InitDate starts the first request; mHandler, or the offline
		// branch of getData, dismisses it.
		progressDialog.show();

		InitDate();
		// 记录手指滑动的方向和是否超过滑动阈值
		viewPager.setOnTouchListener(new View.OnTouchListener()
		{
			// Finger x at ACTION_DOWN, compared with x at ACTION_UP.
			float x = 0;
			float distance = 0;

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				try
				{
					int eventAction = event.getAction();
					switch (eventAction)
					{
						case MotionEvent.ACTION_DOWN:
							x = event.getX();
							isScrolled = false;
							System.out.println("Down x:" + x);
							break;
						case MotionEvent.ACTION_UP:
							// Example: down at 50 and up at 200 gives 150, so isRight is true and,
							// being over 100 pixels, isScrolled is true.
							distance = event.getX() - x;
							System.out.println("Up x:" + event.getX());
							System.out.println("Distance:" + distance);
							if (distance > 0)
							{
								isRight = true;
							}
							else
							{
								isRight = false;
							}

							if (Math.abs(distance) > 100)
							{
								if (isRight)
								{
									System.out.println("向右滑动");
								}
								else
								{
									System.out.println("向左滑动");

								}
								isScrolled = true;
							}
							else
							{
								isScrolled = false;
							}
							break;
						default:
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Returning false leaves the events to ViewPager, which still does its own paging.
				return false;
			}
		});

		// 监听滑动ViewPager
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				System.out.println("---> onPageSelected(arg0):" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
				System.out.println("---> onPageScrolled(arg0, arg1, arg2):"
						+ position + ", " + positionOffset + ", "
						+ positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{
				System.out.println("---> onPageScrollStateChanged(i):" + i);
				// State 1 is dragging; it records which page the drag started from.
				if (i == 1)
				{
					int icurr = viewPager.getCurrentItem();
					System.out.println("icurr:" + icurr);
					if (icurr == 1)
					{
						first = true;
					}
					else
					{
						first = false;
					}
				}
				// State 0 is idle, reached once a drag or programmatic move has settled.
				if (i == 0)
				{
					System.out.println("dateRouteListMap:"
							+ dateRouteListMap);
					int icurr = viewPager.getCurrentItem();
					System.out.println("icurr:" + icurr);
					if (isScrolled && isRight)
					{
						// Landing on page 0 from a drag that didn't start on page 1 means the user
						// pulled past the oldest page, so the previous day is fetched unless that
						// day is already pending.
						if (icurr == 0 && !first)
						{
							if (!currentRequestDate
									.equals(getSpecifiedDayBefore(oilList
											.get(icurr).get("date"))))
							{
								currentRequestDate = getSpecifiedDayBefore(oilList
										.get(icurr).get("date"));
								System.out.println("icurr + request date:"
										+ icurr + " + "
										+ currentRequestDate);
								getData(currentRequestDate, 0);
							}

						}
						else
						{
							// A real move onto a loaded page shows its cached trips through a new
							// adapter.
							routeList.clear();
							routeList.addAll(dateRouteListMap.get(oilList
									.get(icurr).get("date")));
							System.out.println("routeList:" + routeList);
							routeListAdapter = new ListAdapter(context,
									routeList);
							mListView.setAdapter(routeListAdapter);
						}

					}
					else
					{
						routeList.clear();
						routeList.addAll(dateRouteListMap.get(oilList.get(icurr)
								.get("date")));
						System.out.println("routeList:" + routeList);
						routeListAdapter = new ListAdapter(context, routeList);
						mListView.setAdapter(routeListAdapter);
					}
				}
			}

		});
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs where views may be touched.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// what carries the server's status: 1 is success, 0 and -1 show a toast, and any other
			// value only resets the guard and the dialog.
			switch (msg.what)
			{
				case 1: // 请求成功
					String str = msg.obj.toString();
					try
					{
						JSONObject jsonObject = new JSONObject(str);
						oilMap = new HashMap<String, String>();
						oilMap.put("date", jsonObject.getString("querydate"));
						oilMap.put(
								"totalOil",
								jsonObject.getString("totaloil") + " L"); // 总耗油量
						oilMap.put(
								"totalMile",
								jsonObject.getString("totalmile") + " km"); // 总里程
						oilMap.put("oilPrice",
								jsonObject.getString("oilprice") + " 元"); // 油价
						oilMap.put("avgOil", jsonObject.getString("avgoil")
								+ "L/100km"); // 平均百公里油耗
						oilMap.put(
								"speed",
								jsonObject.getString("speed") + " km/h"); // 平均时速
						oilMap.put("driveTime", jsonObject.getString("drtime")); // 时间
						// tmpList becomes the cache entry, since routeList itself is cleared and
						// refilled whenever another page is shown.
						List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
						routeList.clear();
						// 里程、耗油的ListView
						JSONArray jsonArray = jsonObject.getJSONArray("oillist");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							routeMap = new HashMap<String, String>();
							routeMap.put(
									"time1",
									jsonObj.getString("starttime")
											+ "起"); // 时间1
							routeMap.put(
									"time2",
									jsonObj.getString("endtime")
											+ "终"); // 时间2
							routeMap.put("place1", jsonObj.getString("startadd")); // 地点1
							routeMap.put("place2", jsonObj.getString("endadd")); // 地点2
							routeMap.put("mileage",
									jsonObj.getString("drmile") + " km"); // 里程

							routeMap.put("code", jsonObj.getString("code")); // 路线编号
							tmpList.add(routeMap);
						}
						routeList.clear();
						routeList.addAll(tmpList);
						routeListAdapter = new ListAdapter(context, routeList);
						mListView.setAdapter(routeListAdapter);
						String date = jsonObject.getString("querydate");
						dateRouteListMap.put(date, tmpList);
						int icurr = viewPager.getCurrentItem();
						System.out.println("当前位置是第几个：" + icurr);
						// Example: oilList is [today] with icurr 0; loading yesterday gives
						// [yesterday, today], and setCurrentItem(0) then shows yesterday, matching
						// the trips just listed. Resetting the adapter makes the pager rebuild its
						// pages.
						oilList.add(0, oilMap);
						oilPagerAdapter.notifyDataSetChanged();
						viewPager.setAdapter(oilPagerAdapter);
						viewPager.setCurrentItem(icurr);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				case 0:
					ShowToast("非法登录");
					break;
				case -1:
					ShowToast("获取行程失败");
					break;
			}

			// A finished request, successful or not, lets a day be requested again.
			currentRequestDate = "";

			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

		};
	};

	/**
	 * 初始化日期
	 */
	private void InitDate()
	{
		mEndDate = new Date(System.currentTimeMillis());
		System.out.println("InitDate++++++++++++++++++++++" + mEndDate);
		// Today in yyyy-MM-dd, the same form the server's querydate uses.
		currentRightRequestDate = currentRequestDate = new SimpleDateFormat(
				"yyyy-MM-dd").format(mEndDate);
		getData(currentRequestDate, 0);
	}

	private void getData(final String date, final int type)
	{
		// Offline requests never start a thread.
		if (NetUtil.isNetworkAvailable(context))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// Body of the POST: the login token and the day requested.
						JSONObject params = new JSONObject();
						params.put("effect", "1");
						params.put("token", App.rLogin.getToken());
						params.put("querydate", date);
						String str = HttpUtil
								.doPost("https://api.example/service/oildata/dayoilinfo",
										params.toString());
						// -1 is sent when the body is null or its status can't be read.
						if (str != null)
						{
							Message message = new Message();
							// A status that isn't a whole number throws here and ends in the
							// catch, which sends -1.
							message.what = Integer
									.valueOf(new JSONObject(str).get("status")
											.toString()); // 返回消息的状态
							message.obj = str;
							mHandler.sendMessage(message);
						}
						else
						{
							mHandler.sendEmptyMessage(-1);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}
				}
			}).start();
		}
		else
		{
			// Clearing the guard lets the same day be requested again once the network is back.
			currentRequestDate = "";
			ShowToast(R.string.check_the_network_connection);
			progressDialog.dismiss();
		}

	}

	/**
	 * 获得指定日期的前一天
	 */
	private String getSpecifiedDayBefore(String specifiedDay)
	{
		Calendar c = Calendar.getInstance();
		Date date = null;
		try
		{
			// With the yy pattern, parsing keeps a year of more than two digits as written, so
			// "2014-12-14" parses to 2014.
			date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Example: "2014-12-01" gives day 1, and setting DATE to 0 rolls the lenient Calendar back
		// to "2014-11-30".
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		return dayBefore;
	}

	private void initTitleBar()
	{
		title.setTvCenterText("轨迹&油耗");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OilConsumptionActivity.this.finish();
			}
		});

		title.setImgRightOneResource(R.drawable.title_qushi);
		title.setImgRightOneOnclickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 跳转到油耗趋势
				startActivity(new Intent(context,
						OilConsumptionTrendActivity.class));
			}
		});

	}

	@Override
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The trip's "code" tells the map screen which trajectory to show.
		Intent intent = new Intent(context, MapForTrajectoryActivity.class);
		intent.putExtra("code", routeList.get(position).get("code"));
		startActivity(intent);
	}

	/**
	 * On page 0 it fetches the day before that page unless it is already pending; the isEmpty
	 * check covers the time before the first reply. On later pages it moves back one page and
	 * shows that page's cached trips.
	 */
	public void left()
	{
		int icurr = viewPager.getCurrentItem();
		System.out.println("icurr:" + icurr);

		if (icurr == 0)
		{
			if (!oilList.isEmpty() && !currentRequestDate.equals(getSpecifiedDayBefore(oilList.get(
					icurr).get("date"))))
			{
				currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr)
						.get("date"));
				System.out.println("icurr + request date:" + icurr + " + "
						+ currentRequestDate);
				getData(currentRequestDate, 0);
			}
		}
		else
		{
			// Clearing isScrolled sends the idle callback after this move into its plain branch,
			// which only reloads cached trips, instead of treating an earlier swipe as a request
			// to fetch a day.
			isScrolled = false;
			viewPager.setCurrentItem(icurr - 1);
			if (icurr > 0)
			{
				String a = oilList.get(icurr - 1).get("date");

				routeList.clear();
				routeList.addAll(dateRouteListMap.get(a));
				routeListAdapter = new ListAdapter(context, routeList);
				mListView.setAdapter(routeListAdapter);
			}
		}
	}

	/**
	 * ViewPager clamps setCurrentItem to the last page, so there only the toast appears; trips are
	 * swapped only when a next page exists.
	 */
	public void right()
	{
		int icurr = viewPager.getCurrentItem();
		viewPager.setCurrentItem(icurr + 1);
		if (icurr == oilList.size() - 1)
		{
			Toast.makeText(context, "最新一条记录", Toast.LENGTH_LONG).show();
		}
		if (icurr < oilList.size() - 1)
		{
			String a = oilList.get(icurr + 1).get("date");
			routeList.clear();
			routeList.addAll(dateRouteListMap.get(a));
			routeListAdapter = new ListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}

	}

}
