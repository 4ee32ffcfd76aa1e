/*
 * Runs a vehicle fault check and shows the results as a grid of nine system categories plus a list
 * of individual faults. init fills the grid with all-OK items and registers this activity both as
 * the DetectionLayout's listener and as the static Http listener. It then requests a description
 * text that becomes the layout's prompt. The button calls detection(), which resets the shared
 * data and code fields, puts the layout into state 3 and posts the fault request. onSuccess parses
 * that reply into per-category counts, the grid list and the fault list, and sets code. onfinish
 * later reads data and code to decide what to show.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.carcondition.adapter.DetectionGridAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.DetectionListAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.ParentAdapter;
import cn.selvenor.cbclient.core.BaseItem;
import cn.selvenor.cbclient.core.home.model.Detection;
import cn.selvenor.cbclient.ui.view.DetectionLayout;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.Http;
import cn.selvenor.cbclient.util.TimerUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_detection_2)
public class DetectionActivity extends BaseActivity implements Http.OnHttpListener,
		DetectionLayout.OnDetectionListener{

	@ViewInject(R.id.title_detection)TitleBarView title;
	@ViewInject(R.id.detection)DetectionLayout detection;
	@ViewInject(R.id.btn_detection_main)Button btn_detection;
	@ViewInject(R.id.grid_detection)GridView grid_detection;
	@ViewInject(R.id.listview_detection)ListView listview_detection;
	@ViewInject(R.id.ly_detection)LinearLayout ly_detection;
	@ViewInject(R.id.scroll_detection)ScrollView scroll_detection;
	/**
	 * Both adapter fields are typed as ParentAdapter; the list adapter also supplies the
	 * height-measuring helpers used in onfinish.
	 */
	ParentAdapter adapter_grid;
	ParentAdapter adapter_list;

	List<BaseItem>lists_grid;
	List<BaseItem>lists_listview;
	private View view;
	
	String jsonString="{\"status\": 1,\"point\": \"98\",\"powcou\": \"2\",\"syscou\": \"0\",\"ABScou\": \"0\",\"powsupcou\": \"0\",\"idlespeedcou\": \"0\",\"coolcou\": \"0\",\"airintakecou\": \"0\",\"emissioncou\": \"0\",\"othercou\": \"0\",\"igntime\": \"2014-10-30 21:44:00\",\"testtime\": \"2014-10-30 21:44:00\",\"key\": \"P0101|P0102\",\"info\": [{\"warnttype\": \"P0101\",\"reason\": \"空气流量计线路不良\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"}]}";
	/**
	 * Holds the last parsed reply. detection() resets it to null, and onfinish treats null as no
	 * answer having arrived.
	 */
	JSONObject data=null;
	/** 0: no result, 1: no faults found, 2: faults listed */
	int code=0;
	
	@Override
	public void onResume() {
		super.onResume();
		// When the layout is in state 3 but its progress has not finished, the check is treated as
		// abandoned. The button is re-enabled, the state goes back to 0 and the grid is rebuilt
		// with a new adapter.
		if (detection!=null) {
			switch (detection.getState()) {
			case 3:
				if (!detection.isProgressFinsh()) {
					btn_detection.setText("立即检测");
					btn_detection.setEnabled(true);
					detection.setState(0);
					initGridData();
					// A new adapter is needed here because initGridData replaces lists_grid but
					// only builds an adapter when adapter_grid is still null.
					adapter_grid=new DetectionGridAdapter(lists_grid, getBaseContext());
					grid_detection.setAdapter(adapter_grid);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		title.setTvCenterText("车况检测");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		detection.setOnDetectionListener(this);
		btn_detection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				detection();				
			}
		});
		
		initGridData();
		// Http's listener is set through a static call, so replies are delivered to whichever
		// activity registered most recently.
		Http.setOnHttpListener(this);
		
		detectTime();
	}
	
	private void initGridData() {
		// Each call creates a fresh list of nine categories, all with the OK icon. The order of
		// the categories must match the order onSuccess uses when it rebuilds the list.
		lists_grid=new ArrayList<BaseItem>();
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "动力系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "车载系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "ABS系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "电源系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "怠速系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "冷却系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "进气系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "排放系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "其他系统"));
		
		// After the first call the existing adapter keeps the old list, so callers that need the
		// new list attach a new adapter themselves.
		if (adapter_grid==null) {
			adapter_grid=new DetectionGridAdapter(lists_grid, getBaseContext());
			grid_detection.setAdapter(adapter_grid);
		}
	}
	
	private void detectTime(){
		JSONObject jsonObject;
		try {
			// Requires App.rLogin to be set; its token is the only field of this request.
			jsonObject = new JSONObject().put("token", App.rLogin.getToken());
			Http.sendMsg("https://appserver.example/app/carwarningdesc/carwarningdesc",
					jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String url, String result) {
		try {
			// Replies are told apart by URL alone. The description reply only updates the prompt,
			// and the fault reply fills data, code and both lists.
			if (url.equals("https://appserver.example/app/carwarningdesc/carwarningdesc")) {
				data=new JSONObject(result);
				detection.setPrompt(data.getJSONObject("carwarn").
						getString("desc"));
			}else if (url.equals("https://appserver.example/app/carwarnfault/warnfaultupgrade")) {
				data=new JSONObject(result);
				String powcou=data.getString("powcou");
				String syscou=data.getString("syscou");
				String ABScou=data.getString("ABScou");
				String othercou=data.getString("othercou");
				String powsupcou=data.getString("powsupcou");
				String idlespeedcou=data.getString("idlespeedcou");
				String coolcou=data.getString("coolcou");
				String airintakecou=data.getString("airintakecou");
				String emissioncou=data.getString("emissioncou");
				// Missing or empty counts count as 0. For example, powcou "2" with every other
				// count "0" gives a sum of 2, and only the power system cell gets the error icon.
				int sum= StringToInt(powcou)+StringToInt(syscou)
						+StringToInt(ABScou)+StringToInt(othercou)
						+StringToInt(powsupcou)+StringToInt(idlespeedcou)
						+StringToInt(coolcou)+StringToInt(airintakecou)
						+StringToInt(emissioncou);
				detection.setDetectionNum(sum+"");
				if (sum>0) {
					// The list is cleared and refilled in place rather than replaced, so the
					// adapter that detection() attached still points at it when onfinish calls
					// notifyDataSetChanged.
					lists_grid.clear();
					lists_grid.add(new BaseItem(setGridRes(powcou), "动力系统"));
					lists_grid.add(new BaseItem(setGridRes(syscou), "车载系统"));
					lists_grid.add(new BaseItem(setGridRes(ABScou), "ABS系统"));
					lists_grid.add(new BaseItem(setGridRes(powsupcou), "电源系统"));
					lists_grid.add(new BaseItem(setGridRes(idlespeedcou), "怠速系统"));
					lists_grid.add(new BaseItem(setGridRes(coolcou), "冷却系统"));
					lists_grid.add(new BaseItem(setGridRes(airintakecou), "进气系统"));
					lists_grid.add(new BaseItem(setGridRes(emissioncou), "排放系统"));
					lists_grid.add(new BaseItem(setGridRes(othercou), "其他系统"));
					lists_listview=new ArrayList<BaseItem>();
					JSONArray jsonArray=data.getJSONArray("info");
					int length=jsonArray.length();
					// code becomes 2 only when the sum is positive and info has at least one
					// entry. A positive sum with an empty info array leaves code at 0, which
					// onfinish handles like no result.
					if (length>0) {
						for (int i = 0; i < length; i++) {
							lists_listview.add(new Detection(
									jsonArray.getJSONObject(i)));
						}
						
						code=2;
					}
				}else {
					code=1;
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			ShowToast("解析出错");
		}
	}
	
	private int StringToInt(String num){
		int node=0;
		if (!TextUtils.isEmpty(num)) {
			// A non-numeric string makes Integer.valueOf throw NumberFormatException, which the
			// JSONException handler in onSuccess does not catch.
			node=Integer.valueOf(num);
		}
		return node;
	}
	
	private int setGridRes(String num){
		// Any count above 0 picks the error icon. Null, empty or "0" keep the OK icon.
		int res=R.drawable.detection_ok;
		if (StringToInt(num)>0) {
			res=R.drawable.detection_error;
		}
		return res;
	}

	@Override
	public void onFailure(String url, String errorcode, String errormsg) {
			ShowToast(errormsg);
	}

	@Override
	public void checkNet(String url) {
		if (url
				.equals("https://appserver.example/app/carwarningdesc/carwarningdesc")) {
		}
	}

	@Override
	public void detection() {
		// Clearing data and code first means onfinish sees only the answer to this request; if
		// none arrives, it reports a timeout.
		data=null;
		code=0;
		btn_detection.setText("正在检测...");
		btn_detection.setEnabled(false);
		btn_detection.setVisibility(View.VISIBLE);
		ly_detection.setVisibility(View.GONE);
		
		initGridData();
		adapter_grid=new DetectionGridAdapter(lists_grid, getBaseContext());
		grid_detection.setAdapter(adapter_grid);
		// State 3 is the value onResume checks to spot a check that was interrupted.
		detection.setState(3);
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", App.rLogin.getToken());
			// This request sends "effect" set to "1" along with the token, unlike the description
			// request, which sends the token only.
			jsonObject.put("effect", "1");
			Http.sendMsg("https://appserver.example/app/carwarnfault/warnfaultupgrade",jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onfinish() {
		int result=0;
		btn_detection.setEnabled(true);
		if (data!=null) {
			// The return value is 0 when no reply arrived, otherwise the code set by onSuccess.
			switch (code) {
			case 0:
				btn_detection.setText("立即检测");
				break;
			case 1:
				initGridData();
				btn_detection.setText("立即检测");
				break;
			case 2:
				// For code 2 the grid adapter only needs a refresh because onSuccess refilled its
				// list. The start button is hidden, and the fault list gets its own adapter.
				adapter_grid.notifyDataSetChanged();
				btn_detection.setVisibility(View.GONE);
				adapter_list=new DetectionListAdapter(lists_listview,getBaseContext());
				listview_detection.setAdapter(adapter_list);
				// The list and the grid sit inside a ScrollView, so their heights are set from
				// their children, with 4 passed for the grid, before scrolling back to the top and
				// showing the results block.
				adapter_list.setListViewHeightBasedOnChildren(listview_detection);
				adapter_list.setGridViewHeightBasedOnChildren(grid_detection,4);
				scroll_detection.smoothScrollTo(0, 0);
				ly_detection.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			result=code;
		}else {
			ShowToast("网络超时,请重新检测");
			btn_detection.setText("立即检测");
		}
		
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the TimerUtil singleton's timer so it does not keep running after this screen is
		// gone.
		TimerUtil.getInstance().stopTimer();
	}
}
