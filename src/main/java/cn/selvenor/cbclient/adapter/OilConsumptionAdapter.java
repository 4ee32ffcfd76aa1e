/*
 * Supplies ListView rows from a list of OilConsumption records, each showing fuel used, mileage
 * and period time. A date header appears only on the first row of each run of equal dates. The
 * list is kept by reference, so the caller's order decides the grouping: records sharing a date
 * show under one header only if they are next to each other.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.OilConsumption;

import java.util.List;

public class OilConsumptionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OilConsumption> oilList;

	public OilConsumptionAdapter(Context context, List<OilConsumption> oilList) {
		this.inflater = LayoutInflater.from(context);
		this.oilList = oilList;
	}

	@Override
	public int getCount() {
		return oilList.size();
	}

	@Override
	public Object getItem(int position) {
		return oilList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Holder caches the row's views in the view tag, so a recycled convertView skips the
		// findViewById lookups.
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_oil_consumption, null);
			holder.oilDate = (TextView) convertView.findViewById(R.id.item_oil_consumption_date);
			holder.oilNumber = (TextView) convertView.findViewById(R.id.item_oil_consumption_oil);
			holder.oilMileage = (TextView) convertView.findViewById(R.id.item_oil_consumption_mileage);
			holder.oilTime = (TextView) convertView.findViewById(R.id.item_oil_consumption_periodtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.oilNumber.setText("油耗:" + oilList.get(position).getOil());
		holder.oilMileage.setText("行驶里程:" + oilList.get(position).getMileAge());
		holder.oilTime.setText(oilList.get(position).getPeriodTime());
		// Both branches set visibility because a recycled row keeps the last one it had. Example:
		// dates A, A, B give a header at 0, none at 1 and a header at 2. Position 0 has no
		// previous row, so it always shows the date.
		if(position == 0) {
			holder.oilDate.setVisibility(View.VISIBLE);
			holder.oilDate.setText(oilList.get(position).getOilDate());
		} else {
			if(!oilList.get(position).getOilDate().equals(oilList.get(position - 1).getOilDate())) {
				holder.oilDate.setVisibility(View.VISIBLE);
				holder.oilDate.setText(oilList.get(position).getOilDate());
			} else {
				holder.oilDate.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class Holder {
		TextView oilDate;
		TextView oilNumber;
		TextView oilMileage;
		TextView oilTime;
	}
}
