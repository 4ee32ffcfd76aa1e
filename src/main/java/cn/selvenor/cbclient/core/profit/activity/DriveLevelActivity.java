/*
 * Shows the user's driving-safety rating for the previous day. On init it shows a progress dialog
 * and POSTs the login token, an effect flag of "1" and yesterday's date to the rating endpoint.
 * The reply is parsed with Gson into driveSafeRateData, and on status 1 it fills the text views
 * and three rating bars. The inner task reads the same kind of reply on a background thread,
 * storing totals and scores in activity fields that its onPostExecute then shows. The question
 * icon opens a web page with the scoring rules.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.profit.model.DriveSafeRateData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_drive_level)
public class DriveLevelActivity extends BaseActivity {

	@ViewInject(R.id.title_drive_level)
	TitleBarView title;
	@ViewInject(R.id.rating_safe)
	RatingBar rating_safe;// 安全
	@ViewInject(R.id.rating_fatigue)
	RatingBar rating_fatigue;// 疲劳
	@ViewInject(R.id.rating_distance)
	RatingBar rating_distance;

	@ViewInject(R.id.tv_total_time)
	TextView tv_total_time;// 累计驾驶时间（时）
	@ViewInject(R.id.tv_total_time_min)
	TextView tv_total_time_min;// 累计驾驶时间（分）
	@ViewInject(R.id.tv_total_distance)
	TextView tv_total_distance;
	@ViewInject(R.id.tv_total_risk)
	TextView tv_total_risk;// 累计风险

	@ViewInject(R.id.tv_safe_day)
	TextView tv_safe_day;// 安全行驶天数

	/**
	 * These three scores and the four strings below are written only in the inner task's
	 * doInBackground and read in its onPostExecute; a score stays 0 when its value cannot be
	 * parsed.
	 */
	private float fatigue = 0;// 疲劳评分
	private float distance = 0;// 里程评分
	private float safe = 0;// 安全评分

	private String totalTime;// 总时间
	private String totalDistance;// 总里程
	private String totalRisk;// 累计风险
	private String commend;// 系统建议

	/**
	 * Shared by the HTTP callback, setData2View and the inner task; it holds whichever reply was
	 * parsed last.
	 */
	DriveSafeRateData driveSafeRateData;

	ProgressDialog progressDialog;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		// The dialog is shown before the request starts, so every callback path dismisses it,
		// including failure.
		progressDialog = initProgressDialog(this, 0, "");
		progressDialog.setCanceledOnTouchOutside(false);// 设置点击空白处不消失
		progressDialog.setMessage("获取安全驾驶评级...");
		progressDialog.show();
		// The request always asks for the day before the current device date.
		String beforeDate = getDayBefore(new Date(System.currentTimeMillis()));
		getDriveLevel(beforeDate);
	}

	@OnClick(R.id.iv_question)
	public void OnClick(View v) {
		Intent mIntent = new Intent(this, WebviewActivity.class);
		String url = "http://www.vendor.example/Public/bootstrap/instruction.html";
		mIntent.putExtra("url", url);
		mIntent.putExtra("title", "安全驾驶评分规则");
		startActivity(mIntent);
	}

	/**
	 * Relies on Calendar being lenient: on the 1st, DATE is set to 0 and rolls back to the
	 * previous month's last day, so 1 March gives the last day of February, formatted as
	 * yyyy-MM-dd in the default time zone.
	 */
	private String getDayBefore(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		return dayBefore;
	}

	public void getDriveLevel(String date) {
		System.out.println("--->getDriveLevel()");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("effect", "1");
			jsonObject.put("date", date);
			// The whole request is sent as a single form field named "json"; if a put throws, that
			// field is never added and the request goes out without it.
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://appserver.vendor.example/AppServer/drivedata/drivesaferate", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.dismiss();
						try {
							Gson gson = new Gson();
							// A reply with status other than 1, or one Gson turns into null, shows
							// the network toast; a JsonSyntaxException is only logged, so the
							// views keep their layout values.
							driveSafeRateData = gson.fromJson(arg0.result,
									DriveSafeRateData.class);
							if (driveSafeRateData != null && driveSafeRateData.getStatus() == 1) {
								setData2View();
							} else {
								ShowToast(R.string.check_the_network_connection);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Expects driveSafeRateData to be non-null with status 1, which the success callback checks
	 * first.
	 */
	private void setData2View() {
		tv_total_time.setText(TimeUtil.getHour(driveSafeRateData
				.getDriveTime()));
		tv_total_time_min
				.setText(TimeUtil.getMin(driveSafeRateData.getDriveTime()));
		tv_total_distance.setText(TextUtils
				.isEmpty(driveSafeRateData.getLastDriveTime()) ? "N/A"
				: driveSafeRateData.getLastDriveTime());
		tv_total_risk.setText(driveSafeRateData.getDriveRisk());
		// Safe-day count comes from the cached user data, not this reply, and is left as is when
		// that data is null.
		if (App.userData != null) {
			tv_safe_day.setText(App.userData.getSafeDay());
		}
		rating_fatigue.setRating(parseScore(driveSafeRateData
				.getTimePoint()));
		rating_distance.setRating(parseScore(driveSafeRateData
				.getNightpoint()));
		rating_safe.setRating(parseScore(driveSafeRateData
				.getRiskPoint()));
	}

	/**
	 * Turns a score string into a rating; null or empty gives 0, "3.5" gives 3.5, and text that is
	 * not a number is logged and gives 0.
	 */
	private float parseScore(String s) {
		if (TextUtils.isEmpty(s))
			return 0;
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void initTitleBar() {
		title.setTvCenterText("安全驾驶评级");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* start 异步任务 */
	class DriveLevleAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		JSONObject object = null;

		public DriveLevleAsyncTask() {
		}

		/**
		 * Expects params[0] as the URL and params[1] as the body; it returns -1 for a null reply
		 * or a JSON error, 2 when status is not 1, and 1 when all fields were read.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			super.doInBackground(params);
			int resultCode = -1;
			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);
				/* 更新数据模型 */
				try {
					Gson gson = new Gson();
					driveSafeRateData = gson.fromJson(result,
							DriveSafeRateData.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				if (result == null)
					return resultCode;

				object = new JSONObject(result);
				// getInt and getString throw JSONException on a missing key, which the outer catch
				// turns into -1.
				if (!(object.getInt("status") == 1))
					return 2;
				totalTime = object.getString("driveTime");
				totalDistance = object.getString("driveMile");
				totalRisk = object.getString("driveRisk");
				commend = object.getString("driveadvice");
				// Each score is parsed in its own try, so one bad value zeroes only that score.
				try {
					fatigue = Float.parseFloat(object.getString("timePoint"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					fatigue = 0;
				}
				try {
					distance = Float.parseFloat(object
							.getString("milePoint"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					distance = 0;
				}
				try {
					safe = Float.parseFloat(object.getString("riskPoint"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					safe = 0;
				}
				resultCode = 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The isShowing check skips dismissing a dialog the HTTP callback may already have
			// closed.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (driveSafeRateData != null) {
				int status = driveSafeRateData.getStatus();
				if (status == -1) {
					ShowToast(R.string.check_the_network_connection);
				} else if (status == 1) {
					tv_total_time.setText(TimeUtil.getHour(totalTime));
					tv_total_time_min.setText(TimeUtil.getMin(totalTime));
					tv_total_distance.setText(totalDistance);
					tv_total_risk.setText(totalRisk);

					if (App.userData != null) {
						tv_safe_day.setText(App.userData.getSafeDay());
					}

					rating_fatigue.setRating(fatigue);
					rating_distance.setRating(distance);
					rating_safe.setRating(safe);
				} else
					ShowToast("非法登录");
			}
		}

	}
	/* end 异步任务 */
}
