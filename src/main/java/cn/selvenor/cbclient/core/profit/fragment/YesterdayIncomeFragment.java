/*
 * Shows a per-category breakdown of income for the day before the current device date. init works
 * out that date, labels the header, builds a progress dialog, hides all nine rows and calls
 * getDayIncome. getDayIncome posts the login token and date as JSON on a DayIncomeAsyncTask. Its
 * background step parses the reply into income and dayIncomeList and returns a result code.
 * onPostExecute then runs on the UI thread, dismisses the dialog and, by that code, fills the
 * rows, shows the total or shows a toast. The dialog must exist before getDayIncome runs, because
 * getDayIncome calls show on it.
 */
package cn.selvenor.cbclient.core.profit.fragment;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前一天收益明细
 */
public class YesterdayIncomeFragment extends BaseFragment {
	/**
	 * Previous day as a "yyyy-MM-dd" string, set in init. It is both shown in the header and sent
	 * as the request's date field.
	 */
	private String date;
	/**
	 * Total for the day, written by the background task and read in onPostExecute.
	 */
	private String income;
	private int index = 1;
	private View view;
	@ViewInject(R.id.tv_day_income)
	TextView tv_day_income;
	@ViewInject(R.id.tv_day_label)
	TextView tv_day_label;

	/**
	 * Nine fixed rows: row n shows entry n-1 of dayIncomeList, with its name in tv_label_0n and
	 * its value in tv_0n, so at most nine entries can appear.
	 */
	@ViewInject(R.id.ll_01)
	LinearLayout ll_01;
	@ViewInject(R.id.ll_02)
	LinearLayout ll_02;
	@ViewInject(R.id.ll_03)
	LinearLayout ll_03;
	@ViewInject(R.id.ll_04)
	LinearLayout ll_04;
	@ViewInject(R.id.ll_05)
	LinearLayout ll_05;
	@ViewInject(R.id.ll_06)
	LinearLayout ll_06;
	@ViewInject(R.id.ll_07)
	LinearLayout ll_07;
	@ViewInject(R.id.ll_08)
	LinearLayout ll_08;
	@ViewInject(R.id.ll_09)
	LinearLayout ll_09;

	@ViewInject(R.id.tv_label_01)
	TextView tv_label_01;
	@ViewInject(R.id.tv_label_02)
	TextView tv_label_02;
	@ViewInject(R.id.tv_label_03)
	TextView tv_label_03;
	@ViewInject(R.id.tv_label_04)
	TextView tv_label_04;
	@ViewInject(R.id.tv_label_05)
	TextView tv_label_05;
	@ViewInject(R.id.tv_label_06)
	TextView tv_label_06;
	@ViewInject(R.id.tv_label_07)
	TextView tv_label_07;
	@ViewInject(R.id.tv_label_08)
	TextView tv_label_08;
	@ViewInject(R.id.tv_label_09)
	TextView tv_label_09;

	@ViewInject(R.id.tv_01)
	TextView tv_01;
	@ViewInject(R.id.tv_02)
	TextView tv_02;
	@ViewInject(R.id.tv_03)
	TextView tv_03;
	@ViewInject(R.id.tv_04)
	TextView tv_04;
	@ViewInject(R.id.tv_05)
	TextView tv_05;
	@ViewInject(R.id.tv_06)
	TextView tv_06;
	@ViewInject(R.id.tv_07)
	TextView tv_07;
	@ViewInject(R.id.tv_08)
	TextView tv_08;
	@ViewInject(R.id.tv_09)
	TextView tv_09;

	/**
	 * Entries in the order the server sends them; onPostExecute maps list index i to row i+1.
	 */
	private List<DayIncome> dayIncomeList = new ArrayList<DayIncome>();
	private ProgressDialog progressDialog = null;

