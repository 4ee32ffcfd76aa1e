package cn.selvenor.cbclient.core.carcondition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.core.BaseItem;

import java.util.List;

/**
 * Base adapter over a list of BaseItem; subclasses build each row in createView.
 */
public abstract class ParentAdapter extends BaseAdapter {

	private List<BaseItem> lists;
	protected LayoutInflater mInflater;

	public abstract View createView(int position, View convertView, ViewGroup parent);

	public List<BaseItem> getLists() {
		return lists;
	}
	public void setLists(List<BaseItem> lists) {
		this.lists = lists;
	}
	public void setContext(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	/**
	 * Makes a ListView inside a ScrollView as tall as all its rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Makes a GridView of numColumns columns inside a ScrollView as tall as all its rows.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	public static class Holder {
		public TextView tv1;
		public ImageView img1;
	}
}
