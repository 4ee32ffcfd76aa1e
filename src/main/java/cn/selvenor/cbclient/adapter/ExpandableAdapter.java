package cn.selvenor.cbclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;

import java.util.List;

/**
 * Provinces as groups, their cities as children (the city picker's full list).
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> mGroupData;
	private List<List<String>> mChildData;

	public ExpandableAdapter(Context context, List<String> groupData, List<List<String>> childData) {
		mContext = context;
		mGroupData = groupData;
		mChildData = childData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.itemgroup_1, parent, false);
		((TextView) view.findViewById(R.id.text)).setText(mChildData.get(groupPosition).get(childPosition));
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.groupitem_1, parent, false);
		((TextView) view.findViewById(R.id.groupname)).setText(mGroupData.get(groupPosition));
		((ImageView) view.findViewById(R.id.groupimg)).setImageResource(isExpanded ? R.drawable.group_3 : R.drawable.group_2);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
