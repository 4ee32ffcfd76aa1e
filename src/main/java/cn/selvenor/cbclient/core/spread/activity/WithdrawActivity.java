/*
 * Collects the payee's name and Alipay account and submits a withdrawal of the full amount that
 * SpreadIncomeActivity passed in. The submit button is disabled while the request is in flight and
 * re-enabled on every failure path. On a status-1 response it sets
 * SpreadIncomeActivity.isNeedRefersh, opens WithdrawDetailActivity with the new record id and
 * finishes itself.
 */
package cn.selvenor.cbclient.core.spread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.spread.model.WithdrawDepositData;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现申请
 *
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity{
	@ViewInject(R.id.title_withdraw)
	TitleBarView title;
	@ViewInject(R.id.tv_withdraw_money)
	TextView tvWithdrawMoney;
	@ViewInject(R.id.et_withdraw_name)
	EditText etWithdrawName;
	@ViewInject(R.id.et_withdraw_zfb_account)
	EditText etWithdrawZfbAccount;
	@ViewInject(R.id.btn_commit_apply)
	Button btnCommitApply;
	
	/**
	 * Amount from the "unwithdrawMoney" extra, shown with a 元 suffix and sent unchanged as
	 * withdrawAmount; the user cannot edit it.
	 */
	private String unwithdrawMoney;
	private String name;
	private String zfbAccount;
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		unwithdrawMoney = getIntent().getStringExtra("unwithdrawMoney");
		tvWithdrawMoney.setText(new StringBuilder(String.valueOf(unwithdrawMoney)).append("元").toString());
	}

	/**
	 * 提交申请
	 * @param view
	 */
	@OnClick(R.id.btn_commit_apply)
	public void OnClick(View view){
		if(checkInfo()){
			// Disabled before sending so that repeated taps cannot submit the application twice;
			// the callback turns it back on unless the request succeeds.
			btnCommitApply.setEnabled(false);
			commitApply();
		}
	}

	private void commitApply() {
		HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
			jsonObject.put("token", App.rLogin.getToken());
			// The full passed-in amount is requested, and name and account are read from the edit
			// texts at send time.
			jsonObject.put("withdrawAmount", unwithdrawMoney);
			jsonObject.put("userName", etWithdrawName.getText().toString());
			jsonObject.put("alipayAccount", etWithdrawZfbAccount.getText().toString());
			jsonObject.put("effect", 1);
			params.addBodyParameter("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String url = "https://appserver.example/app/promotion/withdrawDeposit";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				btnCommitApply.setEnabled(true);
				ShowToast("提交失败，请检查网络后重试");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					Gson gson = new Gson();
					WithdrawDepositData dataResponse = gson.fromJson(info.result, WithdrawDepositData.class);
					// Only status 1 counts as success; a null parse result or any other status
					// re-enables the button and shows the server message or a fallback text.
					if(dataResponse != null && dataResponse.getStatus() == 1){
						//通知收入明细页刷新数据
						SpreadIncomeActivity.isNeedRefersh = true;
						//跳转到提现详情页
						Intent withdrawDetailIntent = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
						withdrawDetailIntent.putExtra("id", dataResponse.getId());
						// isWithdraw marks that the detail screen opens straight after a new
						// application; finish() then keeps this form off the back stack.
						withdrawDetailIntent.putExtra("isWithdraw", true);
						startActivity(withdrawDetailIntent);
						finish();
					}else{
						btnCommitApply.setEnabled(true);
						ShowToast(dataResponse != null ? dataResponse.getErrormsg() : "提交失败，请稍后重试");
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is reported like a failed submission so that the user can
					// retry.
					e.printStackTrace();
					btnCommitApply.setEnabled(true);
					ShowToast("提交失败，请稍后重试");
				}
			}
		});
	}
	
	/**
	 * Returns true only when both name and account are non-empty. Name is checked first so that
	 * only one toast shows, and both values are also stored in fields.
	 */
	private boolean checkInfo(){
		boolean bl = false;
		name = etWithdrawName.getText().toString();
		zfbAccount = etWithdrawZfbAccount.getText().toString();
		
		if(TextUtils.isEmpty(name)){
			ShowToast("请输入提现人姓名");
		}else if(TextUtils.isEmpty(zfbAccount)){
			ShowToast("请输入支付宝账号");
		}else{
			bl = true;
		}
		return bl;
	}
	
	private void initTitleBar(){
		title.setTvCenterText("提现");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
