/*
 * Runs the car-condition check screen on a shared Http helper that calls back onSuccess or
 * onFailure with the request URL. init sends the warning-description request and shows the reply's
 * text as the layout's prompt. detection(), started by the button or by the layout, resets the
 * page and sends the fault request. onSuccess turns that reply into per-system tiles, a fault list
 * and the code field. onfinish then reads code and data to choose between the reset button and the
 * result panel. The grid adapter and lists_grid must point at the same list instance for refreshes
 * to show.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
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

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionFragment2 extends BaseFragment implements Http.OnHttpListener,
		DetectionLayout.OnDetectionListener {

	@ViewInject(R.id.grid_detection)
	GridView grid_detection;

	@ViewInject(R.id.listview_detection)
	ListView listview_detection;

	@ViewInject(R.id.title_detection)
	TitleBarView title;

	@ViewInject(R.id.detection)
	DetectionLayout detection;

	@ViewInject(R.id.btn_detection_main)
	Button btn_detection;

	@ViewInject(R.id.ly_detection)
	LinearLayout ly_detection;

	@ViewInject(R.id.scroll_detection)
	ScrollView scroll_detection;

	private View view;

	/**
	 * lists_grid holds the nine system tiles in a fixed order, and lists_listview holds one entry
	 * per element of the reply's "info" array.
	 */
	List<BaseItem> lists_grid, lists_listview;

	/**
	 * adapter_grid keeps the list it was built with, so replacing lists_grid needs a new adapter
	 * for the grid to follow.
	 */
	ParentAdapter adapter_grid, adapter_list;

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_detection_2, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// State 3 is set by detection() when a check starts. If the page resumes before the
		// progress finishes, the check is dropped and the page goes back to the idle state 0 with
		// fresh tiles.
		if (detection != null)
			switch (detection.getState()) {
			case 3:
				if (!detection.isProgressFinsh()) {
					btn_detection.setText("立即检测");
					btn_detection.setEnabled(true);
					detection.setState(0);
					initGridData();
					adapter_grid = new DetectionGridAdapter(lists_grid,
							getContext());
					grid_detection.setAdapter(adapter_grid);
				}
				break;
			default:
				break;
			}
	}

	/**
	 * A sample reply in the shape onSuccess reads for the fault URL. With powcou "2" and the other
	 * eight counts "0", sum is 2, the 动力系统 tile gets detection_error and the seven "info" entries
	 * give code 2.
	 */
	String jsonString = "{\"status\": 1,"
			+ "\"point\": \"98\","
			+ "\"powcou\": \"2\","
			+ "\"syscou\": \"0\","
			+ "\"ABScou\": \"0\","
			+ "\"powsupcou\": \"0\","
			+ "\"idlespeedcou\": \"0\","
			+ "\"coolcou\": \"0\","
			+ "\"airintakecou\": \"0\","
			+ "\"emissioncou\": \"0\","
			+ "\"othercou\": \"0\","
			+ "\"igntime\": \"2014-10-30 21:44:00\","
			+ "\"testtime\": \"2014-10-30 21:44:00\","
			+ "\"key\": \"P0101|P0102\","
			+ "\"info\": ["
			+ "{\"warnttype\": \"P0101\",\"reason\": \"空气流量计线路不良\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\"},"
			+ "{\"warnttype\": \"P0102\",\"reason\": \"空气流量计线路输入电压太低\",\"warntime\": \"2014-10-30 21:44:00\""
			+ "}]" + "}";

	@Override
	public void init() {
		title.setTvCenterText("车况检测");
		detection.setOnDetectionListener(this);
		btn_detection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detection();
			}
		});

		initGridData();
		// Set before the first request so the description reply reaches onSuccess.
		Http.setOnHttpListener(this);
		detectTime();
	}

	// 初始化grid布局数据
	private void initGridData() {
		// Each call makes a new list but binds an adapter only when none exists, so callers after
		// the first must rebind the grid themselves.
		lists_grid = new ArrayList<BaseItem>();
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "动力系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "车载系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "ABS系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "电源系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "怠速系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "冷却系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "进气系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "排放系统"));
		lists_grid.add(new BaseItem(R.drawable.detection_ok, "其他系统"));
		if (adapter_grid == null) {
			adapter_grid = new DetectionGridAdapter(lists_grid, getContext());
			grid_detection.setAdapter(adapter_grid);
		}
	}

	/*
	 * -------------------定时检测车况---------------------
	 */
	private void detectTime() {
		try {
			Http.sendMsg(
					"https://appserver.example/app/carwarningdesc/carwarningdesc",
					new JSONObject().put("token", App.rLogin.getToken()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	JSONObject data = null;

	@Override
	public void onSuccess(String url, String result) {
		try {
			// Requests are told apart by exact string match on the URL, so these literals must
			// match the ones passed to Http.sendMsg.
			if (url.equals("https://appserver.example/app/carwarningdesc/carwarningdesc")) {
				JSONObject status = new JSONObject(result);
				detection.setPrompt(status.getJSONObject("carwarn").getString(
						"desc"));
			} else if (url
					.equals("https://appserver.example/app/carwarnfault/warnfaultupgrade")) {
				// data is set before the counts are read. A missing count key throws after this
				// point, which leaves data non-null with code still 0, so onfinish only resets the
				// button.
				data = new JSONObject(result);

				String powcou = data.getString("powcou");
				String syscou = data.getString("syscou");
				String ABScou = data.getString("ABScou");
				String othercou = data.getString("othercou");
				String powsupcou = data.getString("powsupcou");

				String idlespeedcou = data.getString("idlespeedcou");
				String coolcou = data.getString("coolcou");
				String airintakecou = data.getString("airintakecou");
				String emissioncou = data.getString("emissioncou");

				// All nine counts are added up. For example, powcou "2" and syscou "1" with the
				// rest "0" give 3.
				int sum = StringToInt(powcou) + StringToInt(syscou)
						+ StringToInt(ABScou) + StringToInt(othercou)
						+ StringToInt(powsupcou)
						+ StringToInt(idlespeedcou) + StringToInt(coolcou)
						+ StringToInt(airintakecou)
						+ StringToInt(emissioncou);

				detection.setDetectionNum(sum + "");
				// The grid is rebuilt in the same order as in initGridData. code becomes 2 only
				// when "info" has entries. With faults but an empty "info", code stays at the 0 set
				// by detection().
				if (sum > 0) {
					// 有故障
					lists_grid.clear();

					lists_grid.add(new BaseItem(setGridRes(powcou), "动力系统"));
					lists_grid.add(new BaseItem(setGridRes(syscou), "车载系统"));
					lists_grid.add(new BaseItem(setGridRes(ABScou), "ABS系统"));
					lists_grid
							.add(new BaseItem(setGridRes(powsupcou), "电源系统"));

					lists_grid
							.add(new BaseItem(setGridRes(idlespeedcou), "怠速系统"));
					lists_grid.add(new BaseItem(setGridRes(coolcou), "冷却系统"));
					lists_grid
							.add(new BaseItem(setGridRes(airintakecou), "进气系统"));
					lists_grid
							.add(new BaseItem(setGridRes(emissioncou), "排放系统"));

					lists_grid.add(new BaseItem(setGridRes(othercou), "其他系统"));
					lists_listview = new ArrayList<BaseItem>();
					JSONArray jsonArray = data.getJSONArray("info");
					int length = jsonArray.length();
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							lists_listview.add(new Detection(jsonArray
									.getJSONObject(i)));
						}
						code = 2;
					}
				} else {
					// 无故障
					code = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ShowToast("解析出错");
		}
	}

	private int StringToInt(String num) {
		// Null or "" gives 0. Text that is not a number throws NumberFormatException, which the
		// JSONException handler in onSuccess does not catch.
		if (!TextUtils.isEmpty(num))
			return Integer.valueOf(num);
		return 0;
	}

	private int setGridRes(String num) {
		// Only a count above zero marks a tile as faulty. Zero, empty and negative counts show
		// detection_ok.
		return StringToInt(num) > 0 ? R.drawable.detection_error
				: R.drawable.detection_ok;
	}

	@Override
	public void onFailure(String url, String errorcode, String errormsg) {
		// The message comes from the Http helper and is shown as is.
		ShowToast(errormsg);
	}

	@Override
	public void checkNet(String url) {
		if (url.equals("https://appserver.example/app/carwarningdesc/carwarningdesc"))
			;
	}

	@Override
	public void detection() {
		// Clearing data lets onfinish tell a fault reply that arrived during this check from a
		// timeout.
		data = null;
		code = 0;
		btn_detection.setText("正在检测...");
		btn_detection.setEnabled(false);
		btn_detection.setVisibility(View.VISIBLE);
		ly_detection.setVisibility(View.GONE);
		initGridData();
		// initGridData has just replaced lists_grid, so a new adapter binds it. onSuccess then
		// refills this same list in place, which is why onfinish only calls notifyDataSetChanged.
		adapter_grid = new DetectionGridAdapter(lists_grid, getContext());
		grid_detection.setAdapter(adapter_grid);
		detection.setState(3);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", App.rLogin.getToken());
			// Only the fault request sends "effect"; the description request sends the token
			// alone.
			jsonObject.put("effect", "1");
			Http.sendMsg(
					"https://appserver.example/app/carwarnfault/warnfaultupgrade",
					jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 means no result was parsed, 1 means no faults, and 2 means faults with a detail list.
	 * detection() resets this value to 0.
	 */
	int code = 0;

	@Override
	public int onfinish() {
		int result = 0;
		btn_detection.setEnabled(true);
		if (data != null) {
			switch (code) {
			case 0:
				btn_detection.setText("立即检测");
				break;
			case 1:
				initGridData();
				btn_detection.setText("立即检测");
				break;
			case 2:

				// lists_grid was cleared and refilled in place by onSuccess, so notifying the
				// existing adapter is enough.
				adapter_grid.notifyDataSetChanged();
				btn_detection.setVisibility(View.GONE);
				adapter_list = new DetectionListAdapter(lists_listview,
						getContext());
				listview_detection.setAdapter(adapter_list);
				adapter_list.setListViewHeightBasedOnChildren(listview_detection);
				adapter_list.setGridViewHeightBasedOnChildren(grid_detection, 4);
				// The panel is shown only after the list and grid are sized and the scroll view is
				// at the top.
				scroll_detection.smoothScrollTo(0, 0);
				ly_detection.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			result = code;
		} else {
			// data is null when no fault reply was parsed since detection() cleared it, which is
			// treated as a timeout.
			ShowToast("网络超时,请重新检测");
			btn_detection.setText("立即检测");
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭定时器
		TimerUtil.getInstance().stopTimer();
	}

}
