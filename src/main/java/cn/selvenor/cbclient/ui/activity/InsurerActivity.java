/*
 * Lists insurance companies with their phone numbers from the server and dials the one the user
 * taps. init starts GetTelTimeTask, which posts the token and "effect" in the background. Its
 * onPostExecute runs on the main thread and checks "status". For a status-1 reply without
 * errorcode "03", it converts "companylist" into maps through JsonTools and binds them with a
 * SimpleAdapter. Tapping a row reads that row's "telephone" value and starts a call.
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
public class InsurerActivity extends BaseActivity {

	@ViewInject(R.id.tel)
	private ListView mlistView;
	/**
	 * Rows currently bound to the list; each map is read by the keys "insurance" and "telephone".
	 */
	private List<Map<String,Object>> mListmaps;
	@ViewInject(R.id.title_about)
	TitleBarView mTitle;
	
	/**
	 * flag is never set, so the sample rows from modelData are not shown. The list is filled only
	 * by a status-1 reply without errorcode "03".
	 */
	private boolean flag = false;

	@Override
	public void init(Bundle savedInstanceState) {
		getTel();
		initTitleBar();
	}

	private void initTitleBar() {
		mTitle.setTvCenterText("保险公司电话");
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
		ListView listview = (ListView) parent;
		// getItemAtPosition returns the map from mListmaps that SimpleAdapter is bound to.
		Map map = (Map) listview.getItemAtPosition(position);
		String num = (String) map.get("telephone");
		// ACTION_CALL places the call directly rather than opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		startActivity(intent);
	}

	private void getTel() {
		JSONObject data = null;
		try {
			data = new JSONObject();
			// Request body: "effect" set to "1" and the login token.
			data.put("effect","1");
			data.put("token", App.rLogin.getToken());
			GetTelTimeTask mytask = new GetTelTimeTask();
			mytask.execute("https://appserver.autoservice.example/AppServer/callpolice/insurancelist", data
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListview(List<Map<String,Object>> list) {
		mListmaps = list;
		// Each map's "insurance" value fills R.id.name and its "telephone" value fills
		// R.id.number.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this,mListmaps,R.layout.item_baoan_list_tel,
				new String[]{"insurance","telephone"},new int[]{R.id.name,R.id.number});
		mlistView.setAdapter(simpleAdapter);
	}

	/**
	 * Builds three identical placeholder rows and binds them through the same initListview path.
	 */
	public void modelData() {
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<3;i++)
		{
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("insurance", "中国人保");
			map.put("telephone", "99999");
			list.add(map);
		}
		initListview(list);
	}
	
	class GetTelTimeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Returns the raw reply or null; all parsing is done later on the main thread.
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(flag) {
				modelData();
			}
			super.onPostExecute(result);
			// A null reply shows nothing, not even a toast.
			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Status 0 shows a toast, and errorcode "03" returns early. In both cases the
					// list stays empty.
					if (status == 0) {
						ShowToast("非法登录");
					}
					else if(status == 1)
					{
						if (jsonObject.has("errorcode")) {
							if (jsonObject.getString("errorcode").equals("03")) {
								return;
							}
						}
						// JsonTools.listKeyMaps reads the "companylist" array from the raw reply
						// to build the row maps.
						List<Map<String,Object>> list = JsonTools.listKeyMaps("companylist", result);
						initListview(list);
					}
				} catch (JSONException e) {
					// Parse errors are only printed, and the list stays empty.
					e.printStackTrace();
				}

			}
		}
	}
}
