/*
 * Lists DriverDetail rows, each with a value, the drive time and a unit label. The unit string
 * given to the constructor decides whether the value is the driving distance or the oil figure for
 * every row.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.DriverDetail;

import java.util.List;

public class SafeDriverListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DriverDetail> dataList;
	/**
	 * Fixed for the adapter's life; only the exact string "Km" selects distance.
	 */
	private String unit;
	
	public SafeDriverListAdapter(Context context, List<DriverDetail> dataList, String unit) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.unit = unit;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_safe_driver_detail, null);
			holder.driverMile = (TextView) convertView.findViewById(R.id.driver_mile);
			holder.driverTime = (TextView) convertView.findViewById(R.id.driver_time);
			holder.driverUnit = (TextView) convertView.findViewById(R.id.driver_mile_unit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The match is case-sensitive. "Km" shows getDriverDistance(), while any other unit, such
		// as "km", shows getOil().
		if(unit.equals("Km")) {
			holder.driverMile.setText(dataList.get(position).getDriverDistance());
		} else {
			holder.driverMile.setText(dataList.get(position).getOil());
		}
		// The newline puts the time on a second line under its label.
		holder.driverTime.setText("行驶时间：\n" + dataList.get(position).getDriverTime());
		holder.driverUnit.setText(unit);
		return convertView;
	}
	class Holder {
		TextView driverMile;
		TextView driverTime;
		TextView driverUnit;
	}
}
