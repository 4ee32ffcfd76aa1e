/*
 * Shows company names and phone numbers fetched from the server and lets the user dial one of
 * them. init starts GetInsureListTask, which posts the login token; on a status 1 reply without
 * errorcode 03, the companylist array becomes maps that initListview binds to the rows. Tapping a
 * row starts an ACTION_CALL to that row's number and stores the company and phone as the RESULT_OK
 * result, which RoadHelpActivity reads when this screen finishes.
 */
package cn.selvenor.cbclient.core.roadhelp;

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
public class InsurerActivity extends BaseActivity
{

	@ViewInject(R.id.title_about)
	TitleBarView mTitle;
	@ViewInject(R.id.tel)
	private ListView mlistView ; // 保险列表的
	/**
	 * Replaced wholesale by each initListview call; it is the same list the adapter reads.
	 */
	private List<Map<String, Object>> mListmaps; // 数据源
	/**
	 * When true, onPostExecute first binds three identical local rows from modelData; a
	 * successfully parsed server list then rebinds over them.
	 */
	private boolean flag = false; 
	@Override
	public void init(Bundle arg0)
	{
		// This only starts the background request, so the title bar is set up before any reply can
		// arrive on the UI thread.
		getInsuranceList();
		initTitleBar();
	}
	
	private void initTitleBar()
	{
		mTitle.setTvCenterText("保险公司电话");
		mTitle.setImgLeftResource(R.drawable.back);
		mTitle.setLyLeftOnclickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	
	@OnItemClick(R.id.tel)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView listview = (ListView) parent; 
		Map<String,Object> map = (Map<String, Object>) listview.getItemAtPosition(position);
		String company = (String) map.get("insurance");
		String phone = (String) map.get("telephone");
		// 打电话
		Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:"+phone));
		startActivity(intent);
		
		// The result is set after each tap without finishing the screen, so a later tap overwrites
		// it and the caller receives the last tapped row.
		Intent intent1 = new Intent();
		intent1.putExtra("company",company);
		intent1.putExtra("phone",phone);
		this.setResult(RESULT_OK, intent1);
	}
	
	/**
	 * 获取汽车保险列表
	 */
	private void getInsuranceList()
	{
		// Any exception while building the body or starting the task is printed, and the list
		// stays empty.
		try
		{
			JSONObject data = new JSONObject();
			data.put("effect", "1");
			data.put("token", App.rLogin.getToken());
			GetInsureListTask getInsureListTask = new GetInsureListTask();
			getInsureListTask.execute("https://appserver.example/app/callpolice/insurancelist", data.toString());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 填充listview数据
	 */
	private void initListview(List<Map<String, Object>> list)
	{
		mListmaps = list;
		// The keys insurance and telephone fill R.id.name and R.id.number in that order, so each
		// map from the server must use exactly those keys.
		SimpleAdapter mAdapter = new SimpleAdapter(this, mListmaps,
				R.layout.item_baoan_list_tel, new String[]
				{ "insurance", "telephone" }, new int[]
				{ R.id.name, R.id.number });
		mlistView.setAdapter(mAdapter);
		
	}
	
	
	
	
	public void modelData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<3;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("insurance","中国人保");
			map.put("telephone", "99999");
			list.add(map);
		}
		initListview(list);
	}
	
	/**
	 *  获取汽车保险列表
	 */
	class GetInsureListTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if(flag)
				modelData();
			super.onPostExecute(result);

			// A null reply leaves the list as it is and shows no message.
			if (result != null)
			{
				try
				{
					// Json的解析类对象
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");

					// Status 0 shows an illegal-login toast, status 1 with errorcode 03 does
					// nothing, and any other status is ignored; a missing status key throws and is
					// caught below.
					if (status == 0)
					{
						ShowToast("非法登录");
					}
					else if (status == 1)
					{
						if (jsonObject.has("errorcode")
								&& jsonObject.getString("errorcode").equals(
										"03"))
						{
						}
						else
						{
							List<Map<String, Object>> list = JsonTools.listKeyMaps(
									"companylist", result);
							initListview(list);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
