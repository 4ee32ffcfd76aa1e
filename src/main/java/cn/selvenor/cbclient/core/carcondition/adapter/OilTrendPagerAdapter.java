package cn.selvenor.cbclient.core.carcondition.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.List;
import java.util.Map;

/**
 * Title cards above the fuel trend chart, one per map ("title", "content", "unit"). Each card's
 * view id is its position, which is how the trend screen finds the card to update.
 */
public class OilTrendPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public OilTrendPagerAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_oil_trend_pager, container, false);
		view.setId(position);
		Map<String, String> map = list.get(position);
		((TextView) view.findViewById(R.id.oil_trend_pager_title)).setText(map.get("title"));
		((TextView) view.findViewById(R.id.oil_trend_pager_content)).setText(map.get("content"));
		((TextView) view.findViewById(R.id.oil_trend_pager_unit)).setText(map.get("unit"));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Cards are rebuilt on notifyDataSetChanged, so a week/month switch shows the new titles. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
