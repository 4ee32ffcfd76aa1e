/*
 * Fetches a maintenance reminder and shows the next service mileage with its description. init
 * sets up the title bar and calls getMaintainanceInfo. That method reads the stored mainteid from
 * the "updevinfo" preferences, builds a JSON body with the login token and runs GetTask. GetTask
 * posts the body off the main thread, and its onPostExecute parses the reply into three text
 * views.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_reminder)
public class ReminderActivity extends BaseActivity {

	@ViewInject(R.id.title_reminder)
	TitleBarView title;

	@ViewInject(R.id.textView2)
	TextView mTextView1;
	@ViewInject(R.id.textView5)
	TextView mTextView2;
	@ViewInject(R.id.textView3)
	TextView mTextView3;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		getMaintainanceInfo();
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		title.setTvCenterText("保养提醒");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void getMaintainanceInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("updevinfo", MODE_PRIVATE);
		try {
			JSONObject params = new JSONObject();
			params.put("effect", "1");
			params.put("token", App.rLogin.getToken());
			// An absent mainteid is sent as an empty string.
			params.put("mainteid", sharedPreferences.getString("mainteid", ""));
			GetTask myTask = new GetTask();
			myTask.execute(
					"https://appserver.carapp.example/server/push/mainteinfo",
					params.toString());
		} catch (Exception e) {

		}
	}

	private void SetBack() {

	}

	class GetTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null reply from doPost is shown as a timeout.
			if (result == null) {
				ShowToast("网络连接超时");
			} else {

				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Status 0 shows the bad-login toast; status 1 fills the views unless
					// errorcode is "03"; any other status changes nothing.
					if (status == 0) {// 非法登录
						ShowToast("非法登录");
					} else if (status == 1
							&& !(jsonObject.has("errorcode") && jsonObject
									.getString("errorcode").equals("03"))) {
						// An empty nextmile hides the value and unit views, though their text is
						// still set below.
						if(jsonObject.getString("nextmile").length()==0||jsonObject.getString("nextmile").equals("")){
							mTextView3.setVisibility(View.INVISIBLE);
							mTextView1.setVisibility(View.INVISIBLE);
						}
						mTextView3.setText("km");
						mTextView1.setText(jsonObject.getString("nextmile"));
						mTextView2.setText(jsonObject.getString("msgdesc"));
					}
				} catch (JSONException e) {
					// A missing key such as msgdesc stops parsing there; views set before it keep
					// their new text.
					e.printStackTrace();
				}
			}
		}
	}
}
