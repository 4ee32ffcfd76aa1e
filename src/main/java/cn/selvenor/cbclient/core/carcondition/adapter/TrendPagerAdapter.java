package cn.selvenor.cbclient.core.carcondition.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the fuel trend pager: one ready-made view per page (the loading view, then a chart per
 * week or month).
 */
public class TrendPagerAdapter extends PagerAdapter {
	private List<View> views;

	public TrendPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The loading view is shared by the week and month lists, so it may still sit in the pager.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	/** With a null object (as the trend screen passes) the view is taken by position. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object == null && position < views.size())
			object = views.get(position);
		container.removeView((View) object);
	}
}
