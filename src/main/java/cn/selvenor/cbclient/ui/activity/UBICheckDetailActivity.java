/*
 * Shows the fault codes recorded for one day. init sets the title and a count of "0", posts the
 * login token and the "date" intent extra to the fault-info endpoint, and shows a progress dialog.
 * CheckDetailAsyncTask parses the reply off the main thread into faultList, mStrNum and mStrTime
 * and returns a code: -1 for network or parse trouble, 0 for no faults, 1 for data, 2 for an
 * invalid login. onPostExecute turns that code into the list, a no-fault view or a toast, then
 * closes the progress dialog.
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
import cn.selvenor.cbclient.adapter.UBICheckDetailAdapter;
import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车况检查
 */
@ContentView(R.layout.activity_ubi_car_condition_detail)
public class UBICheckDetailActivity extends BaseActivity {

	/**	车宝UBI	*/
	@ViewInject(R.id.title_ubi_check_detail)
	TitleBarView title;
	/**	故障个数	*/
	@ViewInject(R.id.errornum)
	TextView errornum;
	/** 生成时间	*/
	@ViewInject(R.id.generationtime)
	TextView time;
	/**	车况检查	*/
	@ViewInject(R.id.check_ubi_detail_list)
	ListView checkDetailListView;

	/**	没有故障提示	*/
	@ViewInject(R.id.no_error)
	TextView noerror;
	/**	故障个数布局	*/
	@ViewInject(R.id.error_num_layout)
	RelativeLayout errorNumBg;


	/** 车况检查适配器	 	*/
	UBICheckDetailAdapter adapter = null;

	/** 有故障信息 	*/
	List<ResultsFaultInfo> faultList = new ArrayList<ResultsFaultInfo>();

	/** 进度框 		*/
	private ProgressDialog progressDialog;

	//故障个数
	private String mStrNum="0";
	/**
	 * mStrNum and mStrTime are written by the background task and shown in onPostExecute.
	 */
	private String mStrTime="";
	
	@Override
	public void init(Bundle savedInstanceState) {

		initTitleBar(0);
		Init();
		upData(getIntent().getStringExtra("date"));

		progressDialog = initProgressDialog(this, 0, "正在获取故障信息...");
		progressDialog.show();

	}

	/**
	 * 初始化故障数量背景等
	 */
	private void Init()
	{

		errornum.setText(mStrNum);

	}

	/**
	 * 初始化titlebar
	 * @param iTopic
	 */
	private void initTitleBar(int iTopic)
	{
		String strTitle="车宝UBI";
		title.setTvCenterText(strTitle);
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}
	/**
	 * 发送网络请求
	 */
	public void upData(String querydate)
	{
		try
		{
			JSONObject data = new JSONObject();
			// "effect" is sent as the string "1". The token comes from App.rLogin, which must
			// already be set by login.
			data.put("effect",1+"");
			data.put("token", App.rLogin.getToken());
			data.put("querydate",querydate);
			CheckDetailAsyncTask detailAsyncTask = new CheckDetailAsyncTask();
			detailAsyncTask.execute("https://appserver.carapp.example/app/drivedata/fcodeinfo", data.toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class CheckDetailAsyncTask extends BaseAsyncTask
	{
		HttpUtil util ;
		@Override
		protected Integer doInBackground(String... params)
		{
			try
			{
				util = new HttpUtil();
				//字符串形式的JSONObject
				String result = HttpUtil.doPost(params[0], params[1]);
				System.out.println(result+"-----------------");
				if (result == null)
				{
					// 网络出问题了
					return -1;
				}

				// 将result转成JSONObject
				JSONObject jsonObject = new JSONObject(result);
				//status状态 1 为登陆成功  0 为登陆失败
				int status = jsonObject.getInt("status");
				// Status 0 returns 2. Status 1 with errorcode "03" returns 0, and with any other
				// errorcode returns -1. Any other status also returns -1.
				if (status == 0)
				{
					//非法登陆
					return 2;
				}else if (status == 1)
				{
					if (jsonObject.has("errorcode"))
					{
						String error=jsonObject.getString("errorcode");
						if (error.equals("03"))
						{
							return 0;
						}
						else
						{
							return -1;
						}
					}
					JSONArray jsonArray = jsonObject.getJSONArray("fcodeinfo");
					// The count and date shown come from the server, not from the size of
					// faultList.
					mStrNum = jsonObject.getString("fcodecount");
					mStrTime = jsonObject.getString("querydate");
					int length = jsonArray.length();
					// An empty array is shown as no faults, whatever fcodecount says.
					if(length ==0 ) return 0;
					for (int i = 0; i < length; i++)
					{
						// Each entry is wrapped in a ResultsFaultInfo with a second argument of 1.
						// The list is filled here and passed to the adapter only in onPostExecute.
						JSONObject jsonObject2 = (JSONObject) jsonArray
								.get(i);
						ResultsFaultInfo info = new ResultsFaultInfo(
								jsonObject2, 1);
						faultList.add(info);
					}
					return 1;
				} else
				{
					return -1;
				}

			} catch (JSONException e)
			{
				// Malformed JSON or a missing key falls through to -1, which is shown as a network
				// error.
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer resultCode)
		{
			super.onPostExecute(resultCode);
			// A code outside -1 to 2 changes nothing, but the progress dialog is still closed
			// below.
			switch (resultCode)
			{
				case -1:
					// 网络连不上
					ShowToast(R.string.check_the_network_connection);
					break;
				case 0:
					//加载数据为空
					time.setVisibility(View.INVISIBLE);
					noerror.setVisibility(View.VISIBLE);
					errorNumBg.setBackgroundResource(R.drawable.no_error_splash);
					break;
				case 1:
					//加载数据
					errornum.setText(mStrNum);
					time.setText(mStrTime);
					// A new adapter is built over faultList; the task runs once per init.
					adapter = new UBICheckDetailAdapter(getApplicationContext(),faultList);
					checkDetailListView.setAdapter(adapter);

					//加载数据成功

					break;
				case 2:
					//非法登陆
					ShowToast("非法登录");
					break;

			}
			if (progressDialog.isShowing())
				progressDialog.cancel();
		}
	}
}
