/*
 * Car-status menu screen: getView inflates fragment_car_status, then init() sets the title and
 * attaches one shared click listener to five menu rows. The listener picks the activity to start
 * from the clicked view's id, so each row opens its own screen and nothing else is returned to
 * this fragment.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.DetectionActivity;
import cn.selvenor.cbclient.ui.activity.EnclosureActivity;
import cn.selvenor.cbclient.ui.activity.HelpActivity;
import cn.selvenor.cbclient.ui.activity.OilConsumptionActivity;
import cn.selvenor.cbclient.ui.activity.ReminderActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class CarStatusFragment extends BaseFragment{

	/**
	 * All six views are filled by the xUtils ViewInject annotation from the fragment_car_status
	 * layout.
	 */
	@ViewInject(R.id.car_status_layout) LinearLayout car_status_layout;
	@ViewInject(R.id.oil_consumption_layout) LinearLayout oil_consumption_layout;
	@ViewInject(R.id.e_fence_layout) LinearLayout e_fence_layout;
	@ViewInject(R.id.maintanence_layout) LinearLayout maintanence_layout;
	@ViewInject(R.id.road_help_layout) LinearLayout road_help_layout;
	@ViewInject(R.id.car_status_title) TitleBarView title;
	/**
	 * 成员变量
	 */
	private View view;
	
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_car_status, null);
		return view;
	}
	
	/**
	 * onResume and onDestroy only call the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void init() {
		title.setTvCenterText("车况");
		// Each row must be registered here for its case in the listener to be reachable.
		car_status_layout.setOnClickListener(listener);
		oil_consumption_layout.setOnClickListener(listener);
		e_fence_layout.setOnClickListener(listener);
		maintanence_layout.setOnClickListener(listener);
		road_help_layout.setOnClickListener(listener);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Assigned as a field initializer, so it already exists when init() attaches it. The switch
	 * maps each row id to one activity, for example a tap on oil_consumption_layout starts
	 * OilConsumptionActivity, and an id not listed does nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.car_status_layout:
				Intent intent1 = new Intent(getActivity(),DetectionActivity.class);
				startActivity(intent1);
				break;
			case R.id.oil_consumption_layout:
				Intent intent2 = new Intent(getActivity(),OilConsumptionActivity.class);
				startActivity(intent2);
				break;
			case R.id.e_fence_layout:
				Intent intent3 = new Intent(getActivity(),EnclosureActivity.class);
				startActivity(intent3);
				break;
			case R.id.maintanence_layout:
				Intent intent4 = new Intent(getActivity(),ReminderActivity.class);
				startActivity(intent4);
				break;
			case R.id.road_help_layout:
				Intent intent5 = new Intent(getActivity(),HelpActivity.class);
				startActivity(intent5);
				break;
			}
		}
	};
}
