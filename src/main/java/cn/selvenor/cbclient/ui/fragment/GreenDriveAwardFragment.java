/*
 * Shows the user's green-driving reward totals and runs the apply and receive steps for that
 * reward. init creates one ProgressDialog and calls getGreenDriveData; its GreenDriveTask posts
 * the token, and a Gson parse of the reply fills greenDriveData. setData2View then fills the text
 * views and sets the action button from the btnstatus code. A click starts
 * ApplyGreenDriveAwardTask when btnstatus is "01" or empty, or ReceiveGreenDriveTask when it is
 * "03"; both post to one endpoint and differ only in ustatus. A successful apply opens the reward
 * list, and a successful receive stores the price in App.greenAward and reloads the data, so the
 * button follows the server's state.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.GreenDriveData;
import cn.selvenor.cbclient.bean.RewardAcceptData;
import cn.selvenor.cbclient.ui.activity.GreenDriveAwardListActivity;
import cn.selvenor.cbclient.ui.activity.GreenDriveRuleActivity;
import cn.selvenor.cbclient.util.HttpUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GreenDriveAwardFragment
 * @Description: 绿色驾驶奖励fragment
 */
public class GreenDriveAwardFragment extends BaseFragment {
	
	@ViewInject(R.id.tv_green_drive_award_rule)
	TextView tvGreenDriveAwardRule;
	
	@ViewInject(R.id.tv_green_drive_award)
	TextView tvGreenDriveAward;
	
	@ViewInject(R.id.tv_green_drive_award_detail)
	TextView tvGreenDriveAwardDetail;
	
	@ViewInject(R.id.tv_green_drive_award_receive)
	TextView tvGreenDriveAwardReceive;
	
	@ViewInject(R.id.tv_green_drive_award_remain)
	TextView tvGreenDriveAwardRemain;
	
	@ViewInject(R.id.tv_deal_green_drive_award_tip)
	TextView tvDealGreenDriveAwardTip;
	
	@ViewInject(R.id.tv_deal_green_drive_award)
	Button btnDealGreenDriveAward;
	
	private Context context;
	
	private View view;
	
	/**
	 * One dialog serves all three tasks; each onPostExecute dismisses it, and onDestroy nulls it,
	 * which the receive task checks before reloading.
	 */
	private ProgressDialog progressDialog = null; 
	
	/**
	 * Holds the last reply with status 1; it stays null until then, so clicks on the action button
	 * do nothing before a first successful load.
	 */
	private GreenDriveData greenDriveData;
	
