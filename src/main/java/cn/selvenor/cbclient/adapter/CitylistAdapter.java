package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.List;

/**
 * Plain list of city names (the city picker's search result).
 */
public class CitylistAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;

	public CitylistAdapter(List<String> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.itemgroup_1, parent, false);
		((TextView) convertView.findViewById(R.id.text)).setText(mList.get(position));
		return convertView;
	}
}
