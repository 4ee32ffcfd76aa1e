/*
 * Supplies one page per day to a ViewPager, each showing that day's driving figures read from a
 * map of strings under the keys date, income, miles, oil, count, duration and fault.
 * instantiateItem inflates a page, fills it, wires one shared click listener and a touch listener,
 * and adds it to the container. destroyItem removes it again, and isViewFromObject matches by
 * identity because the page view itself is the key object. Five panels open a detail screen for
 * the page's date, and the date icon asks the owning fragment to open its calendar.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.UBICheckDetailActivity;
import cn.selvenor.cbclient.ui.activity.UBIDayTotalOilActivity;
import cn.selvenor.cbclient.ui.activity.UBIDriverNumberActivity;
import cn.selvenor.cbclient.ui.activity.UBIDriverTimeMaxActivity;
import cn.selvenor.cbclient.ui.activity.UBISafeDriverMileActivity;
import cn.selvenor.cbclient.ui.fragment.UbiEarningsByDrivingFragment;

import java.util.List;
import java.util.Map;

public class MyPagerAdapter extends PagerAdapter {
	private Context context;
private LayoutInflater inflater;
List<Map<String, String>> lists;
private UbiEarningsByDrivingFragment mDriveFragment;
public MyPagerAdapter(Context context,List<Map<String, String>> lists,UbiEarningsByDrivingFragment UbiEarningsByDrivingFragment) {
	super();
	inflater=LayoutInflater.from(context);
	this.lists = lists;
	this.context = context;
	this.mDriveFragment=UbiEarningsByDrivingFragment;
}

/**
 * The object is the page view returned by instantiateItem, so it can be removed from the pager
 * directly.
 */
@Override
public void destroyItem(ViewGroup container, int position, Object object) {
	((ViewPager)container).removeView((View)object);
}

@Override
public void finishUpdate(ViewGroup arg0) {

}

@Override
public int getCount() {
	return lists.size();
}

@Override
public Object instantiateItem(ViewGroup container, int position) {
	// Inflated without attaching, because the page is added to the container explicitly at the end
	// of this method.
	View view=inflater.inflate(R.layout.ubi_earnings_driving_item, container, false);
	TextView tv_driving_date=(TextView) view.findViewById(R.id.tv_driving_date);
	TextView tv_driving_income=(TextView) view.findViewById(R.id.tv_driving_income);
	TextView tv_driving_miles=(TextView) view.findViewById(R.id.tv_driving_miles);
	TextView tv_daily_oil=(TextView) view.findViewById(R.id.tv_daily_oil);
	TextView tv_driving_count=(TextView) view.findViewById(R.id.tv_driving_count);
	TextView tv_driving_duration=(TextView) view.findViewById(R.id.tv_driving_duration);
	TextView tv_fault_count=(TextView) view.findViewById(R.id.tv_fault_count);
	LinearLayout safeDriverMileLayout=(LinearLayout) view.findViewById(R.id.safe_driver_mile_layout);
	LinearLayout totalOilConsumptionLayout=(LinearLayout)view.findViewById(R.id.total_oil_consumption_layout);
	LinearLayout driverCountLayout=(LinearLayout) view.findViewById(R.id.driver_count_layout);
	LinearLayout driverMaxTimeLayout=(LinearLayout) view.findViewById(R.id.driver_max_time_layout);
	LinearLayout errorNumberLayout=(LinearLayout) view.findViewById(R.id.error_number_layout);
	View chooseDate=view.findViewById(R.id.img_driving_date);
	tv_driving_date.setText(lists.get(position).get("date"));
	tv_driving_income.setText(lists.get(position).get("income"));
	tv_driving_miles.setText(lists.get(position).get("miles"));
	tv_daily_oil.setText(lists.get(position).get("oil"));
	tv_driving_count.setText(lists.get(position).get("count"));
	tv_driving_duration.setText(lists.get(position).get("duration"));
	tv_fault_count.setText(lists.get(position).get("fault"));
	 
	/*---------------------五大模块跳转单击事件监听----------------------*/
	 final String date=lists.get(position).get("date");
	// One listener serves all six views and branches on the clicked view's id; each detail screen
	// receives the date under the extra key "date".
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.safe_driver_mile_layout:
				intent = new Intent(context, UBISafeDriverMileActivity.class);
				intent.putExtra("date", date);
				context.startActivity(intent);
				break;
			case R.id.total_oil_consumption_layout:
				intent = new Intent(context, UBIDayTotalOilActivity.class);
				intent.putExtra("date", date);
				context.startActivity(intent);
				break;
				
			case R.id.driver_count_layout:
				intent = new Intent(context, UBIDriverNumberActivity.class);
				intent.putExtra("date", date);
				context.startActivity(intent);
				break;
				
			case R.id.driver_max_time_layout:
				intent = new Intent(context, UBIDriverTimeMaxActivity.class);
				intent.putExtra("date", date);
				context.startActivity(intent);
				break;
				
			case R.id.error_number_layout:
				intent = new Intent(context, UBICheckDetailActivity.class);
				intent.putExtra("date", date);
				context.startActivity(intent);
				break;
			
			case R.id.img_driving_date:
				// The calendar belongs to the fragment passed to the constructor, so the date
				// choice is handled there.
				mDriveFragment.ClickCalendar();
				break;

			default:
				break;
			}
			
		}
	};
	 safeDriverMileLayout.setOnClickListener(clickListener);
	 totalOilConsumptionLayout.setOnClickListener(clickListener);
	 driverCountLayout.setOnClickListener(clickListener);
	 driverMaxTimeLayout.setOnClickListener(clickListener);
	 errorNumberLayout.setOnClickListener(clickListener);
	 chooseDate.setOnClickListener(clickListener);
	 
	 ScrollView scoll=(ScrollView) view.findViewById(R.id.earnings_scoll);
	 // Records the first finger's x position in App.downX; returning false leaves the event to the
	 // ScrollView, so scrolling still works. getAction is compared unmasked, so only the primary
	 // pointer's down event matches ACTION_DOWN.
	 scoll.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int eventAction = event.getAction();
			
			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				// 当手指按下的时候
				App.downX = event.getX();
				break;
			default:
				break;
			}
			
			return false;
		}
	});
	 
 	((ViewPager)container).addView(view);
	return view;
}

@Override
public boolean isViewFromObject(View view, Object obj) {
	return (view==obj);
}

}
