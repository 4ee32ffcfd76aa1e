package cn.selvenor.cbclient.adapter;

import android.content.Context;

import cn.selvenor.cbclient.bean.DriverDetail;

import java.util.List;

/**
 * Drive rows of the trip-count and longest-drive screens: distance in km and driving time.
 */
public class DriverListAdapter extends SafeDriverListAdapter {

	public DriverListAdapter(Context context, List<DriverDetail> dataList) {
		super(context, dataList, "Km");
	}
}
