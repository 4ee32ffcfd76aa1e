/*
 * Shows the user's green driving award totals and runs a two-step apply-then-receive flow through
 * one action button. init builds a progress dialog shared by every request and starts
 * GreenDriveTask, which posts on a worker thread, parses the reply into greenDriveData, and calls
 * setData2View to fill the texts and set the button from its btnstatus. A click on the button
 * reads that same stored btnstatus to decide between an apply request and a receive request; both
 * go to one endpoint and differ only in "ustatus". A successful receive leaves the amount in
 * App.ubiGreenAward and fetches the state again, so the button moves on.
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
import cn.selvenor.cbclient.core.profit.model.GreenDriveData;
import cn.selvenor.cbclient.bean.RewardAcceptData;
import cn.selvenor.cbclient.core.profit.activity.GreenDriveAwardListActivity;
import cn.selvenor.cbclient.ui.activity.GreenDriveRuleActivity;
import cn.selvenor.cbclient.util.HttpUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绿色驾驶奖励
 */
public class UbiGreenDriveAwardFragment extends BaseFragment {

	private View view;
	private Context context;
	/**
	 * Each task's onPostExecute dismisses this dialog; onDestroy sets it to null only when it is
	 * still showing, and ReceiveGreenDriveTask checks for null before fetching again.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the last reply whose status was 1, and stays null until the first fetch succeeds; the
	 * action button ignores clicks while it is null.
	 */
	private GreenDriveData greenDriveData;
	/**
	 * Set to true only after a successful apply request.
	 */
	public boolean isNeedRederesh = false;
	@ViewInject(R.id.tv_deal_green_drive_award)
	Button btnDealGreenDriveAward;
	@ViewInject(R.id.tv_deal_green_drive_award_tip)
	TextView tvDealGreenDriveAwardTip;
	@ViewInject(R.id.tv_green_drive_award)
	TextView tvGreenDriveAward;
	@ViewInject(R.id.tv_green_drive_award_receive)
	TextView tvGreenDriveAwardReceive;
	@ViewInject(R.id.tv_green_drive_award_remain)
	TextView tvGreenDriveAwardRemain;
	@ViewInject(R.id.tv_green_drive_award_rule)
	TextView tvGreenDriveAwardRule;
	@ViewInject(R.id.tv_green_drive_award_detail)
	TextView tvGreenDriveAwardDetail;

