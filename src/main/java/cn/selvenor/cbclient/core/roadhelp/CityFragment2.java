/*
 * Shows a flat list of names from CityUtil.getCityName2 for the string set through setmStr, and
 * returns the tapped name to the host activity in the "city" extra with RESULT_OK. setmStr must be
 * called before init(), because init() reads mStr once to build mList and the adapter.
 */
package cn.selvenor.cbclient.core.roadhelp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.CitylistAdapter;
import cn.selvenor.cbclient.cityutil.CityUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public  class CityFragment2 extends BaseFragment {
	private String mStr;
	private List<String> mList;
	@ViewInject(R.id.citylist) private ListView mListView;
	private View mView;
	/**
	 * Sets the key read by init(); changing it after init() does not reload the list.
	 */
	public void setmStr(String mStr) {
		this.mStr = mStr;
	}
	@Override
	public View getView(LayoutInflater inflater) {
		 mView = inflater.inflate(R.layout.fragment_citylist2, null);
		 return mView;
	}
	@Override
	public void init() {
		mList = CityUtil.getCityName2(mStr);
		CitylistAdapter adapter= new CitylistAdapter(mList,getActivity());
		mListView.setAdapter(adapter);
	}
	 /**
	  * Bound to the list by the xUtils OnItemClick annotation; position indexes mList, the list
	  * passed to the adapter in init().
	  */
	 @OnItemClick(R.id.citylist)
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent = new Intent();
		 intent.putExtra("city", mList.get(position));
		 // Same result contract as CityFragment: RESULT_OK with the city in the "city" extra.
		 getActivity().setResult(Activity.RESULT_OK, intent);
		 getActivity().finish();
		 
	 }
}
