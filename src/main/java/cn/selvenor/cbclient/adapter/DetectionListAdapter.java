/*
 * Shows each Detection as one text row of the form "warning type:reason".
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.BaseItem;
import cn.selvenor.cbclient.bean.Detection;

import java.util.List;

public class DetectionListAdapter extends ParentAdapter{
	public DetectionListAdapter(List<BaseItem> lists,Context context) {
		this.setLists(lists);
		this.setContext(context);
	}
	
	Holder holder=null; 
	
	public View createView(int position, View convertView, ViewGroup parent) {
		// Every item in the list must be a Detection; any other BaseItem causes a
		// ClassCastException here.
		Detection base = (Detection)getLists().get(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_detection_list, null);
			holder = new Holder();
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.tv1 = (TextView)convertView.findViewById(R.id.item_list_detection_tv);
		
		holder.tv1.setText(base.getWarnttype() + ":" + base.getReason());
		return convertView;
	}
}