	/**
	 * Set to true after a successful apply; it is public and no code in this class reads it.
	 */
	public boolean isNeedRederesh = false;
	
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_green_drive_award, null);
		return view;
	}

	@Override
	public void init() {
		// The activity itself is used because the ProgressDialog created next needs a
		// window-bearing context.
		context = this.getActivity();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取绿色驾驶奖励......");
		
		getGreenDriveData();
	}
	
	/**
	 * @Description: 请求绿色驾驶奖励数据，返回键可取消请求
	 */
	private void getGreenDriveData(){
		// The message is set again because the button actions reuse this dialog with their own
		// texts.
		progressDialog.setMessage("获取绿色驾驶奖励......");
		progressDialog.show();
		GreenDriveTask greenDriveTask = new GreenDriveTask();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		greenDriveTask.execute("https://appserver.carapp.example/app/drivedata/greendrive", jsonObject.toString());
		// The listener is attached after execute; back while the dialog shows cancels the task, so
		// its onPostExecute is skipped and greenDriveData stays as it was. Returning false lets
		// the dialog still close on back.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && greenDriveTask != null){
					greenDriveTask.cancel(true);
				}
				return false;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// progressDialog becomes null only in this branch, that is when it was showing at destroy
		// time.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@OnClick({ R.id.tv_green_drive_award_rule, R.id.tv_green_drive_award_detail,
				R.id.tv_deal_green_drive_award})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_green_drive_award_rule:  //点击跳到奖励规则界面
			Intent ruleIntent = new Intent(context,GreenDriveRuleActivity.class);
			startActivity(ruleIntent);
			break;
		case R.id.tv_green_drive_award_detail: //点击查看奖励详情
			Intent detailIntent = new Intent(context,GreenDriveAwardListActivity.class);
			startActivity(detailIntent);
			break;
		case R.id.tv_deal_green_drive_award: //执行相应动作
			if(greenDriveData != null){
				String btnStatus = greenDriveData.getBtnstatus();
				// An empty or null btnstatus is treated like "01", so an apply request is sent
				// even though setData2View leaves the button unchanged for it.
				if("01".equals(btnStatus) || TextUtils.isEmpty(btnStatus)){
					progressDialog.setMessage("正在申请......");
					progressDialog.show();
					ApplyGreenDriveAwardTask applyGreenDriveAwardTask = 
							new ApplyGreenDriveAwardTask();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("effect", "1");
						jsonObject.put("token", App.rLogin.getToken());
						// ustatus "0" asks to apply; the receive branch sends "1" to the same
						// endpoint.
						jsonObject.put("ustatus", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					applyGreenDriveAwardTask.execute("https://appserver.carapp.example/app/drivedata/rewardaccept"
							, jsonObject.toString());
				} else if("03".equals(btnStatus)){
					progressDialog.setMessage("正在领取......");
					progressDialog.show();
					ReceiveGreenDriveTask receiveGreenDriveTask = 
								new ReceiveGreenDriveTask();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("effect", "1");
						jsonObject.put("token", App.rLogin.getToken());
						jsonObject.put("ustatus", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					receiveGreenDriveTask.execute("https://appserver.carapp.example/app/drivedata/rewardaccept"
							, jsonObject.toString());
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: setData2View 
	 * @Description: 更新界面数据
	 * @return void
	 */
	public void setData2View(){
		// Requires greenDriveData to be non-null; GreenDriveTask calls this only after storing a
		// status-1 reply.
		tvGreenDriveAward.setText(greenDriveData.getTotalreward());
		tvGreenDriveAwardReceive.setText(greenDriveData.getReceivedcount());
		tvGreenDriveAwardRemain.setText(greenDriveData.getReservecount());
		tvDealGreenDriveAwardTip.setText(greenDriveData.getAcceptmsg());
		String btnStatus = greenDriveData.getBtnstatus();
		// "01" gives an enabled apply button, "02" a disabled one, "03" an enabled receive button
		// and "04" a disabled button with the success text; any other code leaves the button as it
		// was.
		if("01".equals(btnStatus)){
			btnDealGreenDriveAward.setEnabled(true);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_enable);
			btnDealGreenDriveAward.setText("立即申请");
		} else if("02".equals(btnStatus)){
			btnDealGreenDriveAward.setEnabled(false);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_unable);
			btnDealGreenDriveAward.setText("立即申请");
		} else if("03".equals(btnStatus)){
			btnDealGreenDriveAward.setEnabled(true);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_enable);
			btnDealGreenDriveAward.setText("立即领取");
		} else if("04".equals(btnStatus)){
			btnDealGreenDriveAward.setEnabled(false);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_unable);
			btnDealGreenDriveAward.setText("申请成功");
		}
	}
	
	/**
	 * @ClassName: GreenDriveTask 
	 * @Description: 查看绿色驾驶奖励后台线程
	 */
	class GreenDriveTask extends AsyncTask<String, String, String>{
		HttpUtil util;
		@Override
		protected String doInBackground(String... params) {
			util = new HttpUtil();
			String result = null;
			// The raw reply, null included, is passed unparsed to onPostExecute on the main
			// thread.
			result = HttpUtil.doPost(params[0], params[1]);
			Log.i("GreenDriveTask", "result==="+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// A null reply only closes the dialog; a parsed reply with a status other than 1 shows
			// the network error toast.
			if(result != null){
				Gson gson = new Gson();
				GreenDriveData data = gson.fromJson(result, GreenDriveData.class);
				int status = data.getStatus();
				if(1 == status){ //返回奖励
					greenDriveData = data;
					setData2View();
				}else{ //网络不稳定
					ShowToast("网络连接异常，请稍后再试");
				}
			}
		}
	}
	
	/**
	 * @ClassName: ApplyGreenDriveAwardTask
	 * @Description: 申请绿色驾驶奖励后台线程
	 */
	class ApplyGreenDriveAwardTask extends AsyncTask<String, String, String>{
		HttpUtil util;
		@Override
		protected String doInBackground(String... params) {
			util = new HttpUtil();
			String result = null;
			result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// The getActivity check skips starting the list screen and the toast once the fragment
			// is detached.
			if(result != null && getActivity() != null){
				Gson gson = new Gson();
				RewardAcceptData rewardAcceptData = gson.fromJson(result, RewardAcceptData.class);
				if(1 == rewardAcceptData.getStatus()){ //申请成功
					isNeedRederesh = true;
					Intent detailIntent = new Intent(context,GreenDriveAwardListActivity.class);
					startActivity(detailIntent);
				}else{ //网络不稳定
					ShowToast("网络连接异常，请稍后再试");
				}
			}
		}
	}
	
	/**
	 * @ClassName: ReceiveGreenDriveTask
	 * @Description: 领取绿色驾驶奖励 
	 */
	class ReceiveGreenDriveTask extends AsyncTask<String, String, String>{
		HttpUtil util;
		@Override
		protected String doInBackground(String... params) {
			util = new HttpUtil();
			String result = null;
			result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result != null){
				Gson gson = new Gson();
				RewardAcceptData rewardAcceptData = gson.fromJson(result, RewardAcceptData.class);
				if(1 == rewardAcceptData.getStatus()){ //领取成功
					App.greenAward = rewardAcceptData.getPrice();
					//重新查询接口，返回按钮状态
					if(progressDialog != null){
						getGreenDriveData();
					}
				}else{ //网络不稳定
					ShowToast("网络连接异常，请稍后再试");
				}
			}
		}
	}

}
