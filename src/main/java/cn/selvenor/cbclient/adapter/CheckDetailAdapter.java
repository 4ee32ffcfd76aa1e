/*
 * Fills a fault-check list with four sections: a header naming the checked part, one row per
 * detected fault, a second header, then one row per fault that was not detected. The two headers
 * are why the row count is the sum of both lists plus two. getView works out which section a
 * position falls in from the size of faultList. When faultList is empty, the first header instead
 * says everything is normal.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailAdapter extends BaseAdapter {
	LayoutInflater inflater;// 声明一个布局管理器
	private String type;
	/**
	 * Both lists are replaced by the constructor's arguments and must not be null, because
	 * getCount calls size() on them.
	 */
	private List<ResultsFaultInfo> faultList = new ArrayList<ResultsFaultInfo>();
	private List<ResultsFaultInfo> normalFaultList = new ArrayList<ResultsFaultInfo>();
	String[] faultCode;

	public CheckDetailAdapter(Context context,String type,List<ResultsFaultInfo> faultList,List<ResultsFaultInfo> normalFaultList) {
		inflater = LayoutInflater.from(context);
		this.type=type;
		this.faultList=faultList;
		this.normalFaultList=normalFaultList;
	}

	@Override
	public int getCount() {
		// For example, 3 detected and 5 normal faults give 10 rows: row 0 is a header, rows 1 to 3
		// are faults, row 4 is a header and rows 5 to 9 are normal faults.
		return faultList.size() + normalFaultList.size()+2;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_fault, null);
			holder.img = (ImageView) view.findViewById(R.id.item_fault_img);
			holder.faultDesc = (TextView) view
					.findViewById(R.id.item_fault_desc);
			holder.faultRemind=(TextView) view.findViewById(R.id.car_fault_remind);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Every branch sets the visibility of all three views, because a recycled row may last
		// have been used for a different section.
		if (faultList.size() != 0) {
			if (position == 0) {
				holder.faultRemind.setVisibility(View.VISIBLE);
				holder.faultRemind.setText(type+"可能存在以下故障");
				holder.img.setVisibility(View.GONE);
				holder.faultDesc.setVisibility(View.GONE);
			} else if (position <= faultList.size()) {
				holder.faultRemind.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				holder.faultDesc.setVisibility(View.VISIBLE);
				holder.img.setImageResource(R.drawable.warn);
				// Row 0 is the header, so position 1 reads faultList[0].
				holder.faultDesc.setText(faultList.get(position - 1)
						.getFaultCode()
						+ ":"
						+ faultList.get(position - 1).getFaultDesc());
			}else if(position==faultList.size()+1){
				holder.faultRemind.setVisibility(View.VISIBLE);
				holder.faultRemind.setText("以下故障均未检测到");
				holder.img.setVisibility(View.GONE);
				holder.faultDesc.setVisibility(View.GONE);
			} else {
				holder.faultRemind.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				holder.faultDesc.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
				// Skips the faults and both headers; with 3 faults, position 5 reads
				// normalFaultList[0].
				holder.faultDesc.setText(normalFaultList.get(position - faultList.size()-2).getFaultCode()
						+ ":"
						+ normalFaultList.get(position-faultList.size()-2).getFaultDesc());
				LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsDesc.setMargins(10, 0, 10, 0);
				holder.faultDesc.setLayoutParams(paramsDesc);
			}
		} else {
			// With no detected faults, row 0 says all is normal, row 1 is the second header, and
			// position p reads normalFaultList[p - 2].
			if(position==0){
				holder.faultRemind.setVisibility(View.VISIBLE);
				holder.faultRemind.setText(type+"一切正常");
				holder.img.setVisibility(View.GONE);
				holder.faultDesc.setVisibility(View.GONE);
			}else if(position==1){
				holder.faultRemind.setVisibility(View.VISIBLE);
				holder.faultRemind.setText("以下故障均未检测到");
				holder.img.setVisibility(View.GONE);
				holder.faultDesc.setVisibility(View.GONE);
			}else{
				holder.faultRemind.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				holder.faultDesc.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
				holder.faultDesc.setText(normalFaultList.get(position - 2).getFaultCode()
						+ ":"
						+ normalFaultList.get(position-2).getFaultDesc());
				LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsDesc.setMargins(10, 0, 10, 0);
				holder.faultDesc.setLayoutParams(paramsDesc);
			}

		}
		return view;
	}

	class Holder {
		ImageView img;
		TextView faultDesc;
		TextView faultRemind;
	}
}