	@Override
	public View getView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.fragment_ubi_green_drive_award, null);
		return view;
	}

	@Override
	public void init() {
		context = getActivity();
		// Needs the activity as its context, and must exist before getGreenDriveData runs because
		// that method shows it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("获取绿色驾驶奖励......");
		getGreenDriveData();
	}

	private void getGreenDriveData() {
		// The message is set again on each call because the click handler changes it to the apply
		// or receive text, and a successful receive comes back through this method.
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
		// doInBackground reads params[0] as the URL and params[1] as the JSON body.
		greenDriveTask
				.execute(
						"https://appserver.chebao.com.cn/CheBao/drivedata/greendrive",
						jsonObject.toString());

		// Installed on every fetch, replacing the previous listener, so the back key cancels the
		// latest fetch; returning false leaves the dialog's own back handling in place, and a
		// cancelled AsyncTask skips onPostExecute.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && greenDriveTask != null)
					greenDriveTask.cancel(true);
				return false;
			}
		});

	}

	/**
	 * doInBackground runs off the main thread; onPostExecute runs on the main thread, where it
	 * touches the dialog and the views.
	 */
	class GreenDriveTask extends AsyncTask<String, String, String> {
		HttpUtil util;

		/**
		 * 获取绿色驾驶
		 */
		protected String doInBackground(String... params) {

			util = new HttpUtil();
			String result = HttpUtil.doPost(params[0], params[1]);
			Log.i("GreenDriveTask", "result===" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog may already be null here if onDestroy ran while the request was in
			// flight.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				Gson gson = new Gson();
				GreenDriveData data = gson.fromJson(result, GreenDriveData.class);
				// Only status 1 counts as success. A null body or any other status shows the same
				// toast and keeps the previous greenDriveData and views.
				if (data != null && 1 == data.getStatus()) {
					greenDriveData = data;
					setData2View();
				} else {
					ShowToast("网络连接异常，请稍后再试");
				}
			} else {
				ShowToast("网络连接异常，请稍后再试");
			}
		}
	}

	/**
	 * xUtils routes clicks on these three ids here.
	 */
	@OnClick({ R.id.tv_green_drive_award_rule, R.id.tv_green_drive_award_detail,
			R.id.tv_deal_green_drive_award })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_green_drive_award_rule:
			Intent ruleIntent = new Intent(context,
					GreenDriveRuleActivity.class);
			startActivity(ruleIntent);
			break;
		case R.id.tv_green_drive_award_detail:
			Intent detailIntent = new Intent(context,
					GreenDriveAwardListActivity.class);
			startActivity(detailIntent);
			break;
		case R.id.tv_deal_green_drive_award:
			// No state has arrived yet, so the click does nothing.
			if (greenDriveData == null) {
				break;
			}
			String btnStatus = greenDriveData.getBtnstatus();
			// "01" or an empty status sends an apply request with ustatus "0", and "03" sends a
			// receive request with ustatus "1". For example, "03" posts effect "1", the token and
			// ustatus "1". "02" and "04" send nothing, and setData2View disables the button for
			// them.
			if ("01".equals(btnStatus)
					|| TextUtils.isEmpty(btnStatus)) {
				progressDialog.setMessage("正在申请......");
				progressDialog.show();
				ApplyGreenDriveAwardTask applyGreenDriveAwardTask = new ApplyGreenDriveAwardTask();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("effect", "1");
					jsonObject.put("token", App.rLogin.getToken());
					jsonObject.put("ustatus", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same endpoint as the receive request; only ustatus differs.
				applyGreenDriveAwardTask
						.execute(
								"https://appserver.chebao.com.cn/CheBao/drivedata/rewardaccept",
								jsonObject.toString());
			} else if ("03".equals(btnStatus)) {
				progressDialog.setMessage("正在领取......");
				progressDialog.show();
				ReceiveGreenDriveTask receiveGreenDriveTask = new ReceiveGreenDriveTask();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("effect", "1");
					jsonObject.put("token", App.rLogin.getToken());
					jsonObject.put("ustatus", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				receiveGreenDriveTask
						.execute(
								"https://appserver.chebao.com.cn/CheBao/drivedata/rewardaccept",
								jsonObject.toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 绿色驾驶->申请绿色驾驶奖励任务
	 */
	class ApplyGreenDriveAwardTask extends AsyncTask<String, String, String> {
		HttpUtil util;

		protected String doInBackground(String... params) {

			util = new HttpUtil();
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The getActivity check keeps startActivity from running once the fragment is
			// detached. Unlike the fetch task, a null body shows no toast.
			if (result != null && getActivity() != null) {
				Gson gson = new Gson();
				RewardAcceptData rewardAcceptData = gson.fromJson(result,
						RewardAcceptData.class);
				if (rewardAcceptData != null && 1 == rewardAcceptData.getStatus()) {
					// After a successful apply, the award list opens; greenDriveData is not
					// fetched again here.
					isNeedRederesh = true;
					Intent detailIntent = new Intent(context,
							GreenDriveAwardListActivity.class);
					startActivity(detailIntent);
				} else {
					ShowToast("网络连接异常，请稍后再试");
				}
			}
		}
	}

	/**
	 * 绿色驾驶->领取绿色驾驶奖励任务
	 */
	class ReceiveGreenDriveTask extends AsyncTask<String, String, String> {
		HttpUtil util;

		protected String doInBackground(String... params) {

			util = new HttpUtil();
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null body is dropped silently, as in the apply task.
			if (result != null) {
				Gson gson = new Gson();
				RewardAcceptData rewardAcceptData = gson.fromJson(result,
						RewardAcceptData.class);
				if (rewardAcceptData != null && 1 == rewardAcceptData.getStatus()) {
					// The received amount is left in App.ubiGreenAward for
					// UbiMainFragment.onResume to add once. While the dialog still exists, the state
					// is then fetched again so the button moves past "03".
					App.ubiGreenAward = rewardAcceptData.getPrice();
					if (progressDialog != null) {
						getGreenDriveData();
					}
				} else {
					ShowToast("网络连接异常，请稍后再试");
				}
			}
		}
	}

	/**
	 * Needs a non-null greenDriveData and is called only after a successful fetch. "01" and "03"
	 * enable the button, "02" and "04" disable it, and any other value leaves the button as it
	 * was.
	 */
	public void setData2View() {
		tvGreenDriveAward.setText(greenDriveData.getTotalreward());
		tvGreenDriveAwardReceive.setText(greenDriveData.getReceivedcount());
		tvGreenDriveAwardRemain.setText(greenDriveData.getReservecount());
		tvDealGreenDriveAwardTip.setText(greenDriveData.getAcceptmsg());
		String btnStatus = greenDriveData.getBtnstatus();
		if ("01".equals(btnStatus)) {// 申请
			btnDealGreenDriveAward.setEnabled(true);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_enable);
			btnDealGreenDriveAward.setText("立即申请");
		} else if ("02".equals(btnStatus)) {// 无可用UBI资金
											// 无法申请
			btnDealGreenDriveAward.setEnabled(false);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_unable);
			btnDealGreenDriveAward.setText("立即申请");

		} else if ("03".equals(btnStatus)) {// 领取UBI到个人账户
			btnDealGreenDriveAward.setEnabled(true);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_enable);
			btnDealGreenDriveAward.setText("立即领取");
		} else if ("04".equals(btnStatus)) {// 申请成功
			btnDealGreenDriveAward.setEnabled(false);
			btnDealGreenDriveAward.setBackgroundResource(R.drawable.green_drive_unable);
			btnDealGreenDriveAward.setText("申请成功");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing keeps the dialog window from outliving the fragment. Setting it to null also
		// stops a pending receive reply from fetching again.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
