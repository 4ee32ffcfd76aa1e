/*
 * Shows a list of string rows in the given layout: item_name1 always, and item_forward too when a
 * second array is given. Each row gets a fixed height of 8% of App.windowsHeight.
 */
package cn.selvenor.cbclient.core.active.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.DimensUitl;

public class CommonAdapter extends BaseAdapter{

	private Context context;
	private int resId;//布局id
	LayoutInflater inflater;//声明一个布局管理器
	Holder holder;//声明一个控件管理器
	private String []data1 = null;
	/**
	 * Optional; when set it needs at least as many entries as data1, since getCount only counts
	 * data1.
	 */
	private String []data2 = null;
	DimensUitl dimensUitl;

	public CommonAdapter(Context context,int resId,String[] data){
		this.context = context;
		this.resId = resId;
		this.data1 = data;
		inflater = LayoutInflater.from(context);
		dimensUitl=new DimensUitl();
	}
	public CommonAdapter(Context context,int resId,String[] data1,String[] data2){
		this.context = context;
		this.resId = resId;
		this.data1 = data1;
		this.data2 = data2;
		inflater = LayoutInflater.from(context);
		dimensUitl=new DimensUitl();
	}
	@Override
	public int getCount() {
		return data1.length;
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
		if(convertView == null){
			convertView = inflater.inflate(resId, null);
			holder = new Holder();
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Looked up on every call, recycled rows included.
		holder.tv1=(TextView)convertView.findViewById(R.id.item_name1);
		holder.tv1.setText(data1[position]);
		if(data2!=null){
			holder.tv2=(TextView)convertView.findViewById(R.id.item_forward);
			holder.tv2.setText(data2[position]);
		}
		
		// For example, a windowsHeight of 1920 gives 153.6, which the int cast cuts to 153 pixels.
		AbsListView.LayoutParams param=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (App.windowsHeight * 0.08));
        convertView.setLayoutParams(param);
		return convertView;
	}
	private void selfadaption(RelativeLayout ly_item_common){
		ly_item_common.setLayoutParams(new DimensUitl().getLayoutParams(ly_item_common, 0.08));
	}
	
	class Holder{
		TextView tv1,tv2;
		RelativeLayout ly_item_common;
	}
}