	@Override
	public void init() {
		// Uses the device clock and default time zone, so the requested day follows the phone's
		// local date.
		date = getDayBefore(new Date(System.currentTimeMillis()));
		tv_day_label.setText("收益金额(" + date + ")");

		progressDialog = BaseActivity.initProgressDialog(getActivity(), 0, "");
		progressDialog.setMessage("正在获取数据...");
		progressDialog.setCanceledOnTouchOutside(false);

		// Rows start hidden so nothing shows until onPostExecute reveals the filled ones;
		// INVISIBLE keeps their layout space reserved.
		setAllInvisible();
		getDayIncome();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_day_income, null);
		return view;
	}

	/**
	 * Subtracts one from the day of the month and relies on Calendar's lenient normalisation. Day
	 * 1 becomes day 0, which rolls back to the last day of the previous month, and to the previous
	 * year in January.
	 */
	private String getDayBefore(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return dayBefore;
	}

	/**
	 * The request body is a JSON object with token and date. It is passed as params[1], after the
	 * URL in params[0], which is the order doInBackground reads them.
	 */
	public void getDayIncome() {
		progressDialog.show();
		System.out.println("--->getDayIncome()");
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("token", App.rLogin.getToken());
			jObject.put("date", date + "");

			DayIncomeAsyncTask asyncTask = new DayIncomeAsyncTask();
			asyncTask.execute("https://appserver.example/api/income/dayIncomeDetail",
					jObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAllInvisible() {
		ll_01.setVisibility(View.INVISIBLE);
		ll_02.setVisibility(View.INVISIBLE);
		ll_03.setVisibility(View.INVISIBLE);
		ll_04.setVisibility(View.INVISIBLE);
		ll_05.setVisibility(View.INVISIBLE);
		ll_06.setVisibility(View.INVISIBLE);
		ll_07.setVisibility(View.INVISIBLE);
		ll_08.setVisibility(View.INVISIBLE);
		ll_09.setVisibility(View.INVISIBLE);
	}

	/**
	 * Result codes: -1 means no response or a JSON parse error, 0 means status 1 with an empty
	 * incomeArray, 1 means entries were parsed, and 2 means the status was not 1.
	 */
	class DayIncomeAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		JSONObject object = null;

		public DayIncomeAsyncTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			super.doInBackground(params);
			// Stays -1 unless parsing gets far enough to set another code; a JSONException
			// anywhere below falls through with -1, the same code as a null response.
			int resultCode = -1;

			try {
				util = new HttpUtil();
				String result = HttpUtil.doPost(params[0], params[1]);

				if (result == null) {
					return resultCode;
				}
				object = new JSONObject(result);

				if (object.getInt("status") != 1) {
					resultCode = 2;
				} else {
					// The total is read before the array is checked, so the empty-array case (code
					// 0) still has a total to display.
					income = object.getString("dayTotalIncome");

					JSONArray jsonArray = object.getJSONArray("incomeArray");
					int length = jsonArray.length();
					if (length == 0) {
						return 0;
					}
					// Each element must be an object with string fields name and value; otherwise
					// the DayIncome constructor throws JSONException and the task returns -1.
					for (int i = 0; i < length; ++i) {
						dayIncomeList.add(new DayIncome((JSONObject) jsonArray
								.get(i)));
					}
					resultCode = 1;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismisses only a showing dialog, so it does not fail if the dialog was already
			// closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (result) {
			case 1: // 请求成功
				tv_day_income.setText(income);
				// Walks all nine slots: a slot below the list size is filled and shown, and any
				// other is hidden. For example, with three entries, rows 1 to 3 are shown and rows
				// 4 to 9 are hidden.
				for (int i = 0; i < 9; i++) {
					if (i < dayIncomeList.size()) {
						switch (i) {
						case 0:
							ll_01.setVisibility(View.VISIBLE);
							tv_label_01.setText(dayIncomeList.get(i).getName());
							tv_01.setText(dayIncomeList.get(i).getValue());
							break;
						case 1:
							ll_02.setVisibility(View.VISIBLE);
							tv_label_02.setText(dayIncomeList.get(i).getName());
							tv_02.setText(dayIncomeList.get(i).getValue());
							break;
						case 2:
							ll_03.setVisibility(View.VISIBLE);
							tv_label_03.setText(dayIncomeList.get(i).getName());
							tv_03.setText(dayIncomeList.get(i).getValue());
							break;
						case 3:
							ll_04.setVisibility(View.VISIBLE);
							tv_label_04.setText(dayIncomeList.get(i).getName());
							tv_04.setText(dayIncomeList.get(i).getValue());
							break;
						case 4:
							ll_05.setVisibility(View.VISIBLE);
							tv_label_05.setText(dayIncomeList.get(i).getName());
							tv_05.setText(dayIncomeList.get(i).getValue());
							break;
						case 5:
							ll_06.setVisibility(View.VISIBLE);
							tv_label_06.setText(dayIncomeList.get(i).getName());
							tv_06.setText(dayIncomeList.get(i).getValue());
							break;
						case 6:
							ll_07.setVisibility(View.VISIBLE);
							tv_label_07.setText(dayIncomeList.get(i).getName());
							tv_07.setText(dayIncomeList.get(i).getValue());
							break;
						case 7:
							ll_08.setVisibility(View.VISIBLE);
							tv_label_08.setText(dayIncomeList.get(i).getName());
							tv_08.setText(dayIncomeList.get(i).getValue());
							break;
						case 8:
							ll_09.setVisibility(View.VISIBLE);
							tv_label_09.setText(dayIncomeList.get(i).getName());
							tv_09.setText(dayIncomeList.get(i).getValue());
							break;
						default:
							break;
						}
					} else {
						switch (i) {
						case 0:
							ll_01.setVisibility(View.INVISIBLE);
							break;
						case 1:
							ll_02.setVisibility(View.INVISIBLE);
							break;
						case 2:
							ll_03.setVisibility(View.INVISIBLE);
							break;
						case 3:
							ll_04.setVisibility(View.INVISIBLE);
							break;
						case 4:
							ll_05.setVisibility(View.INVISIBLE);
							break;
						case 5:
							ll_06.setVisibility(View.INVISIBLE);
							break;
						case 6:
							ll_07.setVisibility(View.INVISIBLE);
							break;
						case 7:
							ll_08.setVisibility(View.INVISIBLE);
							break;
						case 8:
							ll_09.setVisibility(View.INVISIBLE);
							break;
						default:
							break;
						}
					}
				}
				break;
			case 0: // 昨天没有收益
				tv_day_income.setText(income);
				break;
			case 2: // 状态码不为1
				// Any status other than 1 is reported to the user as an illegal login.
				ShowToast("非法登录");
				break;
			// Covers both a null HTTP result and a JSON parse failure, since both return -1.
			case -1: // 网络连接出错
				tv_day_income.setText(income);
				ShowToast(R.string.check_the_network_connection);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One name/value pair from incomeArray; both are kept as strings and shown unchanged.
	 */
	public class DayIncome {
		public String name;
		public String value;

		/**
		 * Formats its arguments, not the fields; because it takes parameters, it does not override
		 * Object.toString.
		 */
		public String toString(String name, String value) {
			return "AllIncome [name=" + name + ", value=" + value + "]";
		}

		public DayIncome(JSONObject data) throws JSONException {
			this.setName(data.getString("name"));
			this.setValue(data.getString("value"));
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
