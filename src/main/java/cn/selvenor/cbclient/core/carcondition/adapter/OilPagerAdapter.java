/*
 * Pager adapter that builds one page for each map in oilList. Each page fills seven text fields
 * from the map's string values and wires up three arrow buttons. Each three-argument constructor
 * stores its host argument. A tap is forwarded as left() or right() to the first host that is
 * non-null, checked in a fixed order. The page view is its own key: instantiateItem adds the
 * inflated view to the ViewPager and returns it, isViewFromObject compares by identity, and
 * destroyItem removes that same view.
 */
package cn.selvenor.cbclient.core.carcondition.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.fragment.DriveRouteFragment;
import cn.selvenor.cbclient.core.profit.activity.DriveRouteActivity;
import cn.selvenor.cbclient.ui.activity.OilConsumptionActivity;
import cn.selvenor.cbclient.ui.fragment.OilFragment;

import java.util.List;
import java.util.Map;

/**
 * 用于ViewPager的适配器
 */
public class OilPagerAdapter extends PagerAdapter {
	
	private Context context;
	/**
	 * Each page reads one map, using the keys date, totalOil, totalMile, oilPrice, avgOil, speed
	 * and driveTime.
	 */
	List<Map<String, String>> oilList;
	
	private LayoutInflater inflater;
	
	/**
	 * Each constructor sets at most one of these four hosts, and the rest stay null.
	 */
	private DriveRouteFragment mDriveRouteFragment = null;
	private DriveRouteActivity mDriveRouteActivity = null;
	private OilFragment mOilFragment = null;
	private OilConsumptionActivity mOilConsumptionActivity = null;
	
	public OilPagerAdapter(Context mContext,List<Map<String,String>> mOilList){
		// If either the context or the list is null, nothing is stored, so context, oilList and
		// inflater stay null.
		if(mContext != null && mOilList != null){
			this.oilList = mOilList;
			this.context = mContext;
			inflater = LayoutInflater.from(this.context);
		}
	}
	
	public OilPagerAdapter(Context mContext,List<Map<String,String>> mOilList,DriveRouteFragment mDriveRouteFragment){
		if(mContext != null && mOilList != null){
			this.oilList = mOilList;
			this.context = mContext;
			this.mDriveRouteFragment = mDriveRouteFragment;
			inflater = LayoutInflater.from(this.context);
		}
	}
	
	/**
	 * Works like the other constructors, except that the DriveRouteActivity receives the taps. The
	 * list parameter has the same name as the field, hence this.oilList.
	 */
	public OilPagerAdapter(Context mContext,List<Map<String,String>> oilList,DriveRouteActivity mDriveRouteActivity){
		if(mContext != null && oilList != null){
			this.oilList = oilList;
			this.context = mContext;
			this.mDriveRouteActivity = mDriveRouteActivity;
			inflater = LayoutInflater.from(this.context);
		}
	}
	
	/**
	 * Button taps are forwarded to this older fuel fragment.
	 */
	public OilPagerAdapter(Context mContext,List<Map<String,String>> mOilList,OilFragment mOilFragment){
		if(mContext != null && mOilList != null){
			this.oilList = mOilList;
			this.context = mContext;
			this.mOilFragment = mOilFragment;
			inflater = LayoutInflater.from(this.context);
		}
	}
	
	/**
	 * Button taps are forwarded to this older fuel activity.
	 */
	public OilPagerAdapter(Context mContext,List<Map<String,String>> mOilList,OilConsumptionActivity mOilConsumptionActivity){
		if(mContext != null && mOilList != null){
			this.oilList = mOilList;
			this.context = mContext;
			this.mOilConsumptionActivity = mOilConsumptionActivity;
			inflater = LayoutInflater.from(this.context);
		}
	}

	@Override
	public int getCount() {
		// One page per map, so the page count follows the list size at the moment the pager asks.
		return oilList.size();
	}

	/**
	 * Holds the looked-up views of one page. instantiateItem builds a fresh one on each call and
	 * does not keep it after returning.
	 */
	public static class ViewHolder {
		public RelativeLayout mRelativeLayout1;

