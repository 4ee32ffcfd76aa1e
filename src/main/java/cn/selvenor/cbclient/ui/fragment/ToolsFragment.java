/*
 * Shows the toolbox list and runs its two server calls through CheckDetailAsyncTask. onResume
 * fetches a warning description, which fills the subtitles of both rows and then the list adapter.
 * Tapping row 0 posts a fault check and, on success, opens CarConditionCheckActivity with the
 * results; row 1 opens the fuel consumption list. Each call sends only the login token and reports
 * back as a result code, which onPostExecute turns into a toast, the adapter or the activity
 * launch.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.ToolsAdapter;
import cn.selvenor.cbclient.ui.activity.CarConditionCheckActivity;
import cn.selvenor.cbclient.ui.activity.OilConsumptionListActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsFragment extends BaseFragment {

	private View view;
	@ViewInject(R.id.title_tools) TitleBarView title;
	@ViewInject(R.id.tools_list) ListView toolsListView;
	ToolsAdapter adapter;

	/**
	 * Subtitles for the two rows. doInBackground rewrites them on each successful description
	 * fetch, and onPostExecute reads them after doInBackground has returned.
	 */
	List<String> toolsSecondName = new ArrayList<String>();
	CheckDetailAsyncTask mDetailAsyncTask;
	/**
	 * Built in the background for a finished check and started from onPostExecute.
	 */
	Intent mIntent = null;

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_tools, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the subtitles are refreshed each time the page is shown again.
		upData("https://appserver.carbox.example/CarBox/carwarningdesc/carwarningdesc");
	}

	@Override
	public void init() {
		title.setTvCenterText("工具箱");
	}

	@OnItemClick(R.id.tools_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the two icons and subtitles given to ToolsAdapter.
		switch (position) {
			case 0:
				upData("https://appserver.carbox.example/CarBox/carwarnfault/warnfaultupgrade");
				break;
			case 1:
				startActivity(new Intent(getActivity(), OilConsumptionListActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * The request body is only the token; the URL decides which branch doInBackground takes.
	 */
	public void upData(String url) {
		try {
			JSONObject data = new JSONObject();
			data.put("token", App.rLogin.getToken());
			mDetailAsyncTask = new CheckDetailAsyncTask();
			mDetailAsyncTask.execute(new String[] {url, data.toString()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result codes: 1 means the description loaded, 3 means check results are ready, 2 means
	 * server status 0 (illegal login), and 0 means there is no activity to open. -1 covers a null
	 * reply, a JSON error and any other status.
	 */
	class CheckDetailAsyncTask extends BaseAsyncTask {

		HttpUtil util;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();

				// The URL is compared with ==, by reference, so only the same interned literals
				// passed from onResume and onItemClick select a branch; a URL built at runtime
				// falls through to -1.
				if ("https://appserver.carbox.example/CarBox/carwarningdesc/carwarningdesc"== params[0]) {
					String result = HttpUtil.doPost(params[0], params[1]);
					System.out.println(result + "-----------------");
					if (result == null) {
						return -1;
					}

					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					} else if (status == 1) {
						JSONObject carWarn = jsonObject.getJSONObject("carwarn");
						toolsSecondName.clear();
						// The first subtitle joins the server's description with a fixed
						// instruction line; the second subtitle is fixed text.
						toolsSecondName.add(carWarn.getString("desc") + "\n请确保检测前车宝蓝灯常亮且伴有闪烁,车辆已点火启动");
						toolsSecondName.add("科学反映驾驶过程中的油耗详情");

						return 1;
					}
				} else if ("https://appserver.carbox.example/CarBox/carwarnfault/warnfaultupgrade"== params[0]) {
					String result = HttpUtil.doPost(params[0], params[1]);
					System.out.println(result + "-----------------");
					if (result == null) {
						return -1;
					}

					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					} else if (status == 1) {
						// A reply that comes after the page has gone opens nothing.
						if (getActivity() == null) {
							return 0;
						}
						// The bundle carries the check results as strings. getString throws for
						// any missing key, which ends in -1.
						mIntent = new Intent(getActivity(), CarConditionCheckActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("point", jsonObject.getString("point"));
						bundle.putString("powcou", jsonObject.getString("powcou"));
						bundle.putString("syscou", jsonObject.getString("syscou"));
						bundle.putString("ABScou", jsonObject.getString("ABScou"));
						bundle.putString("othercou", jsonObject.getString("othercou"));
						bundle.putString("testtime", jsonObject.getString("testtime"));
						bundle.putString("igntime", jsonObject.getString("igntime"));
						mIntent.putExtras(bundle);
						return 3;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			super.onPostExecute(resultCode);
			// Runs on the main thread, so the toasts, the adapter and the activity start happen
			// here rather than in doInBackground.
			switch (resultCode) {
				case -1:
					ShowToast(R.string.check_the_network_connection);
					break;
	
				case 1:
					adapter = new ToolsAdapter(getActivity(), new int[] { R.drawable.detection_dial, R.drawable.oil_trend_indicator },
							toolsSecondName.toArray(new String[toolsSecondName.size()]));
					// The adapter is attached only while the fragment still has an activity.
					if(getActivity() != null && adapter!= null) {
						toolsListView.setAdapter(adapter);
					}
	
					break;
	
				case 2:
					ShowToast("非法登录");
					break;
				case 3:
					if (mIntent != null && getActivity() != null) {
						startActivity(mIntent);
					}
					break;
			// Code 0, meaning no activity, does nothing here.
			default:
				break;
			}
		}
	};
}
