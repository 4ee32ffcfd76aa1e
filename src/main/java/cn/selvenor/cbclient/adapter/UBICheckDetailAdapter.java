/*
 * Shows one row per ResultsFaultInfo, with the text built from its fault code and description. It
 * uses the usual view-tag holder for recycling and reads the list passed to the constructor.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;

import java.util.ArrayList;
import java.util.List;

public class UBICheckDetailAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's list is
	 * what the adapter reads.
	 */
	private List<ResultsFaultInfo> faultList = new ArrayList<ResultsFaultInfo>();
	LayoutInflater inflater;
	
	public UBICheckDetailAdapter(Context context, List<ResultsFaultInfo> faultList) {
		super();
		inflater = LayoutInflater.from(context);
		this.faultList = faultList;
	}

	@Override
	public int getCount() {
		return faultList.size();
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
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.ubi_item_fault,
					null);
			holder.faultDesc = (TextView) convertView.findViewById(R.id.item_fault_desc);
			holder.faultError = (TextView) convertView.findViewById(R.id.car_fault);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Text is set only when the position is inside a non-empty list; otherwise a recycled view
		// keeps its earlier text. Example: code C and description D show as "C:D".
		if (faultList.size()!=0 && position<faultList.size()) {
			holder.faultDesc
					.setText(faultList.get(position).getFaultCode() + ":"
							+ faultList.get(position).getFaultDesc());
		}
		
		return convertView;
	}
	
	class Holder {
		TextView faultDesc;
		TextView faultError;
	}
}
