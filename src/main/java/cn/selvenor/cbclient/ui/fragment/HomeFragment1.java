/*
 * Builds a tools list whose rows depend on the logged-in user type: type "0" gets gift exchange
 * and my account, other types only my account. Item clicks map positions back to screens with the
 * same user-type check, so init and onItemClick must keep the same row order.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.ToolsAdapter;
import cn.selvenor.cbclient.ui.activity.GiftExhibitActivity;
import cn.selvenor.cbclient.ui.activity.MyAccountActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment1 extends BaseFragment {

	@ViewInject(R.id.title_tools)
	TitleBarView title;
	@ViewInject(R.id.list_tools)
	ListView listView;

	ToolsAdapter adapter;
	List<String> toolsSecondName = new ArrayList<String>();
	Intent mIntent = null;
	private View view;

	private int[] toolsImg = null;
	private String[] toolsName = null;

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_home1, null);
		return view;
	}

	@Override
	public void init() {
		title.setTvCenterText("工具箱");

		// toolsImg and toolsName are parallel arrays; entry i of each describes row i of the list.
		if (App.rLogin.getUserType().equals("0")) {
			toolsImg = new int[] { R.drawable.gift, R.drawable.my_account };
			toolsName = new String[] { "礼品兑换", "我的账户" };
		} else {
			toolsImg = new int[] { R.drawable.my_account };
			toolsName = new String[] { "我的账户" };
		}
		adapter = new ToolsAdapter(getActivity(), toolsImg, toolsName);
		listView.setAdapter(adapter);
	}

	@OnItemClick(R.id.list_tools)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is gift exchange for type "0" users and my account for others; position 1
		// exists only in the two-row list of type "0" users.
		switch (position) {
		case 0:
			if (App.rLogin.getUserType().equals("0")) {
				startActivity(new Intent(getActivity(),
						GiftExhibitActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyAccountActivity.class));
			}
			break;
		case 1:
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;

		default:
			break;
		}
	}

}
