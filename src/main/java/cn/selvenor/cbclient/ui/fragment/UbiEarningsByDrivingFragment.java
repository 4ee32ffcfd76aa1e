/*
 * Shows one ViewPager page per day of driving data fetched from the server. loadData checks the
 * network and posts the token through DrivingAsyncTask. The task turns each day into a map of
 * seven string fields off the UI thread, and onPostExecute swaps those maps into the days list the
 * adapter reads, then opens the last page. ClickCalendar searches that same list for the tapped
 * date.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.Constants;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.MyPagerAdapter;
import cn.selvenor.cbclient.ui.view.DialogUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.evdedor.android.calendar.CalendarView;
import com.evdedor.android.calendar.Cell;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车宝收益（按天）：one page per day of drivedata/datalist ({status, datalist:[{date, income, miles,
 * oil, count, duration, fault}]}, oldest first), opening on the last day; the date icon opens a
 * calendar that jumps to the picked day ("yyyy-MM-dd").
 */
public class UbiEarningsByDrivingFragment extends BaseFragment {

	@ViewInject(R.id.viewpager)
	ViewPager viewPager;

	/**
	 * Shared with the adapter created in init, and replaced only in onPostExecute on the UI
	 * thread, after parsing has finished.
	 */
	private List<Map<String, String>> days = new ArrayList<Map<String, String>>();
	private MyPagerAdapter adapter;
	/**
	 * Every day map gets all seven keys, and optString stores "" for a missing one, so pages and
	 * the date lookup read no nulls.
	 */
	private static final String[] KEYS = { "date", "income", "miles", "oil", "count", "duration", "fault" };

	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_ubi_earnings_driving, null);
	}

	@Override
	public void init() {
		adapter = new MyPagerAdapter(getActivity(), days, this);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void loadData() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ShowToast(R.string.check_the_network_connection);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("effect", "1");
			json.put("token", App.rLogin.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new DrivingAsyncTask().execute(Constants.URL_UBI_DRIVING_DETAIL, json.toString());
	}

	/**
	 * Opens the calendar dialog; a tapped day shows that day's page when there is one.
	 */
	public void ClickCalendar() {
		App.viewCalendar = new CalendarView(getActivity());
		final Dialog dialog = DialogUtil.initDialog(getActivity(), App.viewCalendar);
		App.dialogCalendar = dialog;
		App.viewCalendar.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
			@Override
			public void onTouch(Cell cell) {
				// The month from the calendar view is zero-based, so 1 is added and the fields are
				// zero-padded: month index 2 and day 5 give "-03-05" after the year.
				String date = String.format("%d-%02d-%02d", App.viewCalendar.getYear(),
						App.viewCalendar.getMonth() + 1, cell.getDayOfMonth());
				dialog.dismiss();
				// Linear search where the first matching day wins; with no match the page stays
				// and a toast is shown.
				for (int i = 0; i < days.size(); i++) {
					if (date.equals(days.get(i).get("date"))) {
						viewPager.setCurrentItem(i);
						return;
					}
				}
				ShowToast("当天没有数据");
			}
		});
		dialog.show();
	}

	// -1 no reply, 1 days loaded, 2 非法登录
	class DrivingAsyncTask extends BaseAsyncTask {
		/**
		 * Filled on the background thread and copied into days only on success, so a failed load
		 * keeps the pages already shown.
		 */
		private List<Map<String, String>> loaded = new ArrayList<Map<String, String>>();

		@Override
		protected Integer doInBackground(String... params) {
			String result = HttpUtil.doPost(params[0], params[1]);
			if (result == null) {
				return -1;
			}
			try {
				JSONObject object = new JSONObject(result);
				// Any status other than 1 is reported as 2 (illegal login).
				if (object.getInt("status") != 1) {
					return 2;
				}
				JSONArray array = object.getJSONArray("datalist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject day = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					for (String key : KEYS) {
						map.put(key, day.optString(key));
					}
					loaded.add(map);
				}
				return 1;
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is reported like no reply, which shows the network toast.
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				days.clear();
				days.addAll(loaded);
				adapter.notifyDataSetChanged();
				// Days come oldest first, so the last index is the latest day.
				viewPager.setCurrentItem(days.size() - 1);
			} else if (result == 2) {
				ShowToast("非法登录");
			} else {
				ShowToast(R.string.check_the_network_connection);
			}
		}
	}
}
