/*
 * Lets the user pick an insurance company from a server list and returns the choice to the caller.
 * init binds an ArrayAdapter to insuranceData, starts GetInsuranceListTask and shows a spinner
 * dialog. The task posts the request in the background and maps the reply to a status code. On the
 * main thread it refills insuranceData from "companylist" and cancels the dialog. A tap sends the
 * chosen name to the server through SetInsuranceListChoiceTask, then at once returns it as "name"
 * with RESULT_OK and finishes, without waiting for that reply.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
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
 * 保险公司选择
 */
@ContentView(R.layout.activity_insurance_list)
public class InsuranceListActivity extends BaseActivity {
	@ViewInject(R.id.title_choose_insurance)
	TitleBarView title;
	@ViewInject(R.id.insurance_list)
	ListView insuranceList;

	/**
	 * Backing list of the adapter; it is refilled in place so notifyDataSetChanged sees the new
	 * rows.
	 */
	List<String> insuranceData = new ArrayList<String>();
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> adapter = null;

	/**
	 * Raw reply shared by both tasks: written in doInBackground and re-parsed by the list task's
	 * onPostExecute.
	 */
	private String result = null;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The ArrayAdapter is given no text-view id, so the row layout's root must be a TextView,
		// which the click handler also casts to.
		adapter = new ArrayAdapter<String>(this.getBaseContext(),
				R.layout.item_list_insurance, insuranceData);
		insuranceList.setAdapter(adapter);
		insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The choice request is started and the activity finishes right after, so that
				// task's result handling runs after finish.
				SetInsuranceListChoice(((TextView) view).getText().toString());
				Intent mIntent = new Intent();
				mIntent.putExtra("name", ((TextView) view).getText());
				InsuranceListActivity.this.setResult(Activity.RESULT_OK, mIntent);
				InsuranceListActivity.this.finish();
			}
		});
		// The task is started before the dialog is created, but onPostExecute runs later on the
		// main thread, after init has assigned progressDialog.
		getInsuranceList();
		progressDialog = initProgressDialog(InsuranceListActivity.this, ProgressDialog.STYLE_SPINNER, "正在获取保险公司...");
		progressDialog.show();
	}

	private void initTitleBar() {
		title.setTvCenterText("保险公司选择");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * 获得保险公司列表
	 */
	public void getInsuranceList() {
		try {
			JSONObject personality_data = new JSONObject();
			personality_data.put("token", App.rLogin.getToken());
			// Request body: login token and "effect" set to "1".
			personality_data.put("effect", "1");
			GetInsuranceListTask getInsuranceListTask = new GetInsuranceListTask();
			getInsuranceListTask.execute("https://appserver.autoservice.example/AppServer/callpolice/insurancelist",
					personality_data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 选择一个保险公司
	 * @param insurance company name
	 */
	public void SetInsuranceListChoice(String insurance) {
		try {
			JSONObject personality_data = new JSONObject();
			personality_data.put("token", App.rLogin.getToken());
			personality_data.put("effect", "1");
			// Same body as the list request, plus the chosen name as "company".
			personality_data.put("company", insurance);
			SetInsuranceListChoiceTask setInsuranceListTask = new SetInsuranceListChoiceTask();
			setInsuranceListTask.execute("https://appserver.autoservice.example/AppServer/callpolice/helpphoneset",
					personality_data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得保险公司列表
	 */
	class GetInsuranceListTask extends BaseAsyncTask {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result != null) {
					JSONObject jsonObject;

					jsonObject = new JSONObject(result);

					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					}
					if (status == 1) {
						if (jsonObject.has("errorcode")) {
							if (jsonObject.getString("errorcode").equals("03")) {
								return 0;
							}
						}
						return 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case -1:// 网络错误
				ShowToast(R.string.check_the_network_connection);
				break;
			case 1:

				JSONObject jsonObject;
				try {
					// The reply is parsed again here from the shared field, because doInBackground
					// returns only the code.
					jsonObject = new JSONObject(InsuranceListActivity.this.result);
					JSONArray array = jsonObject.getJSONArray("companylist");
					// Cleared first so a repeat fetch replaces the rows instead of appending to
					// them.
					insuranceData.clear();
					for(int i=0; i<array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						// Each element of "companylist" contributes its "insurance" string as one
						// row.
						insuranceData.add(jsonObject.getString("insurance"));
					}
					if (!insuranceData.isEmpty()) {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				ShowToast("非法登录");
				break;
			default:
				break;
			}
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
	/**
	 *  保险公司列表中选择一个
	 */
	class SetInsuranceListChoiceTask extends BaseAsyncTask {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result != null) {
					JSONObject jsonObject;

					jsonObject = new JSONObject(result);

					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					}
					if (status == 1) {
						if (jsonObject.has("errorcode")) {
							if (jsonObject.getString("errorcode").equals("03")) {
								return 0;
							}
						}
						return 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only failures are reported; codes 0 and 1 pass silently.
			switch (result) {
			case -1:// 网络错误
				ShowToast(R.string.check_the_network_connection);
				break;
			case 2:
				ShowToast("非法登录");
				break;
			default:
				break;
			}
			// This cancels the dialog shown in init, if the list task has not already done so.
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
}
