/*
 * Shows the longest driving time on one date and the matching drivers: init posts the intent's
 * date with the login token to the drtimemax endpoint, and GetDriverTimeTask reduces the reply to
 * a result code off the UI thread. The reply is kept in the result field so onPostExecute can
 * parse it again. Code 1 fills the time, the date and the list, code 0 shows the no-driver views,
 * and codes -1 and 2 show a toast.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.DriverListAdapter;
import cn.selvenor.cbclient.bean.DriverDetail;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_ubi_driver_time_max)
public class UBIDriverTimeMaxActivity extends BaseActivity{
	@ViewInject(R.id.title_driver_time_max)
	TitleBarView title;
	@ViewInject(R.id.no_driver)
	TextView noDriver;
	@ViewInject(R.id.no_driver_warn)
	TextView noDriverWarn;
	@ViewInject(R.id.driver_time_max)
	TextView driverTime;
	@ViewInject(R.id.driver_date)
	TextView driverDate;
	@ViewInject(R.id.driver_time_max_list)
	ListView driverList;
	@ViewInject(R.id.driver_time_max_bg)
	RelativeLayout driverTimeMaxBg;
	
	private ProgressDialog progressDialog;
	/**
	 * Built from the "drinfo" array on code 1 and backed by DriverListAdapter.
	 */
	private List<DriverDetail> dataList = new ArrayList<DriverDetail>();
	/**
	 * Reply body written in doInBackground and read back in onPostExecute; null until the post
	 * completes.
	 */
	private String result = null;
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The date shown here is the one requested; a code 1 reply replaces it with the server's
		// querydate.
		upData(getIntent().getStringExtra("date"));
		driverDate.setText(getIntent().getStringExtra("date"));
		progressDialog =	initProgressDialog(UBIDriverTimeMaxActivity.this, 0, "正在获取驾驶信息...");
		progressDialog.show();
	}
	private void initTitleBar() {
		title.setTvCenterText("车宝UBI");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void upData(String querydate){
		try {
			JSONObject data = new JSONObject();
			data.put("token", App.rLogin.getToken());
			data.put("querydate", querydate);
			data.put( "effect", "1");
			GetDriverTimeTask driverTimeTask = new GetDriverTimeTask();
			// params[0] is the URL and params[1] the request body; an exception while building the
			// JSON is only printed and the task is not started.
			driverTimeTask.execute("https://appserver.ubi.example/app/drivedata/drtimemax", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class GetDriverTimeTask extends BaseAsyncTask{
		@Override
		protected Integer doInBackground(String... params) {
			try {
				result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				
				// A null reply, a parse error or a status other than 0 or 1 all give -1. Status 0
				// gives 2, and status 1 gives 0 when errorcode is "03", otherwise 1. For example,
				// {"status":0} gives 2.
				if (result == null) return -1;
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) return 2;//非法登录
				if (status == 1) {
					//判断错误码
					if (jsonObject.has("errorcode") && jsonObject.getString("errorcode").equals("03")) {//没有数据了
						return 0;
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
			
			switch (resultCode) {
			case -1:
				ShowToast(R.string.check_the_network_connection);
				break;

			case 0:
				// With code 0 the list is left empty and the background becomes the no-driver
				// image.
				noDriver.setVisibility(View.VISIBLE);
				noDriverWarn.setVisibility(View.VISIBLE);
				driverTimeMaxBg.setBackgroundResource(R.drawable.no_driver_splash);
				break;
				
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing "drtimemax", "querydate" or "drinfo" key throws; the exception is
					// only printed, and views already set keep their values.
					driverTime.setText(jsonObject.getString("drtimemax"));
					driverDate.setText(jsonObject.getString("querydate"));
					JSONArray jsonArray = jsonObject.getJSONArray("drinfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						DriverDetail driverDetail = new DriverDetail(jsonArray.getJSONObject(i));
						dataList.add(driverDetail);
					}
					driverList.setAdapter(new DriverListAdapter(
							getApplicationContext(), dataList));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				ShowToast("非法登录");
				break;
			}
			// The dialog is closed for every result code, not only on success.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
}
