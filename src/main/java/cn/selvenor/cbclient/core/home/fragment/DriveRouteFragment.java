/*
 * Shows driving data one day at a time: a pager of per-day fuel and mileage summaries above a list
 * of that day's trips, with earlier days fetched from the server on demand. init wires the views
 * and calls InitDate, which requests today through getData. The worker thread's reply reaches
 * mHandler, which prepends the day to oilList, caches its trips in dateRouteListMap by date and
 * fills the header via refreshRouteData. Pager swipes and taps on tv_left and tv_right move
 * between cached days, and going left from index 0 fetches the day before the earliest one loaded.
 */
package cn.selvenor.cbclient.core.home.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseFragment;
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

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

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

public class DriveRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    
    @ViewInject(R.id.title_mail)
    TitleBarView title;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    // 滑动距离是否超过阈值
    private boolean isScrolled = false;
    // 滑动方向，向右滑刷新路程
    private boolean isRight = false;
    /**
     * Starting value only; InitDate overwrites currentRequestDate with the device's current day
     * before any request is made.
     */
    private String date = "2014-12-14";
    /**
     * Date of the latest fetch. It is compared before each fetch so the same earlier day is not
     * requested twice, and it is reset to "" on any failure so that date can be requested again.
     */
    private String currentRequestDate = date;
    private Date mEndDate = null;
    private String currentRightRequestDate = date;
    private View view;
    
    // 控制第一次向左滑刷新数据
    private boolean first = false;
    
    @ViewInject(R.id.listView)
    ListView mListView;
    @ViewInject(R.id.ll_date)
    LinearLayout ll_date;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_drive_cost)
    TextView tv_drive_cost;
    @ViewInject(R.id.tv_drive_mile)
    TextView tv_drive_mile;
    @ViewInject(R.id.tv_drive_oil)
    TextView tv_drive_oil;
    @ViewInject(R.id.tv_drive_oil_percent)
    TextView tv_drive_oil_percent;
    @ViewInject(R.id.tv_drive_speed)
    TextView tv_drive_speed;
    @ViewInject(R.id.tv_drive_time)
    TextView tv_drive_time;
    @ViewInject(R.id.tv_drive_time_min)
    TextView tv_drive_time_min;
    @ViewInject(R.id.tv_left)
    TextView tv_left;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    
    /**
     * Backing list of the trip ListView, cleared and refilled in place each time the shown day
     * changes; onItemClick reads the tapped trip's "code" from it.
     */
    private List<Map<String, String>> routeList;
    private Map<String,String> routeMap;
    /**
     * Trips per day, keyed by the server's querydate. That is the same string stored under "date"
     * in each oilList entry, so a pager index can be turned into its trip list.
     */
    private Map<String, List<Map<String,String>>> dateRouteListMap;
    private Map<String,String> oilMap;
    /**
     * Day summaries backing the pager, oldest first. Each fetched day is inserted at index 0, so
     * after loading today and then two earlier days, index 2 holds today and index 0 the earliest
     * day.
     */
    private List<Map<String,String>> oilList;
    private RouteListAdapter routeListAdapter = null;
    private OilPagerAdapter oilPagerAdapter = null;
    
    private ProgressDialog progressDialog;
    private Context context = null;
    
    @Override
    public void selfadaption(DimensUitl dimenUtil){
    	viewPager.setLayoutParams(dimenUtil.getParamsByRelativeLayout(viewPager, 0.21));
    }

    @Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_drive_route, null);
		return view;
	}

	@Override
	public void init() {

		// The order matters: the collections, adapters and progressDialog must exist before
		// InitDate, because getData shows the dialog and mHandler writes into routeList, oilList
		// and dateRouteListMap.
		initTitleBar();
		
		dateRouteListMap = new HashMap<String, List<Map<String,String>>>();
		
		context = getContext();
		
		routeList = new ArrayList<Map<String,String>>();
		// The trip adapter is only attached when a context is available.
		if(context != null){
			routeListAdapter = new RouteListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}
		oilList = new ArrayList<Map<String,String>>();
		oilPagerAdapter = new OilPagerAdapter(context, oilList, this);
		viewPager.setAdapter(oilPagerAdapter);
		
		progressDialog = BaseActivity.initProgressDialog(getContext(), 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取行程...");
        
        InitDate();
        
		// 记录左右滑动的方向和距离，在onPageScrollStateChanged中处理
		viewPager.setOnTouchListener((new View.OnTouchListener(){
			float x=0,distance=0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Measures one drag from ACTION_DOWN to ACTION_UP. For example, down at x=300
					// and up at x=450 gives distance 150, so isRight becomes true and, since 150
					// exceeds 100, isScrolled becomes true; a 60-pixel drag leaves isScrolled
					// false.
					int eventAction = event.getAction();
					switch (eventAction) {
					case MotionEvent.ACTION_DOWN: // 按下事件发生
						// DOWN UP 之间为一次move
						x=event.getX();
						isScrolled = false;
						System.out.println("Down x:"+x);
						break;
					case MotionEvent.ACTION_UP:
						distance=event.getX()-x;
						System.out.println("Up x:"+ event.getX());
						System.out.println("Distance:"+ distance);
						if(distance > 0)  isRight = true;
						else isRight = false;
						if(Math.abs(distance) > 100){
							if(isRight) System.out.println("向右滑动");
							else System.out.println("向左滑动");
							isScrolled = true;
						}	                    
						else isScrolled = false;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the event unconsumed so the pager still does its own
				// paging.
				return false;
			}
		}));
		viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0){
                System.out.println("---> onPageSelected(arg0):"+arg0);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                System.out.println("---> onPageScrolled(arg0, arg1, arg2):"+arg0+", "+arg1+", "+arg2);  
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                System.out.println("---> onPageScrollStateChanged(i):"+i);
                // State 1 is dragging. first records whether the drag began on page 1, so a swipe
                // that only brings the pager back to page 0 does not trigger a fetch.
                if (i == 1) {//正在拖动时候
                	int icurr = viewPager.getCurrentItem();
                	System.out.println("icurr:"+icurr);
                	if(icurr == 1){
                		first  = true;
                	}else{
                		first = false;
                	}
				
			}
                // State 0 is idle. Only a long right swipe that ends on page 0 and did not begin
                // on page 1 requests the day before oilList's first entry; every other settled
                // position shows the cached trips for the page's date.
                if (i == 0 && !oilList.isEmpty()) {//拖动结束
                    System.out.println("dateRouteListMap:"+dateRouteListMap);
                    // 先拿到vp的当前显示日期，去routelistmap中取对应的路程。
                    int icurr = viewPager.getCurrentItem();
                    System.out.println("icurr:"+icurr);
                    if (isScrolled && isRight) {
						// 右滑刷新，否则不刷新
                    	if(icurr == 0 && !first) {
                    		//刷新
                    		if(!currentRequestDate.equals(							
                    				getSpecifiedDayBefore(oilList.get(icurr).get("date")))){
                    			currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr).get("date"));
                    			System.out.println("icurr + request date:"+ icurr +" + "+ currentRequestDate);
                    			getData(currentRequestDate, 0);                     		
                    		}
                    	} else {
                    		// 刷新listview
    		    			routeList.clear();
                			// Depends on dateRouteListMap having an entry for every date in
                			// oilList, which holds because mHandler stores both for each
                			// successful reply.
                			routeList.addAll(dateRouteListMap.get(oilList.get(icurr).get("date")));
                			System.out.println("routeList:"+routeList);
                			routeListAdapter = new RouteListAdapter(context, routeList);
                			mListView.setAdapter(routeListAdapter);
                    	}
					} else {
	                	// 刷新listview
		    			routeList.clear();
	        			routeList.addAll(dateRouteListMap.get(oilList.get(icurr).get("date")));
	        			System.out.println("routeList:"+routeList);
	        			routeListAdapter = new RouteListAdapter(context, routeList);
	        			mListView.setAdapter(routeListAdapter);
					}
                }
            }
          });
		// Returning true consumes the touch. The date strip shows the pressed background between
		// down and up, and the move to an earlier day happens on release.
		tv_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ll_date.setBackgroundResource(R.drawable.date_bg_pressed);
					break;
				case MotionEvent.ACTION_UP:
					ll_date.setBackgroundResource(R.drawable.date_bg_normal);
					left();
					break;
				}
				return true;
			}
		});
		
		// Same pattern for the later-day arrow, calling right() on release.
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
				}
				return true;
			}
		});
	}

	private void InitDate() {
		// Uses the device clock, so the first request is for the device's current day formatted as
		// yyyy-MM-dd.
		mEndDate = new Date(System.currentTimeMillis());
		System.out.println("InitDate++++++++++++++++++++++"+mEndDate);
		currentRightRequestDate = currentRequestDate = new SimpleDateFormat("yyyy-MM-dd").format(mEndDate);
		getData(currentRequestDate, 0);
	}
    
    private void getData(String date, final int mode){
    	// Without a network connection no thread starts, and currentRequestDate is cleared so the
    	// same day can be requested once the connection returns.
    	if(NetUtil.isNetworkAvailable(context)){
			progressDialog.show();
			// The request runs off the main thread. A null or unreadable response sends -1, which
			// the handler treats as a failed request.
			new Thread(new Runnable(){
				public void run(){
					try{
						JSONObject params = new JSONObject();
						params.put("effect", "1");
						params.put("token", App.rLogin.getToken());
						// date here is the method parameter, which shadows the field of the same
						// name.
						params.put("querydate", date);
						String response = HttpUtil.doPost("https://appserver.carservice.example/app/oildata/dayoilinfo",params.toString());
						if (response != null) {
							Message message = new Message();
							// what is the reply's status parsed as an integer. A non-numeric
							// status throws, and the catch below then sends -1.
							message.what = Integer.valueOf(new JSONObject(response).get("status").toString());
							message.obj = response;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(-1);
						}
					}catch(Exception e){
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}

				}
			}).start();
    	}else{
    		currentRequestDate = "";
    		ShowToast(R.string.check_the_network_connection);
    	}
    	
    }
    /**
     * Built with the no-argument constructor, the handler runs handleMessage on the thread whose
     * Looper it was created with, so the UI changes below happen there and not on the request
     * thread.
     */
    Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			// what is the server's "status" field. 1 carries the day's data, 0 is shown as an
			// illegal login, -1 marks a failed request, and any other value only closes the dialog.
			switch (msg.what) {
			case 0:
				ShowToast("非法登录");
				currentRequestDate = "";
				break;
			case 1:
				String json = msg.obj.toString();
				try{
					JSONObject jsonObject = new JSONObject(json);
					oilMap = new HashMap<String, String>();
					oilMap.put("date", jsonObject.getString("querydate"));
					oilMap.put("totalOil", jsonObject.getString("totaloil"));
					oilMap.put("totalMile", jsonObject.getString("totalmile"));
					oilMap.put("oilPrice", jsonObject.getString("oilprice"));
					oilMap.put("avgOil", jsonObject.getString("avgoil"));
					oilMap.put("speed", jsonObject.getString("speed"));
					oilMap.put("driveTime", jsonObject.getString("drtime"));
					
					List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
					
					routeList.clear();
					//行程
					JSONArray jsonArray = jsonObject.getJSONArray("oillist");
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						routeMap = new HashMap<String, String>();
						// Each trip also carries the day's date and the reply-level maxMile value,
						// both copied from the outer object rather than from the trip entry.
						routeMap.put("date", jsonObject.getString("querydate"));
						routeMap.put("maxmile", jsonObject.getString("maxMile"));
						routeMap.put("time1", jsonObj.getString("starttime"));
						routeMap.put("time2", jsonObj.getString("endtime"));
						routeMap.put("place1", jsonObj.getString("startadd"));
						routeMap.put("place2", jsonObj.getString("endadd"));
						routeMap.put("mileage", jsonObj.getString("drmile"));
						routeMap.put("code", jsonObj.getString("code"));
						tmpList.add(routeMap);
					}
					//刷新listview
	    			routeList.clear();
	    			routeList.addAll(tmpList);
	    			routeListAdapter = new RouteListAdapter(context, routeList);
	    			mListView.setAdapter(routeListAdapter);
	    			String date = jsonObject.getString("querydate");
					// Caching under querydate lets later moves to this day show its trips without
					// another request.
					dateRouteListMap.put(date, tmpList);
					int icurr = viewPager.getCurrentItem();
					System.out.println("当前位置是第几个：" + icurr);
					refreshRouteData(oilMap);
					// Inserting at 0 shifts every existing page up by one. Re-setting the adapter
					// and restoring icurr therefore shows the new day when the user was on page 0:
					// with two pages and icurr 0, the new day becomes page 0 and the old page 0
					// becomes page 1.
					oilList.add(0, oilMap);
					//刷新oilviewpager
					oilPagerAdapter.notifyDataSetChanged();
					//刷新左右页
	    			viewPager.setAdapter(oilPagerAdapter);
	    			//更新界面焦点为原来的焦点
	    			viewPager.setCurrentItem(icurr);
	    			
				}catch(JSONException e){
					e.printStackTrace();
					currentRequestDate = "";
				}
				break;
			case -1:
				ShowToast("获取行程失败");
				currentRequestDate = "";
				break;
			default:
				currentRequestDate = "";
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
    };
    
    //得到指定日期的前一天
    private String getSpecifiedDayBefore(String specifiedDay){
        // Parses the date, subtracts one from the day of the month and formats the result as
        // yyyy-MM-dd. Calendar's default lenient mode turns day 0 into the last day of the
        // previous month, and of the previous year when it starts a year.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
            
        int day  = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day-1);
            
        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        return dayBefore;
    }

    
    private void initTitleBar(){
		title.setTvCenterText("行程");
		title.setTvRightText("历史记录");
		title.setTvRightTextColor(getResources().getColor(R.color.white));
		// The right-hand title action opens DriveWeekTrendActivity.
		title.setLyRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, DriveWeekTrendActivity.class));
			}
		});
    }
	

	@OnItemClick(R.id.listView)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, MapForTrackActivity.class);
		// The trip's code, taken from the server's per-trip code field, is the only extra
		// MapForTrackActivity receives.
		intent.putExtra("code", routeList.get(position).get("code"));
		startActivity(intent);
	}

	public void left(){
		// On page 0 this asks for the day before the earliest loaded one, unless that day was
		// already requested. On any other page it moves back one page and fills the header and
		// list from that day's cached data.
		int icurr = viewPager.getCurrentItem();
		System.out.println("icurr:"+icurr);
		if(icurr == 0){
			if(!oilList.isEmpty() && !currentRequestDate.equals(getSpecifiedDayBefore(oilList.get(icurr).get("date")))){
				currentRequestDate = getSpecifiedDayBefore(oilList.get(icurr).get("date"));
				System.out.println("icurr + request date:"+ icurr +" + "+ currentRequestDate);
				getData(currentRequestDate, 0);
			}
		}else{
			viewPager.setCurrentItem(icurr-1);
			if(icurr>0){
				refreshRouteData(oilList.get(icurr-1));
				String date = oilList.get(icurr-1).get("date");
				routeList.clear();
				routeList.addAll(dateRouteListMap.get(date));
				routeListAdapter = new RouteListAdapter(context, routeList);
				mListView.setAdapter(routeListAdapter);
			}
		}
	}
	
	public void right(){
		// Moves one page toward newer days. On the last page, which holds the newest loaded day,
		// it only shows a toast; otherwise it fills the header and list from the next page's
		// cached data.
		int icurr = viewPager.getCurrentItem();
		viewPager.setCurrentItem(icurr+1);
		
		if(icurr == oilList.size()-1){
			Toast.makeText(context, "最新一条记录", Toast.LENGTH_LONG).show();
		}
		if(icurr < oilList.size()-1){
			refreshRouteData(oilList.get(icurr+1));
			String date = oilList.get(icurr+1).get("date");
			routeList.clear();
			routeList.addAll(dateRouteListMap.get(date));
			routeListAdapter = new RouteListAdapter(context, routeList);
			mListView.setAdapter(routeListAdapter);
		}
		
	}
	
    public void refreshRouteData(Map<String,String> oilMap){
		// Reads the keys mHandler stores in oilMap; TimeUtil splits driveTime into hour and minute
		// parts for two separate labels.
		tv_date.setText(oilMap.get("date"));
		tv_drive_mile.setText(oilMap.get("totalMile"));
		tv_drive_oil.setText(oilMap.get("totalOil"));
		tv_drive_time.setText(TimeUtil.getHour(oilMap.get("driveTime")));
		tv_drive_time_min.setText(TimeUtil.getMin(oilMap.get("driveTime")));
		tv_drive_oil_percent.setText(oilMap.get("avgOil"));
		tv_drive_speed.setText(oilMap.get("speed"));
		tv_drive_cost.setText(oilMap.get("oilPrice"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts after super.onResume and ends before super.onPause, so each
		// onPageStart is paired with one onPageEnd for the same page name.
		MobclickAgent.onPageStart("行程界面"); // 统计页面
	}
	
    @Override
	public void onPause() {
		MobclickAgent.onPageEnd("行程界面");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
