/*
 * Lists the fault items of one vehicle system for a given test time. init loads the full local
 * item list for the topic from DialogCityDB, then posts the token, topic and test time to the
 * server. The background task moves each reported fault from normalFaultList into faultList.
 * onPostExecute builds the adapter from both lists, or shows a toast on network failure or an
 * invalid login.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.CheckDetailAdapter;
import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;
import cn.selvenor.cbclient.cityutil.DialogCityDB;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车况详细信息Activty
 * 
 */
@ContentView(R.layout.activity_check_car_condition_detail)
public class CheckDetailActivity extends BaseActivity {

	@ViewInject(R.id.title_check_detail)
	TitleBarView title;

	@ViewInject(R.id.check_detail_list)
	ListView checkDetailListView;

	/**
	 * Set from the topic in initTitleBar and passed to the adapter; it stays empty for a topic
	 * outside 1 to 4.
	 */
	private String type;

	CheckDetailAdapter adapter = null;
	List<ResultsFaultInfo> faultList = new ArrayList<ResultsFaultInfo>();

	List<ResultsFaultInfo> normalFaultList = new ArrayList<ResultsFaultInfo>();

	@Override
	public void init(Bundle savedInstanceState) {
		 // Must run before upData, because the background task removes reported faults from this
		 // list.
		 normalFaultList = DialogCityDB.getAllFault(
		 App.getContext(),
		 getIntent().getIntExtra("topic", 1));

		// 点击不同车况信息传过来的参数，获取不同数据
		int iTopic = getIntent().getIntExtra("topic", 1);
		initTitleBar(iTopic);
		upData(iTopic);
	}

	private void initTitleBar(int iTopic) {
		String strTitle = "";
		// Uses the same topic numbering as the rows of CarConditionCheckActivity: 1 is power, 2 is
		// in-car, 3 is ABS and 4 is other.
		switch (iTopic) {
		case 1:
			strTitle = "动力系统";
			break;
		case 2:
			strTitle = "车载系统";
			break;
		case 3:
			strTitle = "ABS系统";
			break;
		case 4:
			strTitle = "其他系统";
			break;
		default:
			break;
		}
		type = strTitle;
		title.setTvCenterText(strTitle);
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void upData(int topic){
		try {
			JSONObject data = new JSONObject();
			// App.rLogin must already hold a login; topic is sent as a string.
			data.put("token", App.rLogin.getToken());
			data.put("topic", String.valueOf(topic));
			data.put("testtime", getIntent().getStringExtra("testtime"));
			
			CheckDetailAsyncTask detailAsyncTask = new CheckDetailAsyncTask();
			// params[0] is the endpoint and params[1] is the JSON body read by doInBackground.
			detailAsyncTask.execute("https://appserver.vehicle-service.example/server/carwarnfault/warnfaultinfo",
					data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class CheckDetailAsyncTask extends BaseAsyncTask {
		HttpUtil util;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result == null)
					return -1;

				JSONObject jsonResult = new JSONObject(result);
				int status = jsonResult.getInt("status");
				// 非法登录
				if (status == 0)
					return 2;

				if (status == 1) {
					// An empty "key" returns 0 before "info" is read.
					String info = jsonResult.getString("key");
					// 没有信息 直接返回
					if (info.equals(""))
						return 0;

					JSONArray results = jsonResult.getJSONArray("info");
					int resultsSize = results.length();

					if (resultsSize == 0) {
						// 表示没有故障信息
						return 0;
					} else {
						// 将有故障的项从正常列表中去掉，加入故障列表
						for (int i = 0; i < resultsSize; i++) {
							JSONObject fault = (JSONObject) results.get(i);
							ResultsFaultInfo faultInfo = new ResultsFaultInfo(
									fault);
							// Removal finds the item through ResultsFaultInfo equality, and the
							// lists are changed on the worker thread before onPostExecute reads
							// them.
							normalFaultList.remove(faultInfo);
							faultList.add(faultInfo);
						}
					}

					return 1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// Cases 0 and 1 build the same adapter; for 0 the fault list is empty, so only normal
			// items appear.
			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;
			case 0:
				// 显示正常
				adapter = new CheckDetailAdapter(getApplicationContext(), type,
						faultList, normalFaultList);
				checkDetailListView.setAdapter(adapter);
				break;
			case 1:
				// 显示故障列表
				adapter = new CheckDetailAdapter(getApplicationContext(), type,
						faultList, normalFaultList);
				checkDetailListView.setAdapter(adapter);
				break;
			case 2:
				ShowToast("非法登录");
				break;
			default:
				break;
			}
		}
	}
}
