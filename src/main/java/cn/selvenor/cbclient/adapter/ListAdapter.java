package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.List;
import java.util.Map;

/**
 * Trip rows of the older fuel screens: each map gives time1, time2, place1, place2 and mileage
 * (already with their suffixes).
 */
public class ListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public ListAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route_list, parent, false);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time_span)).setText(map.get("time1") + " - " + map.get("time2"));
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(map.get("mileage"));
		((TextView) convertView.findViewById(R.id.tv_start_address)).setText(map.get("place1"));
		((TextView) convertView.findViewById(R.id.tv_end_address)).setText(map.get("place2"));
		return convertView;
	}
}
