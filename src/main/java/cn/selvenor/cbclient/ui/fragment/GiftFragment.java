/*
 * Shows a paged grid of exchangeable gifts from the server and opens the gift rule screen on
 * request. The grid first reuses the list cached in App.list_gift; with no cache it requests page
 * 1. Pull-down reloads page 1 and pull-up asks for the next page. GiftAsyncTask turns each reply
 * into a status code, and its UI step appends the gifts, republishes the list to App.list_gift,
 * and either builds the adapter (page 1) or refreshes it. index tracks the last requested page and
 * is rolled back when a request fails or returns nothing.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.GiftAdapter;
import cn.selvenor.cbclient.bean.ResultsGift;
import cn.selvenor.cbclient.ui.activity.RuleActivity;
import cn.selvenor.cbclient.ui.view.LoadingView;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：礼品兑换碎片
 */
public class GiftFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.title_gift)
	TitleBarView title;
	@ViewInject(R.id.grid_gift)
	GridView gridView;
	@ViewInject(R.id.load_gift)
	LoadingView loadView;
	@ViewInject(R.id.pull_gift)
	PullToRefreshView pull_gift;
	private Bundle bundle;
	private Intent intent;
	private View view;

	private Context context;
	private GiftAdapter adapter;
	List<ResultsGift> gifts;

	/**
	 * Page of the latest request, starting at 1; it is incremented before a pull-up request and
	 * stepped back on failure or an empty reply.
	 */
	int index = 1;

	@OnClick(R.id.tv_gift_rule)
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gift_rule:
			intent = new Intent(context, RuleActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "gift");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_gift, null);
		return view;
	}

	@Override
	public void init() {
		// context is needed later when onPostExecute builds GiftAdapter, so init must run before
		// the first reply arrives.
		context = getActivity().getBaseContext();

		title.setTvCenterText("兑换礼品");
		initGridView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only once an adapter exists, that is after a first page was shown.
		if (adapter != null) {
			gifts = App.list_gift;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 功能描述：初始化GridView
	 */
	private void initGridView() {

		gifts = App.list_gift;

		pull_gift.setOnHeaderRefreshListener(this);
		pull_gift.setOnFooterRefreshListener(this);
		// An empty list is created so case 1 of onPostExecute can addAll into it; the loading view
		// stays until that first page arrives.
		if (gifts == null) {
			gifts = new ArrayList<ResultsGift>();
			upData(1);
		} else {
			adapter = new GiftAdapter(context, gifts);
			gridView.setAdapter(adapter);
			loadView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 功能描述：获取数据
	 */
	public void upData(int page) {
		JSONObject data = new JSONObject();
		try {
			// App.rLogin must already hold the login result; the page number is sent as a string.
			data.put("token", App.rLogin.getToken());
			data.put("time", "0000-00-00 00:00:00");
			data.put("page", page + "");
			GiftAsyncTask asyncTask = new GiftAsyncTask();
			asyncTask.execute("https://appserver.carapp.example/app/present/presentinfo",
					data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request starts after a one-second delay, and the footer spinner closes as soon as it
		// is started, not when the reply arrives.
		pull_gift.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Pre-increment fetches the page after the last one, e.g. index 1 requests page 2.
				upData(++index);
				pull_gift.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 功能描述：下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pull_gift.postDelayed(new Runnable() {
			@Override
			public void run() {
				App.index = -1;
				// Resetting index to 1 makes onPostExecute treat the reply as a first page and
				// build a new adapter over the fresh list instead of appending.
				index = 1;
				gifts = new ArrayList<ResultsGift>();
				upData(1);
				pull_gift.onHeaderRefreshComplete(TimeUtil
						.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				pull_gift.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	class GiftAsyncTask extends BaseAsyncTask {
		HttpUtil util;
		List<ResultsGift> loaded;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				util = new HttpUtil();

				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result + "-----------------");
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						return 2;
					} else if (status == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("values");
						int length = jsonArray.length();
						if (length == 0) {
							return 0;
						} else {
							List<ResultsGift> list = new ArrayList<ResultsGift>();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject1 = (JSONObject) jsonArray
										.get(i);
								list.add(new ResultsGift(jsonObject1));
							}
							loaded = list;
							return 1;
						}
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
			switch (resultCode) {
			case -1:
				loadView.setText(R.string.check_the_network_connection);
				// A failed page 1 keeps index at 1; a failed later page steps back so the next
				// pull-up asks for the same page again.
				if (index > 1) {
					index--;
				}
				break;
			case 0:
				ShowToast("没有数据了");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					index--;
				}
				break;
			case 1:
				gifts.addAll(loaded);
				// Sharing the accumulated list lets a recreated fragment show it without a new
				// request.
				App.list_gift = gifts;
				if (index == 1) {
					adapter = new GiftAdapter(context, gifts);
					gridView.setAdapter(adapter);
					loadView.setVisibility(View.GONE);
				} else {
					adapter.notifyDataSetChanged();
				}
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
