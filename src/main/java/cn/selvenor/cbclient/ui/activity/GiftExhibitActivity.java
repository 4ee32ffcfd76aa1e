/*
 * Shows a paged grid of exchangeable gifts that are loaded from a server, and keeps the combined
 * list cached across instances of this screen. init wires the pull-to-refresh callbacks, then
 * either reuses the cached list in App.list_gift with its saved page number or requests page 1.
 * Each request runs in GiftAsyncTask. Its background step turns the reply into a result code, and
 * its main-thread step appends rows, updates the cache and adapter, or rolls back the page
 * counter. Pulling down restarts from page 1, and pulling up asks for the next page.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.GiftAdapter;
import cn.selvenor.cbclient.bean.ResultsGift;
import cn.selvenor.cbclient.ui.view.LoadingView;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_giftexhibit)
public class GiftExhibitActivity extends BaseActivity
		implements
			PullToRefreshView.OnHeaderRefreshListener,
			PullToRefreshView.OnFooterRefreshListener {
	// 本地页面控件申明
	@ViewInject(R.id.grid_gift)
	GridView gridView;
	@ViewInject(R.id.load_gift)
	LoadingView loadView;
	@ViewInject(R.id.title_gift)
	TitleBarView title;
	@ViewInject(R.id.pull_gift)
	PullToRefreshView pull_gift;
	// 适配器
	private GiftAdapter adapter;
	// 页面跳转容器和传递消息容器
	private Intent intent;
	private Bundle bundle;
	// 数据源
	List<ResultsGift> gifts;
	// 页面点击事件
	@OnClick(R.id.tv_gift_rule)
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_gift_rule :
				// 跳转到规则页面
				intent = new Intent(GiftExhibitActivity.this,
						RuleActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "gift");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	// 当前页码
	int index = 1;
	// 缓存列表对应的页码
	private static int cachedIndex = 1;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		initGridView();
	}

	private void initTitleBar() {
		title.setTvCenterText("兑换礼品");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化礼品列表，无缓存时请求第一页
	private void initGridView() {
		gifts = App.list_gift;
		pull_gift.setOnHeaderRefreshListener(GiftExhibitActivity.this);
		pull_gift.setOnFooterRefreshListener(GiftExhibitActivity.this);
		// With no cached list, start empty and fetch page 1; no adapter is made yet, because
		// onPostExecute builds one when a page arrives while index is 1.
		if (gifts == null) {
			gifts = new ArrayList<ResultsGift>();
			upData(1);
		} else {
			// Restore the page counter so the next footer pull continues after the cached pages,
			// e.g. three cached pages give cachedIndex 3, and the next pull asks for page 4.
			index = cachedIndex;
			adapter = new GiftAdapter(GiftExhibitActivity.this, gifts);
			gridView.setAdapter(adapter);
			loadView.setVisibility(View.GONE);
		}
	}

	// 请求数据
	public void upData(int page) {
		JSONObject data = new JSONObject();
		try {
			data.put("token", App.rLogin.getToken());
			data.put("time", "0000-00-00 00:00:00");
			data.put("page", page + "");
			GiftAsyncTask asyncTask = new GiftAsyncTask();
			asyncTask.execute(
					"https://api.autoclient.example/service/present/presentinfo",
					data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下拉刷新方法的上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pull_gift.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter advances before the request; if the request fails or returns an
				// empty page, onPostExecute steps it back so the next pull retries the same page
				// number.
				index++;
				upData(index);
				// The footer spinner is closed as soon as the request starts, not when its data
				// arrives.
				pull_gift.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 下拉刷新方法的下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pull_gift.postDelayed(new Runnable() {
			@Override
			public void run() {
				App.index = -1;
				index = 1;
				// The list is replaced rather than cleared, so the cache and the current adapter
				// keep the old rows until page 1 arrives; since index is then 1, a new adapter is
				// built over the fresh list.
				gifts = new ArrayList<ResultsGift>();
				upData(1);
				// 设置更新时间
				pull_gift.onHeaderRefreshComplete(
						TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				pull_gift.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	class GiftAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		List<ResultsGift> loaded = new ArrayList<ResultsGift>();

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();
				String result = util.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result == null) {
					return -1;
				}
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					return 2;
				}
				if (status == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("values");
					int length = jsonArray.length();
					if (length == 0) {
						return 0;
					}
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
						// Rows are collected here and added on the main thread to the list the
						// adapter holds, and that list then becomes the shared cache.
						loaded.add(new ResultsGift(jsonObject1));
					}
					return 1;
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
				case -1 :
					loadView.setText(R.string.check_the_network_connection);
					// Undo the footer increment, but never go below page 1.
					if (index > 1) {
						index--;
					}
					break;
				case 0 :
					ShowToast("没有数据了");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						// Step back only when a grid exists, so an empty page after a footer pull
						// is requested again on the next pull.
						index--;
					}
					break;
				case 1 :
					// Append the new page, then publish the list and its page number as the shared
					// cache for later instances.
					gifts.addAll(loaded);
					App.list_gift = gifts;
					cachedIndex = index;
					// The first page needs a new adapter bound and the loading view hidden; later
					// pages only refresh the existing adapter.
					if (index == 1) {
						adapter = new GiftAdapter(getBaseContext(), gifts);
						gridView.setAdapter(adapter);
						loadView.setVisibility(View.GONE);
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 2 :
					ShowToast("非法登录");
					break;
			}
		}
	}
}
