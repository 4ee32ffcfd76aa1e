/*
 * Feeds a list of account menu rows, each a map holding an "image" resource id and a "text" value,
 * using two row layouts. The last row uses the second layout and every other row uses the first.
 * Each layout keeps its own holder class in the view's tag, so recycled views skip the view
 * lookups.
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

import java.util.List;
import java.util.Map;

public class MyAccountAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private final int TYPE_COUNT=2;
	private final int TYPE_1=0;
	private final int TYPE_2=1;
	private List<Map<String,Object>> mListItem;
	
	public MyAccountAdapter(Context context,List<Map<String,Object>> mListItem){
		mContext=context;
		this.mListItem=mListItem;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return this.mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// With four items, positions 0 to 2 are type 0 and position 3 is type 1; a single item is
		// type 1. The returned values match TYPE_1 and TYPE_2.
		return (position<getCount()-1?0:1);
	}

	public final class ListItemView1{
		public ImageView imageView;
		public TextView textView;
		public ImageView img_listright;
	}
	public final class ListItemView2{
		public ImageView imageView;
		public TextView textView1;
		public TextView textView2;
		public ImageView img_listright;
	}
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Because getViewTypeCount and getItemViewType separate the two layouts, a recycled
		// itemView here comes from the same layout, so its tag casts to the matching holder.
		if(getItemViewType(position)==TYPE_1){
			ListItemView1 listItemView1=null;
				if(itemView==null){
					listItemView1=new ListItemView1();
					itemView=mLayoutInflater.inflate(R.layout.list_item_myaccount, null);
					listItemView1.imageView=(ImageView)itemView.findViewById(R.id.imageItem);
					listItemView1.textView=(TextView)itemView.findViewById(R.id.textItem);
					listItemView1.img_listright=(ImageView)itemView.findViewById(R.id.imageItem2);
					itemView.setTag(listItemView1);
				}else{
					listItemView1=(ListItemView1)itemView.getTag();
				}
				// The map values must be an Integer resource id and a CharSequence, or these casts
				// throw ClassCastException.
				listItemView1.imageView.setBackgroundResource((Integer)mListItem.get(position).get("image"));
				listItemView1.textView.setText((CharSequence) mListItem.get(position).get("text"));
		}else{
			ListItemView2 listItemView2=null;
			if(itemView==null){
				listItemView2=new ListItemView2();
				itemView=mLayoutInflater.inflate(R.layout.list_item_myaccount_1, null);
				listItemView2.imageView=(ImageView)itemView.findViewById(R.id.imageItem);
				listItemView2.textView1=(TextView)itemView.findViewById(R.id.textItem1);
				listItemView2.textView2=(TextView)itemView.findViewById(R.id.textItem2);
				listItemView2.img_listright=(ImageView)itemView.findViewById(R.id.imageItem2);
				itemView.setTag(listItemView2);
			}else{
				listItemView2=(ListItemView2)itemView.getTag();
			}
			listItemView2.imageView.setBackgroundResource((Integer)mListItem.get(position).get("image"));
			// Only the first text view of the last row is filled from the map.
			listItemView2.textView1.setText((CharSequence) mListItem.get(position).get("text"));
		}
		return itemView;
	}

}
