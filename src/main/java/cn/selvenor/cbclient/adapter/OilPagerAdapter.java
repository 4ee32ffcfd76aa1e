/*
 * Builds one ViewPager page for each map in the list, filling seven text fields from the keys
 * date, totalOil, totalMile, oilPrice, avgOil, speed and driveTime. The arrow buttons on each page
 * call left() or right() on whichever owner the constructor received: an OilFragment or an
 * OilConsumptionActivity. instantiateItem adds the inflated view to the pager and returns that
 * same view as the page key. destroyItem removes it, and isViewFromObject matches it by identity.
 */
package cn.selvenor.cbclient.adapter;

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
import cn.selvenor.cbclient.ui.activity.OilConsumptionActivity;
import cn.selvenor.cbclient.ui.fragment.OilFragment;

import java.util.List;
import java.util.Map;

public class OilPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	List<Map<String, String>> oilList;

	private Context context;
	private OilFragment mOilFragment = null;
    private OilConsumptionActivity mOilConsumptionActivity = null;

	/**
	 * Fields are set only when both context and list are non-null, otherwise they stay null. With
	 * this constructor the fragment field stays null, so clicks go to the activity.
	 */
	public OilPagerAdapter(Context context, List<Map<String, String>> oilList,OilConsumptionActivity activity) {
		if (context != null && oilList != null) {
			this.inflater = LayoutInflater.from(context);
			this.oilList = oilList;
			this.context = context;
            mOilConsumptionActivity = activity;
		}
	}
	/**
	 * The activity field stays null here; the click listener checks the fragment first, so clicks
	 * go to it.
	 */
	public OilPagerAdapter(Context context, List<Map<String, String>> oilList,OilFragment mOilFragment) {
		if (context != null && oilList != null) {
			this.inflater = LayoutInflater.from(context);
			this.oilList = oilList;
			this.context = context;
			this.mOilFragment = mOilFragment;
		}
	}

	/**
	 * A new holder is built for each page and used only while that page is filled; it is not
	 * stored on the view.
	 */
	public static class ViewHolder {
		public TextView mTextView1;
		public TextView mTextView2;
		public TextView mTextView3;
		public TextView mTextView4;
		public TextView mTextView5;
		public TextView mTextView6;
		public TextView mTextView7;
		public ImageView mImageView;

		public RelativeLayout mRelativeLayout1, mRelativeLayout2,
				mRelativeLayout3;
	}

	/**
	 * The empty override means nothing is done when the pager finishes a batch of page adds and
	 * removals.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public int getCount() {
		return oilList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder holder = new ViewHolder();
		// Passing the container supplies layout params, while attachToRoot false leaves attaching
		// to the explicit addView at the end of this method.
		View view = inflater.inflate(R.layout.item_oil_daily_pager, container,
				false);

		holder.mTextView1 = (TextView) view.findViewById(R.id.text1);
		holder.mTextView2 = (TextView) view.findViewById(R.id.text2);
		holder.mTextView3 = (TextView) view.findViewById(R.id.text3);
		holder.mTextView4 = (TextView) view.findViewById(R.id.text4);
		holder.mTextView5 = (TextView) view.findViewById(R.id.text5);
		holder.mTextView6 = (TextView) view.findViewById(R.id.text6);
		holder.mTextView7 = (TextView) view.findViewById(R.id.text7);

		ImageButton mImageButton1 = (ImageButton) view
				.findViewById(R.id.imageButton1);
		ImageButton mImageButton2 = (ImageButton) view
				.findViewById(R.id.imageButton2);
		ImageButton mImageButton3 = (ImageButton) view
				.findViewById(R.id.imageButton3);
        // INVISIBLE hides the third button but keeps its space in the layout, unlike GONE. Its
        // click listener is still set below.
        mImageButton3.setVisibility(View.INVISIBLE);

		// Each value comes straight from the page's map; a missing key gives null from Map.get.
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
		// One listener serves all three buttons and switches on the clicked view's id. The second
		// and third buttons both call right().
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageButton1:
                    if (mOilFragment != null){
                        mOilFragment.left();
                    }else {
                        mOilConsumptionActivity.left();
                    }
					break;
				case R.id.imageButton2:
                    if (mOilFragment != null){
                        mOilFragment.right();
                    }else {
                        mOilConsumptionActivity.right();
                    }
					break;
				case R.id.imageButton3:
                    if (mOilFragment != null){
                        mOilFragment.right();
                    }else {
                        mOilConsumptionActivity.right();
                    }
					break;
				}
			}
		};
		mImageButton1.setOnClickListener(listener);
		mImageButton2.setOnClickListener(listener);
		mImageButton3.setOnClickListener(listener);

		((ViewPager) container).addView(view);
		// The returned view is the page key that isViewFromObject and destroyItem later receive.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
