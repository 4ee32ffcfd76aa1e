/*
 * Draws each grid cell from the BaseItem at its position, with getResName() as the label and
 * getResId() as the image resource.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.BaseItem;

import java.util.List;

public class DetectionGridAdapter extends ParentAdapter{
	public DetectionGridAdapter(List<BaseItem> lists,Context context) {
		this.setLists(lists);
		this.setContext(context);
	}
	
	Holder holder=null; 
	
	/**
	 * Both views are looked up again on every call, even for recycled cells, so the Holder only
	 * serves as the view's tag.
	 */
	public View createView(int position, View convertView, ViewGroup parent) {
		BaseItem base = (BaseItem)getLists().get(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_detection_grid, null);
			holder = new Holder();
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.tv1 = (TextView)convertView.findViewById(R.id.tv_item_grid_detection);
		holder.img1 = (ImageView)convertView.findViewById(R.id.img_item_grid_detection);
		
		holder.tv1.setText(base.getResName());
		holder.img1.setImageResource(base.getResId());
		return convertView;
	}
}
