/*
 * Shows one of two numbered rule lists, chosen by the "type" extra of the launching intent. init()
 * only wires the back button; loadData() reads the extra and gives initData's rows to a
 * SimpleAdapter, which puts each row's "num" and "value" into the two text views of item_rule.
 * initData also sets the title and header text for the chosen type.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车宝UBI驾驶收益规则
 */
@ContentView(R.layout.activity_ubi_daily_oil)
public class UbiDailyOilConsumptionActivity extends BaseActivity{
	
	@ViewInject(R.id.title_rule) TitleBarView title;
	@ViewInject(R.id.list_rule) ListView list_rule;
	@ViewInject(R.id.tv_rule) TextView tv_rule;
	private Intent intent;
	String type = null;
	String Url = null;
	
	Resources res;
	
	SimpleAdapter adapter;
	List<Map<String,String>> lists;
	Map<String,String> map;
	
	String[] dataEarnings = null;
	String[] dataGift = null;
	
	@Override
	public void init(Bundle savedInstanceState) {
		
		initTitleBar();
	}
	
	@Override
	public void loadData() {
		intent = getIntent();
		if(intent !=null){
			// "earnings" or "gift" selects the rule set; any other value leaves the list empty and
			// the title and header unchanged.
			type = intent.getExtras().getString("type");
			adapter = new SimpleAdapter(getBaseContext(),initData(type), R.layout.item_rule, new String[]{"num","value"} , new int[]{R.id.item_rule_tv1,R.id.item_rule_tv2});
			list_rule.setAdapter(adapter);
		}
		
	}

	/**
	 * Builds five rows numbered from 1 out of the first five entries of the matching string-array
	 * resource, so i = 0 gives num "1" with the array's first entry. The array must hold at least
	 * five entries or the index throws, and type must be non-null since equals is called on it.
	 */
	private List<Map<String,String>> initData(String type){
		lists = new ArrayList<Map<String, String>>();
		res = getResources();
		if(type.equals("earnings")){
			title.setTvCenterText("车宝收益规则");
			tv_rule.setText("车宝收益规则说明");
			dataEarnings = res.getStringArray(R.array.earnings);
			for(int i=0;i<5;i++){
				map = new HashMap<String, String>();
				map.put("num",(i+1)+"");
				map.put("value", dataEarnings[i]);
				lists.add(map);
			}
			
		}else if(type.equals("gift")){
			title.setTvCenterText("车宝礼品兑换规则");
			tv_rule.setText("礼品兑换规则说明");
			dataGift = res.getStringArray(R.array.gift);
			for(int i=0;i<5;i++){
				map = new HashMap<String, String>();
				map.put("num",(i+1)+"");
				map.put("value", dataGift[i]);
				lists.add(map);
			}
		}
		return lists;
	}
	
	/**
	 * The left title-bar area closes this screen.
	 */
	private void initTitleBar() {
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
