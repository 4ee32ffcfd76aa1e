/*
 * Fills a list of index entries in which each IndexModel is either a title or a content line.
 * getView inflates a new row each time and shows only the title layout or only the content layout.
 * isEnabled marks title rows as not selectable.
 */
package cn.selvenor.cbclient.core.active.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.model.IndexModel;

import java.util.ArrayList;

/**
 * @ClassName: FastIndexAdapter
 * @Description: 快速首字母索引适配器
 */
public class FastIndexAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The item list belongs to each adapter; the view fields below are static and shared by
	 * every instance.
	 */
	private ArrayList<IndexModel> itemList;
	/**
	 * These only point at the views of the row built by the latest getView call.
	 */
	private static LinearLayout layout_content, layout_title, layout;
	private static TextView text_content, text_tit;

	public FastIndexAdapter(ArrayList<IndexModel> itemList, Context context) {
		super();
		this.itemList = itemList;
		this.context = context;
	}
	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.fastindex_item, null);
		layout_content = (LinearLayout) layout
				.findViewById(R.id.content_layout);
		layout_title = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
		text_content = (TextView) layout_content.findViewById(R.id.content);
		text_tit = (TextView) layout_title.findViewById(R.id.title);
		layout.setTag(text_content);
		// The second setTag replaces the first, so the tag ends up being the title TextView.
		layout.setTag(text_tit);
		// 数据显示
		if (itemList.get(position).isTitle()) {// 是标题
			layout_title.setVisibility(View.VISIBLE);// 标题显示
			text_tit.setText(itemList.get(position).getContent());
			layout_content.setVisibility(View.GONE);
		} else {
			layout_content.setVisibility(View.VISIBLE);
			text_content.setText(itemList.get(position).getContent());
			layout_title.setVisibility(View.GONE);
		}
		return layout;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows return false, so they cannot be clicked; other rows use BaseAdapter's
		// default, which is true.
		if (itemList.get(position).isTitle()) {// 是标题
			return false;
		}
		return super.isEnabled(position);
	}
}
