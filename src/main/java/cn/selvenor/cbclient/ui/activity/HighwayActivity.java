/*
 * Lists highway-rescue numbers and dials one when its row is tapped. On init, GetTelTimeTask posts
 * the login token in the background. JsonTools turns the response's "helplist" array into maps,
 * and a SimpleAdapter binds each map's helpname and telephone into a list row.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.JsonTools;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_insurer)
public class HighwayActivity extends BaseActivity {
	
	@ViewInject(R.id.tel)
	private ListView mlistView;
	/**
	 * Backing list for the current adapter, replaced on each initListview call.
	 */
	List<Map<String, Object>> mListmaps;
	@ViewInject(R.id.title_about)
	TitleBarView mTitle;
	 private boolean flag = false;

	@Override
	public void init(Bundle savedInstanceState) {
		getTel();
		initTitleBar();
		
	}

	private void initTitleBar() {
		mTitle.setTvCenterText("高速公路救援电话");
		mTitle.setImgLeftResource(R.drawable.back);
		mTitle.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnItemClick(R.id.tel)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each item is one of the adapter's maps, and its "telephone" value is dialed directly via
		// ACTION_CALL.
		ListView listview = (ListView) parent;
		Map<String, Object> map = (Map<String, Object>) listview
				.getItemAtPosition(position);
		String num = (String) map.get("telephone");
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		startActivity(intent);
	}

	private void getTel() {
		try {
			JSONObject data = new JSONObject();
			data.put("effect", "1");
			data.put("token", App.rLogin.getToken());
			GetTelTimeTask mytask = new GetTelTimeTask();
			mytask.execute("https://api.example/service/callpolice/helptellist", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys map in order to R.id.name and R.id.number in the row layout. Each call installs a new
	 * adapter, replacing any earlier rows.
	 */
	private void initListview(List<Map<String, Object>> listMaps) {
		mListmaps = listMaps;
		SimpleAdapter SimpleAdapter = new SimpleAdapter(HighwayActivity.this,
				mListmaps, R.layout.item_baoan_list_tel, new String[] {
						"helpname", "telephone" }, new int[] { R.id.name,
						R.id.number });
		mlistView.setAdapter(SimpleAdapter);
	}
	/**
	 * Builds three identical placeholder rows.
	 */
	public void modelData(){
		List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String,Object> m = new HashMap<String, Object>();
			m.put("helpname", "江苏省");
			m.put("telephone", "99999");
			results.add(m);
		}
		initListview(results);
	}

	class GetTelTimeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the service address and params[1] is the JSON body with the token.
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// flag is never reassigned and stays false, so no placeholder rows are shown. Server data
			// fills the list only when status is 1 and there is no error code "03".
			if(flag){
				modelData();
			}
			super.onPostExecute(result);
			// A null result shows no message and leaves the list empty.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Status 0 shows a login toast and leaves the list as it was.
					if (status == 0) {
						ShowToast("非法登录");
					} else if (status == 1) {
						if (jsonObject.has("errorcode")
								&& jsonObject.getString("errorcode").equals(
										"03")) {
							return;
						}
						// The "helplist" array becomes one map per entry, keyed by that entry's
						// field names.
						List<Map<String, Object>> list = JsonTools.listKeyMaps(
								"helplist", result);
						initListview(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
