/*
 * Shows the box settings screen: a list of twelve named reminder switches with icons, built from
 * two parallel arrays and handed to SettingSwitchAdapter. The save button in the title bar only
 * shows a toast.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.SettingSwitchAdapter;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_che_bao_settings)
public class CheBaoSettingsActivity extends BaseActivity{

	@ViewInject(R.id.title_settings)
	TitleBarView title;
	
	@ViewInject(R.id.list_setttings)
	ListView listView;
	
	private SettingSwitchAdapter switchAdapter;
	
	/**
	 * Paired by index with SWITCH_PATH. Both arrays hold twelve entries, so item i uses name i and
	 * icon i. The leading tab indents each label.
	 */
	private String[] SWITCH_NAME = { "\t点火启动提醒", "\t车辆故障提醒", "\t车辆碰撞提醒","\t车辆保养提醒",
			"\t车辆超速提醒", "\t车辆被拖吊提醒", "\t电瓶低电压提醒","\t设备断电或离线提醒","\t保险到期提醒",
			"\t年审到期提醒","\t活动咨询提醒","\t温馨提醒"};
	
	private int[] SWITCH_PATH={R.drawable.fire,R.drawable.fault,R.drawable.crash,R.drawable.maintain,
			R.drawable.speed ,R.drawable.tow,R.drawable.voltage,R.drawable.outage ,R.drawable.expire,
			R.drawable.annual,R.drawable.activity ,R.drawable.remind};
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		initSwitch();
	}

	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setTvCenterText("车宝盒子设置");
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBtnRightText("保存");
		title.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowToast("保存");
			}
		});
	}

	private void initSwitch(){
		// The adapter receives the arrays themselves, so their order sets the row order.
		switchAdapter = new SettingSwitchAdapter(this, SWITCH_NAME, SWITCH_PATH);
		listView.setAdapter(switchAdapter);
	}
	
}
