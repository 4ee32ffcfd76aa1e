/*
 * Shows one date's total mileage and the per-driver miles: init posts the intent's date and the
 * login token to the milelist endpoint, and GetDriverMileTask turns the reply into a result code
 * in the background. The reply is stored in the result field and parsed again in onPostExecute.
 * Code 1 fills the mileage, the date and the list, code 0 shows the no-driver views and
 * background, and the other codes show a toast.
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
import cn.selvenor.cbclient.adapter.SafeDriverListAdapter;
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

@ContentView(R.layout.activity_ubi_safe_driver_miles)
public class UBISafeDriverMileActivity extends BaseActivity{
	@ViewInject(R.id.title_safe_driver_mile)
	TitleBarView title;
	@ViewInject(R.id.no_driver)
	TextView noDriver;
	@ViewInject(R.id.no_driver_warn)
	TextView noDriverWarn;
	@ViewInject(R.id.safe_driver_mile)
	TextView driverMile;
	@ViewInject(R.id.safe_driver_mile_date)
	TextView driverDate;
	@ViewInject(R.id.safe_driver_mile_list)
	ListView driverList;
	@ViewInject(R.id.safe_driver_mile_bg)
	RelativeLayout safeDriverMileBg;
	
	private ProgressDialog progressDialog;
	/**
	 * Appended to by the code 1 branch and passed to SafeDriverListAdapter.
	 */
	private List<DriverDetail> dataList = new ArrayList<DriverDetail>();
	/**
	 * Raw reply from doPost, written by the background step and parsed again on the UI thread.
	 */
	private String result = null;
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The "date" extra is both the querydate sent and the date shown until a code 1 reply
		// replaces it.
		upData(getIntent().getStringExtra("date"));
		driverDate.setText(getIntent().getStringExtra("date"));
		progressDialog =	initProgressDialog(UBISafeDriverMileActivity.this, 0, "正在获取驾驶信息...");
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
			GetDriverMileTask driverMileTask = new GetDriverMileTask();
			// The task posts params[1], the JSON body, to params[0], the URL; if building the body
			// throws, the error is only printed and nothing is sent.
			driverMileTask.execute("https://appserver.ubi.example/app/drivedata/milelist", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class GetDriverMileTask extends BaseAsyncTask{
		@Override
		protected Integer doInBackground(String... params) {
			try {
				result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				
				// Mapping: a null reply, unparsable JSON or a status other than 0 or 1 gives -1;
				// status 0 gives 2; status 1 gives 0 when errorcode is "03" and 1 otherwise. For
				// example, {"status":1,"errorcode":"03"} gives 0 and shows the no-driver views.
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
				// Code 0 adds no rows and changes the background to the no-driver image.
				noDriver.setVisibility(View.VISIBLE);
				noDriverWarn.setVisibility(View.VISIBLE);
				safeDriverMileBg.setBackgroundResource(R.drawable.no_driver_splash);
				break;
				
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The total is read from the "totaltdrmile" key; if it, "querydate" or
					// "drinfo" is missing, the exception is only printed and earlier views keep
					// their text.
					driverMile.setText(jsonObject.getString("totaltdrmile"));
					driverDate.setText(jsonObject.getString("querydate"));
					JSONArray jsonArray = jsonObject.getJSONArray("drinfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						DriverDetail driverDetail = new DriverDetail(jsonArray.getJSONObject(i));
						dataList.add(driverDetail);
					}
					// "Km" is passed as the adapter's third argument.
					driverList.setAdapter(new SafeDriverListAdapter(
							getApplicationContext(), dataList, "Km"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				ShowToast("非法登录");
				break;
			}
			// The dialog is closed after any result code has been handled.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
}
