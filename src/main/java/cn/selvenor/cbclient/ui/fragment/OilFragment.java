/*
 * Shows one day of fuel use on each ViewPager page and that day's trips in a ListView below it,
 * loading older days when asked. init builds the adapters and requests today. getData posts the
 * query on a worker thread, and mHandler parses the reply, prepending a day summary to oilList and
 * caching that day's trips in dateRouteListMap under its date. A right swipe past the first page,
 * or left() on page 0, requests the day before the earliest loaded day; any other page move, by
 * swipe, left() or right(), refills routeList from the cache. oilList thus runs from the earliest
 * loaded day at index 0 to today at the end, and each of its dates gets its cache entry in the
 * same handler pass.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.ListAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.OilPagerAdapter;
import cn.selvenor.cbclient.ui.activity.MapForTrajectoryActivity;
import cn.selvenor.cbclient.core.carcondition.activity.OilConsumptionTrendActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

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

public class OilFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private View view;
	@ViewInject(R.id.title_mail) TitleBarView title;
	@ViewInject(R.id.viewpager) ViewPager viewPager;
	@ViewInject(R.id.listView) ListView mListView;
	@ViewInject(R.id.imageButton1) ImageButton mImageButton1;
	@ViewInject(R.id.imageButton2) ImageButton mImageButton2;
	@ViewInject(R.id.imageButton3) ImageButton mImageButton3;
	
	/**
	 * Set by the touch listener on each finger lift: true when the horizontal travel exceeded 100
	 * pixels. The page listener only asks for an older day when this and isRight are both true.
	 */
	private boolean isScrolled = false;
    /**
     * True when the last finger lift ended to the right of where it went down, which pages toward
     * older days.
     */
    private boolean isRight = false;
	
	/**
	 * Initial value only; InitDate overwrites currentRequestDate with today before the first
	 * request is sent.
	 */
	String date = "2014-12-14";
	/**
	 * Date of the last request for an older day. Comparing against it keeps a repeated swipe or
	 * left() from asking for the same day twice; a malformed reply resets it to empty so that day
	 * can be asked for again.
	 */
	String currentRequestDate = date;
    private Date mEndDate = null;
    private Date mStartDate = null;
    private String currentRightRequestDate = date;
    
	/**
	 * Recorded when a drag starts: true if it began on page 1. A right swipe that then settles on
	 * page 0 only moved from page 1 to page 0, so it shows cached trips instead of requesting
	 * another day.
	 */
	private boolean first = false;
	
	/**
	 * Trips shown in the list. The same instance is cleared and refilled on each page change, and
	 * onItemClick reads trip codes from it by position.
	 */
	private List<Map<String, String>> routeList;
	private Map<String, String> routeMap;
	/**
	 * One summary map per loaded day. New days are inserted at index 0, so the earliest day comes
	 * first and today last.
	 */
	private List<Map<String, String>> oilList;
	private Map<String, String> oilMap;
	
	private ListAdapter routeListAdapter = null;
	private OilPagerAdapter oilPagerAdapter = null; 
	ProgressDialog progressDialog;
	/**
	 * Trip lists keyed by the server's querydate string, so paging back to a day already loaded
	 * needs no request.
	 */
	private Map<String, List<Map<String, String>>> dateRouteListMap;
	private static final int CALENDAR_ACTIVITY = 0xFE;
	
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_oil, null);
		return view;
	}

	@Override
	public void init() {
		initTitleBar();
		dateRouteListMap = new HashMap<String, List<Map<String, String>>>();
		
		routeList = new ArrayList<Map<String, String>>();
  	  	// ListAdapter is given the activity, so the list is left without an adapter while the
  	  	// fragment is detached.
  	  	if(getActivity() != null) {
  	  		routeListAdapter = new ListAdapter(getActivity(), routeList);
  	  		mListView.setAdapter(routeListAdapter);
  	  	}
  	  	
  	  	oilList = new ArrayList<Map<String, String>>();
  	  	oilPagerAdapter = new OilPagerAdapter(getActivity(), oilList, this);
  	  	viewPager.setAdapter(oilPagerAdapter);
  	  	
  	  	progressDialog = new ProgressDialog(getActivity());
  	  	progressDialog.setCanceledOnTouchOutside(false);
  	  	// Dismissed by mHandler once a request ends.
  	  	progressDialog.show();
  	  	
  	  	// InitDate sends the first request, for today; the dialog shown above stays up until its
  	  	// reply or failure reaches mHandler.
  	  	InitDate();
  	  	
  	  	//设置viewPager触摸事件
		viewPager.setOnTouchListener(new View.OnTouchListener()
        {
            // x keeps the down position between calls, since each touch event arrives separately.
            float x = 0;
            float distance = 0;
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                try
                {
                    int eventAction = arg1.getAction();
                    switch (eventAction)
                    {
                        case MotionEvent.ACTION_DOWN:
                            //取手指起点坐标值
                            x = arg1.getX();
                            isScrolled = false;
                            System.out.println("Down x:" + x);
                            break;
                        case MotionEvent.ACTION_UP:
                            //取手指第一次抬起
                            distance = arg1.getX() - x;
                            System.out.println("Up x:" + arg1.getX());
                            System.out.println("Distance:" + distance);
                            // distance is positive when the finger moved right: down at 300 and up
                            // at 450 gives 150, a right swipe that also counts as scrolled because
                            // 150 > 100.
                            if(distance > 0)
                            {
                                isRight = true;
                            }else{
                                isRight = false;
                            }

                            //设置用户划动的幅度，大于100像素时认为是划动
                            if(Math.abs(distance) > 100)
                            {
                                if(isRight)
                                    System.out.println("向右滑动");
                                else
                                    System.out.println("向左滑动");
                                isScrolled = true;
                            }else{
                                isScrolled = false;
                            }
                            break;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Returning false leaves the event to the ViewPager, so this listener only
                // observes the swipe while the pager still pages.
                return false;
            }
        });
		
		viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				System.out.println("---> onPageSelected(arg0):"+arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("---> onPageScrolled(arg0, arg1, arg2):"+arg0+", "+arg1+", "+arg2);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int i) {
				System.out.println("---> onPageScrollStateChanged(i):"+i);
				
		        // The page is read at drag start because by the time the state returns to 0,
		        // getCurrentItem already gives the new page.
		        if (i == 1) {  //拖动状态
		            int icurr = viewPager.getCurrentItem();  //viewpage当前的项
		            System.out.println("icurr:"+icurr);
					if (icurr == 1) {
						  first = true;
					} else {
						first = false;
					}
		        }
		        // At idle, icurr is the page the pager settled on.
		        if (i == 0) {  //完成滑动
		        	
		        	System.out.println("dateRouteListMap:"+dateRouteListMap);
		        	int icurr = viewPager.getCurrentItem();  //viewpage当前的项
		        	System.out.println("icurr:"+icurr);
		        	if (isScrolled && isRight) {
		        		
						// Only a real right swipe that settles on page 0 without coming from page
						// 1, a pull past the earliest loaded day, fetches the day before oilList's
						// first date. With oilList holding only 2014-12-14, it requests
						// 2014-12-13.
						if (icurr == 0 && !first) {
							// Skipped when that day is already the last requested one.
							if (!currentRequestDate.equals(getSpecifiedDayBefore(oilList.get(icurr).get("date")))) {
								currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr).get("date"));
								System.out.println("icurr + request date:"+icurr+" + "+currentRequestDate);
								getData(currentRequestDate, 0);
							}
						} else {
							// Any other settled page is refilled from dateRouteListMap and given a
							// fresh ListAdapter.
							routeList.clear();
							routeList.addAll(dateRouteListMap.get(oilList.get(icurr).get("date")));
							System.out.println("routeList:"+routeList);
							routeListAdapter = new ListAdapter(getActivity(), routeList);
		    		  		mListView.setAdapter(routeListAdapter);
						}
						
					}  else {
						routeList.clear();
						routeList.addAll(dateRouteListMap.get(oilList.get(icurr).get("date")));
						System.out.println("routeList:"+routeList);
						routeListAdapter = new ListAdapter(getActivity(), routeList);
	    		  		mListView.setAdapter(routeListAdapter);
					}
		        }
			}
		});
	
	}
	
	/**
	 * Formats the current time as yyyy-MM-dd, the same pattern getSpecifiedDayBefore outputs, and
	 * requests that day.
	 */
	private void InitDate() {
		mEndDate = new Date(System.currentTimeMillis());
        System.out.println("InitDate++++++++++++++++++++++" + mEndDate);
        currentRequestDate = new SimpleDateFormat("yyyy-MM-dd").format(mEndDate);
        currentRightRequestDate = currentRequestDate;
        getData(currentRequestDate, 0);
	}
	
	/**
	 * The POST runs on a worker thread, and the reply is handed to mHandler, which runs on the
	 * main thread. The server status becomes message.what, so 1 carries data and 0 means an
	 * illegal login. No network, a null response or a failed request posts -1.
	 */
	private void getData(final String date, final int type) {
		
		if(NetUtil.isNetworkAvailable(getActivity())) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// effect is always sent as 1, and querydate is the day to fetch as
						// yyyy-MM-dd.
						JSONObject params = new JSONObject();
						params.put("effect", "1");
						params.put("token", App.rLogin.getToken()); 
						params.put("querydate", date);
						
						String response = HttpUtil.doPost("https://appserver.carbox.example/CarBox/oildata/dayoilinfo", params.toString());
						if(response != null) {
							Message message = new Message();
							// A status that isn't numeric throws here, and the catch posts -1.
							message.what = Integer.valueOf(new JSONObject(response).get("status").toString());
							message.obj = response;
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
			ShowToast(R.string.check_the_network_connection);
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ShowToast("非法登录");
				break;
			
			// Builds a day summary with display units appended, so a totaloil of 5.2 becomes "5.2
			// L".
			case 1:
				String json = msg.obj.toString();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					oilMap = new HashMap<String, String>();
					oilMap.put("date", jsonObject.getString("querydate"));
  	  				oilMap.put("totalOil", jsonObject.getString("totaloil")+" L");
  	  				oilMap.put("totalMile", jsonObject.getString("totalmile")+" km");
  	  				oilMap.put("oilPrice", jsonObject.getString("oilprice")+" 元");
	  	  			oilMap.put("avgOil", jsonObject.getString("avgoil")+"L/100km");
	  	  			oilMap.put("speed", jsonObject.getString("speed")+" km/h");
					oilMap.put("driveTime", jsonObject.getString("drtime"));
					
					// Trips are gathered in a separate list because that list is cached per date
					// and also copied into routeList. routeList is cleared on later page changes,
					// and that must not empty the cache.
					List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
					
					routeList.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("oillist");
					for(int i=0; i<jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						routeMap = new HashMap<String, String>();
						routeMap.put("time1", jsonObj.getString("starttime")+"起");
						routeMap.put("time2", jsonObj.getString("endtime")+"终");
						routeMap.put("place1", jsonObj.getString("startadd"));
						routeMap.put("place2", jsonObj.getString("endadd"));
						routeMap.put("mileage", jsonObj.getString("drmile")+" km");
						routeMap.put("code", jsonObj.getString("code"));
						tmpList.add(routeMap);
					}
					routeList.clear();
					routeList.addAll(tmpList);
					routeListAdapter = new ListAdapter(getActivity(), routeList);
	  	  			mListView.setAdapter(routeListAdapter);
	  	  			// The cache key is the server's querydate, the same value stored as oilMap's
	  	  			// date, so a page's summary and its trips share one key.
	  	  			String date = jsonObject.getString("querydate");
	  	  			
	  	  			dateRouteListMap.put(date, tmpList);
	  	  			
	  	  			//先获取到当前页面的编号
	  	  			int icurr = viewPager.getCurrentItem();
	  	  			System.out.println("当前位置是第几个："+icurr);
	  	  			// Prepending makes the new day page 0, and restoring the old index keeps the
	  	  			// same position number. From page 0 on [12-14], loading 12-13 gives [12-13,
	  	  			// 12-14], and page 0 now shows 12-13.
	  	  			oilList.add(0, oilMap);
	  	  			oilPagerAdapter.notifyDataSetChanged();
	  	  			viewPager.setAdapter(oilPagerAdapter);
	  	  			//仍然跳到原值处
	  	  			viewPager.setCurrentItem(icurr);
				} catch (JSONException e) {
					e.printStackTrace();
					if (routeListAdapter != null) {
						routeListAdapter.notifyDataSetChanged();
					}
					// Clearing currentRequestDate lets the next swipe ask for the same day again
					// after a malformed reply.
					currentRequestDate = "";
				}
				break;
			
			default:
				break;
			}
			
			// Messages of every code reach this point, so failures close the dialog as well.
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		};
	};
	
	
	/* 
     * 获取指定日期的前一天 
     */   
    private String getSpecifiedDayBefore(String specifiedDay){   
        Calendar c = Calendar.getInstance();   
        Date date=null;   
        try {   
            // The yy pattern still reads a four-digit year such as 2014 literally when parsing, so
            // yyyy-MM-dd dates parse to the right year.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);   
        } catch (ParseException e) {   
            e.printStackTrace();   
        }   
        c.setTime(date);   
        int day=c.get(Calendar.DATE);   
        // Calendar is lenient by default, so day 0 rolls back into the previous month: 2015-01-01
        // gives 2014-12-31, and 2014-12-14 gives 2014-12-13.
        c.set(Calendar.DATE,day-1);   
       
        String dayBefore =new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());   
        return dayBefore;   
    }   
	
	/**
	 * Sets the title and a right-hand icon that opens the consumption trend screen.
	 */
	private void initTitleBar() {
		title.setTvCenterText("轨迹&油耗");
		title.setImgRightOneResource(R.drawable.title_qushi);
      	title.setImgRightOneOnclickListener(new View.OnClickListener() {
      		
      		@Override
      		public void onClick(View v) {
      			startActivity(new Intent(getActivity(), OilConsumptionTrendActivity.class));
      		}
      	});
	}
	
	/**
	 * Moves one page toward older days. Page 0 has no loaded older page, so there it requests the
	 * day before the first date unless that is already requested, and the reply is prepended. On
	 * any other page it steps back and shows that day's cached trips.
	 */
	public void left() {
		//先获取到当前页面的编号
		int icurr = viewPager.getCurrentItem();
		System.out.println("icurr:"+icurr);
		if (icurr == 0) {
			if (!currentRequestDate.equals(getSpecifiedDayBefore(oilList.get(icurr).get("date")))) {
				currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr).get("date"));
				System.out.println("icurr + request date:"+icurr+" + "+currentRequestDate);
				getData(currentRequestDate, 0);
			}
		} else {
			// Clearing isScrolled makes the page listener, on reaching idle, treat this
			// programmatic move as a plain page change and read from the cache.
			isScrolled = false;
			viewPager.setCurrentItem(icurr - 1);
			  if (icurr > 0) {
				  String dateKey = oilList.get(icurr - 1).get("date");
				  routeList.clear();
				  routeList.addAll(dateRouteListMap.get(dateKey));
				  routeListAdapter = new ListAdapter(getActivity(), routeList);
	    		  mListView.setAdapter(routeListAdapter);
			  }
		}
		
		
	}
	
	/**
	 * Moves one page toward today. On the last page the pager is already at its end, and a toast
	 * says this is the newest record. Otherwise the next day's cached trips are shown.
	 */
	public void right() {
		int icurr = viewPager.getCurrentItem();
		viewPager.setCurrentItem(icurr + 1);
		if (icurr == oilList.size()-1) {
			//已到达最新的一条记录
			Toast.makeText(getActivity(), "最新一条记录", Toast.LENGTH_LONG).show();
		}
		
		if (icurr < oilList.size() - 1) {
			String dateKey = oilList.get(icurr + 1).get("date");
			routeList.clear();
			routeList.addAll(dateRouteListMap.get(dateKey));
			routeListAdapter = new ListAdapter(getActivity(), routeList);
  		  	mListView.setAdapter(routeListAdapter);
		}
	}

	/**
	 * Opens the trajectory map for the tapped trip, passing its code as the code extra; position
	 * indexes routeList, which backs the current adapter.
	 */
	@Override
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getContext(), MapForTrajectoryActivity.class);
		intent.putExtra("code", routeList.get(position).get("code"));
		startActivity(intent);		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		viewPager.setLayoutParams(dimenUtil.getParamsByRelativeLayout(viewPager, 0.21));
	}
	

}