		public RelativeLayout mRelativeLayout2;

		public RelativeLayout mRelativeLayout3;

		public TextView mTextView1;

		public TextView mTextView2;

		public TextView mTextView3;

		public TextView mTextView4;

		public TextView mTextView5;

		public TextView mTextView6;

		public TextView mTextView7;

		public ImageView mImageView;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder holder = new ViewHolder();
		
		// 给item初始化组件操作，参考ListView
		View view = inflater.inflate(R.layout.item_oil_daily_pager, container, false);
		holder.mTextView1 = (TextView) view.findViewById(R.id.text1);
		holder.mTextView2 = (TextView) view.findViewById(R.id.text2);
		holder.mTextView3 = (TextView) view.findViewById(R.id.text3);
		holder.mTextView4 = (TextView) view.findViewById(R.id.text4);
		holder.mTextView5 = (TextView) view.findViewById(R.id.text5);
		holder.mTextView6 = (TextView) view.findViewById(R.id.text6);
		holder.mTextView7 = (TextView) view.findViewById(R.id.text7);
		
		ImageButton mImageButton1 = (ImageButton) view.findViewById(R.id.imageButton1);
		ImageButton mImageButton2 = (ImageButton) view.findViewById(R.id.imageButton2);
		ImageButton mImageButton3 = (ImageButton) view.findViewById(R.id.imageButton3);
		
		// Hidden, though it still gets the shared listener below.
		mImageButton3.setVisibility(View.INVISIBLE);
		
		// Map values go straight into the text views in key order, from date in text1 to driveTime
		// in text7.
		String temp = oilList.get(position).get("date");
		holder.mTextView1.setText(temp);
		String temp1 = oilList.get(position).get("totalOil");
		holder.mTextView2.setText(temp1);
		String temp2 = oilList.get(position).get("totalMile");
		holder.mTextView3.setText(temp2);
		String temp3 = oilList.get(position).get("oilPrice");
		holder.mTextView4.setText(temp3);
		String temp4 = oilList.get(position).get("avgOil");
		holder.mTextView5.setText(temp4);
		String temp5 = oilList.get(position).get("speed");
		holder.mTextView6.setText(temp5);
		String temp6 = oilList.get(position).get("driveTime");
		holder.mTextView7.setText(temp6);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 1 moves left, while buttons 2 and 3 move right. The tap goes to the host
				// that the constructor set. The two-argument constructor sets none and has no
				// caller.
				switch(v.getId()){
				// Host precedence is DriveRouteFragment, then DriveRouteActivity, then
				// OilFragment. The final else branch falls through to the OilConsumptionActivity.
				case R.id.imageButton1:
					if(mDriveRouteFragment != null){
						mDriveRouteFragment.left();
					}else if(mDriveRouteActivity != null){
						mDriveRouteActivity.left();
					}else if(mOilFragment != null){
						mOilFragment.left();
					}else{
						mOilConsumptionActivity.left();
					}
					break;
				case R.id.imageButton2:
					if(mDriveRouteFragment != null){
						mDriveRouteFragment.right();
					}else if(mDriveRouteActivity != null){
						mDriveRouteActivity.right();
					}else if(mOilFragment != null){
						mOilFragment.right();
					}else{
						mOilConsumptionActivity.right();
					}
					break;
				case R.id.imageButton3:
					if(mDriveRouteFragment != null){
						mDriveRouteFragment.right();
					}else if(mDriveRouteActivity != null){
						mDriveRouteActivity.right();
					}else if(mOilFragment != null){
						mOilFragment.right();
					}else{
						mOilConsumptionActivity.right();
					}
					break;
	
				}
			}
		};
		// One listener serves all three buttons and tells them apart by view id.
		mImageButton1.setOnClickListener(listener);
		mImageButton2.setOnClickListener(listener);
		mImageButton3.setOnClickListener(listener);

		((ViewPager) container).addView(view);
		return view;
	}

	/**
	 * Removes the exact view that instantiateItem returned for this position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Left empty, so the base PagerAdapter's finishUpdate does not run.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		
	}

	
}
