/*
 * Feeds a grid or list of tools from two parallel arrays, one of image resource ids and one of
 * names, both indexed by position.
 */
package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

public class ToolsAdapter extends BaseAdapter {

	private int[] toolsImg = null;
	private String[] toolsName = null;
	private LayoutInflater inflater;

	public ToolsAdapter(Context context, int[] toolsImg, String[] toolsName) {
		// The inflater is set only for a non-null context; getView inflates through it.
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
		this.toolsImg = toolsImg;
		this.toolsName = toolsName;
	}

	@Override
	public int getCount() {
		// The count comes from the image array, so the name array needs at least as many entries
		// or toolsName[position] will be out of range.
		return toolsImg.length;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_tools, null);
			holder.toolsImg = (ImageView) convertView.findViewById(R.id.item_img_tools);
			holder.toolsName = (TextView) convertView.findViewById(R.id.item_tv_tools);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image resource id and the name at the same index form one tool.
		holder.toolsImg.setImageResource(toolsImg[position]);
		holder.toolsName.setText(toolsName[position]);
		return convertView;
	}

	class Holder {
		ImageView toolsImg;
		TextView toolsName;
	}
}
