/*
 * Builds a two-level group/city picker and returns the tapped name to the host activity as a
 * result. init() first calls setData() to fill the parallel lists mGroupData and mChildData, then
 * hands both to an ExpandableAdapter, so group g of mGroupData must line up with entry g of
 * mChildData. A child tap reads mChildData[group][child], shows it in a toast, puts it in the
 * result intent and finishes the activity.
 */
package cn.selvenor.cbclient.core.roadhelp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.ExpandableAdapter;
import cn.selvenor.cbclient.cityutil.CityUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends BaseFragment {
	/**
	 * Filled by the xUtils ViewInject annotation from the inflated fragment_citylist layout.
	 */
	@ViewInject(R.id.myExpandableListView) private  ExpandableListView mExListview;
	private  View mView;
	private List<String> mGroupData;
	private List<List<String>> mChildData;

	@Override
	public View getView(LayoutInflater inflater) {
		 mView = inflater.inflate(R.layout.fragment_citylist, null);
		 return mView;
	}
	@Override
	public void init() {
		// setData() must run first, because both lists are null until it assigns them and the
		// adapter receives them here.
		setData();
		final ExpandableAdapter myadapter = new ExpandableAdapter(getActivity(), mGroupData, mChildData);
		mExListview.setAdapter(myadapter);
		mExListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent intent= new Intent();
				intent.putExtra("city", mChildData.get(groupPosition).get(childPosition));
				Toast.makeText(getActivity(), mChildData.get(groupPosition).get(childPosition), Toast.LENGTH_LONG).show();
				// Returns the chosen city in the "city" extra with RESULT_OK, then closes the
				// host activity.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				// Returning false leaves the click unconsumed; the activity is already finishing
				// by this point.
				return false;
			}
		});
	}
	
	/**
	 * Group 0 is a fixed label whose children are four hard-coded names. Each other entry of
	 * CityUtil.getProvincelist() becomes a group unless it equals one of those four names, so they
	 * never appear twice. The second loop fetches children for each added group in the same order,
	 * so a source list [A, B] gives groups [label, A, B] and children [four names, cities of A,
	 * cities of B].
	 */
	private void setData() {
		List<String> list = CityUtil.getProvincelist();
		List<String> list2 = new ArrayList<String>();
		mGroupData = new ArrayList<String>();
		mChildData = new ArrayList<List<String>>();
		mGroupData.add("直辖市");
		list2.clear();
		list2.add("北京市");
		list2.add("天津市");
		list2.add("上海市");
		list2.add("重庆市");
		mChildData.add(list2);
		for(int i=0;i<list.size();i++){
			String name = list.get(i);
				if (!(name.equals("北京市") ||name.equals("上海市")||name.equals("天津市")||name.equals("重庆市"))) {
					mGroupData.add(name);
				}
		}
		for (String name : mGroupData) {
			if(!name.equals("直辖市")){
				// list2 is reassigned rather than refilled, so the first group's child list added
				// earlier is left intact.
				list2 = CityUtil.getCityNamelist(name);
				mChildData.add(list2);
			}
		}
	 }
}
