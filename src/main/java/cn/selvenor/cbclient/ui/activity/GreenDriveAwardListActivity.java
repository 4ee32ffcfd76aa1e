/*
 * Shows a pull-to-refresh list of green-driving reward records, fetched by offset in pages of 20.
 * getGreenDriveData posts the token, startNum and page size, then starts GreenDriveTask. That task
 * shows a progress dialog, downloads the reply off the main thread, and parses it with Gson on the
 * main thread. A successful reply appends its rewards to rewardInfolist, which
 * GreenDriveAwardAdapter renders, and decides whether another page may be requested. Pulling down
 * resets the offset and clears the list; pulling up fetches the next page only when the last page
 * was full.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.GreenDriveDetailData;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_green_drive_award_list)
public class GreenDriveAwardListActivity extends BaseActivity
		implements
			PullToRefreshView.OnHeaderRefreshListener,
			PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Must equal the page size sent as pagecount, because a reply with at least this many rows is
	 * taken to mean more rows may follow.
	 */
	private static final int PAGE_COUNT = 20; // 每个加载更多的item数量
	@ViewInject(R.id.pull_green_draive_award)
	PullToRefreshView pullGreenDraiveAward;
	@ViewInject(R.id.title_lv_green_draive_award)
	TitleBarView title;
	@ViewInject(R.id.lv_green_draive_award)
	ListView lvGreenDrive;
	private ProgressDialog progressDialg;
	/**
	 * Offset of the next page to request; it advances by PAGE_COUNT after each full page and is
	 * reset to 0 by a pull-down.
	 */
	private int startNum = 0; // 开始序号
	/**
	 * Stays false until a full page arrives, so pull-ups before the first full reply and after a
	 * short page fetch nothing.
	 */
	private boolean canLoadMore = false; // 是否可以加载更多
	private GreenDriveAwardAdapter greenDriveAwardAdapter = new GreenDriveAwardAdapter();
	private ArrayList<GreenDriveDetailData.RewardInfo> rewardInfolist = new ArrayList<GreenDriveDetailData.RewardInfo>();
	boolean isExcute = false;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		initView();
		// Created before the first fetch because GreenDriveTask shows it in onPreExecute and
		// dismisses it in onPostExecute.
		progressDialg = initProgressDialog(this, ProgressDialog.STYLE_SPINNER,
				"正在获取......");
		getGreenDriveData();

	}

	private void getGreenDriveData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("startnum", startNum);
			jsonObject.put("pagecount", 20);// 每次取20条
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GreenDriveTask greenDriveTask = new GreenDriveTask();
		isExcute = true;
		greenDriveTask.execute(
				"https://api.autoclient.example/service/drivedata/greendrivdetail",
				jsonObject.toString());

	}

	private void initView() {
		pullGreenDraiveAward.setOnHeaderRefreshListener(this);
		pullGreenDraiveAward.setOnFooterRefreshListener(this);
		lvGreenDrive.setAdapter(greenDriveAwardAdapter);
	}

	private void initTitleBar() {
		title.setTvCenterText("绿色驾驶奖励明细");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GreenDriveAwardListActivity.this.finish();

			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header spinner is closed at once, stamped with the current time, before the new data
		// returns.
		pullGreenDraiveAward.onHeaderRefreshComplete(TimeUtil
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		pullGreenDraiveAward.onHeaderRefreshComplete();
		startNum = 0;
		// 清空数据
		rewardInfolist.clear();
		greenDriveAwardAdapter.notifyDataSetChanged();
		// 获取数据
		getGreenDriveData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullGreenDraiveAward.onFooterRefreshComplete();
		if (canLoadMore) {
			getGreenDriveData();
		}
	}

	/**
	 * 网络获取
	 */
	class GreenDriveTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpUtil httpUtil = new HttpUtil();
			String jsonData = httpUtil.doPost(params[0], params[1]);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialg.dismiss();
			if (result != null) {
				Gson gson = new Gson();
				GreenDriveDetailData greenDriveDetailData = null;
				try {
					// A parse failure leaves the data null, so only the toast is shown and nothing
					// is added to the list.
					greenDriveDetailData = gson.fromJson(
							result, GreenDriveDetailData.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					ShowToast("网络连接异常，请稍后再试");
				}
				if (greenDriveDetailData != null) {
					if (1 == greenDriveDetailData.getStatus()) {
						// Example: a first reply with 20 rows sets canLoadMore and moves startNum
						// to 20; a following reply with 7 rows clears canLoadMore and leaves
						// startNum at 20.
						if (greenDriveDetailData.getRewardinfo().size() >= PAGE_COUNT) {// 是否可以加载更多
							canLoadMore = true;
							startNum += PAGE_COUNT;// 下一次的开始序号
						} else {
							canLoadMore = false;
						}
						rewardInfolist
								.addAll(greenDriveDetailData.getRewardinfo());
						greenDriveAwardAdapter.notifyDataSetChanged();
					} else {
						ShowToast("网络连接异常，请稍后再试");
					}
				}
				isExcute = false;
			} else {
				ShowToast("网络连接异常，请稍后再试");
			}
		}
	}

	class GreenDriveAwardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rewardInfolist.size();
		}

		@Override
		public Object getItem(int position) {
			return rewardInfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// 如果为空证明是第一次进入
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(
						GreenDriveAwardListActivity.this).inflate(
						R.layout.item_green_drive_award_list, null);
				viewHolder.tvAward = (TextView) convertView
						.findViewById(R.id.tv_award_count);
				viewHolder.tvAwardDate = (TextView) convertView
						.findViewById(R.id.tv_award_date);
				viewHolder.tvAwardState = (TextView) convertView
						.findViewById(R.id.tv_award_state);
				convertView.setTag(viewHolder);
			} else {// 不为空则复用
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/*
			 * 对每个需要设置内容的地方进行设置
			 */
			GreenDriveDetailData.RewardInfo rewardInfo = (GreenDriveDetailData.RewardInfo) getItem(position);
			viewHolder.tvAward.setText(rewardInfo.getPrice() + " 元");
			// The award_date resource is a format string that receives the record's datetime.
			viewHolder.tvAwardDate.setText(String.format(getResources()
					.getString(R.string.award_date), rewardInfo.getDatetime()));

			String usStatus = rewardInfo.getUstatus();
			// Only the status codes "01" to "05" set a label; each one maps to a fixed text.
			if ("01".equals(usStatus)) {
				viewHolder.tvAwardState.setText("领取成功");
			} else if ("02".equals(usStatus)) {
				viewHolder.tvAwardState.setText("等待领取");
			} else if ("03".equals(usStatus)) {
				viewHolder.tvAwardState.setText("待验证");

			} else if ("04".equals(usStatus)) {
				viewHolder.tvAwardState.setText("不符合条件");
			} else if ("05".equals(usStatus)) {
				viewHolder.tvAwardState.setText("放弃领取");
			}
			return convertView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity.
	 */
	static class ViewHolder {
		TextView tvAward, tvAwardState, tvAwardDate;

	}
}
