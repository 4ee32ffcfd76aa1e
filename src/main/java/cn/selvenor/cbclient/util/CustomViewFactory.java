/*
 * Inflates list-row views by an integer type constant and supplies holder classes for finding the
 * widgets inside them. One shared factory is created lazily; its LayoutInflater comes from the
 * context of the first getIntstance call and is kept in a static field. getViewByType reuses a
 * single view field, so what it returns depends on the previous call for types it does not handle.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

public class CustomViewFactory {
	public static final int EMPTY_ITEM = 0;
	public static final int ARROW_ITEM = 1;
	public static final int PRICE_ITEM = 2;
	public static final int TOTAL_PRICE_ITEM = 3;
	
	View view;
	static CustomViewFactory customViewFactory;
	/**
	 * Set only in the constructor, which getIntstance runs once, so it stays tied to the first
	 * context.
	 */
	static LayoutInflater layoutInflater;
	
	CustomViewFactory(Context context){
		layoutInflater = LayoutInflater.from(context);
	}
	
	public static CustomViewFactory getIntstance(Context context){
		if(customViewFactory==null){
			customViewFactory =new CustomViewFactory(context);
		}
		return customViewFactory;
	}
	
	/**
	 * Only EMPTY_ITEM and ARROW_ITEM inflate a layout; for any other type the view field is
	 * returned unchanged, which is null before the first inflation. Rows are inflated with
	 * attachToRoot false, so the caller adds them to the parent.
	 */
	public View getViewByType(int type,ViewGroup parent){
		switch (type) {
		case EMPTY_ITEM:
			view = layoutInflater.inflate(R.layout.item_list_empty,parent,false);
			break;
		case ARROW_ITEM:
			view = layoutInflater.inflate(R.layout.item_list_mine_setting,parent,false);
			break;
		}
		return view;
	}
	
	public static class EmptyHolder{
		
	}
	
	/**
	 * Looks up the two text views of the ARROW_ITEM row layout once, so an adapter can keep the
	 * holder rather than search the view again.
	 */
	public static class ArrowHolder{
		public TextView tvSettingName;
		public TextView tvSettingFule;
		public ArrowHolder(View view){
			tvSettingName = (TextView)view.findViewById(R.id.item_mine_setting_name);
			tvSettingFule = (TextView)view.findViewById(R.id.item_setting_fule_tv);
		}
	}
}
