/*
 * Sends the user's feedback text with the login token and shows whether it was accepted. After the
 * button press, blank input and a missing network are rejected at once; otherwise a new thread
 * posts the request and turns the response "status" into a message's what. mHandler, on the main
 * thread, shows success and closes the screen on 1, shows failure on 0 and ignores any other
 * value.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 意见反馈界面
 */
@ContentView(R.layout.activity_opinion)
public class OpinionActivity extends BaseActivity {

	@ViewInject(R.id.title_opinion)
	TitleBarView title;
	@ViewInject(R.id.et_opinion)
	EditText et_opinion;
	@ViewInject(R.id.btn_opinion)
	Button btn_opinion;

	String opinion;

	@OnClick({ R.id.btn_opinion })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_opinion:
			opinion = et_opinion.getText().toString();

			// Input that is only whitespace counts as empty and sends nothing.
			if (opinion.trim().equals("")) {
				ShowToast("意见反馈不能为空");
			} else {
				if (NetUtil.isNetworkAvailable(this)) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							new HttpUtil();
							try {
								JSONObject params = new JSONObject();
								params.put("token", App.rLogin.getToken());
								params.put("feedback", opinion);
								String result = HttpUtil.doPost("https://appserver.example/api/user/feedback", params.toString());

								if (result != null) {
									JSONObject jsonObject = new JSONObject(result);

									Message mMessage = new Message();
									// The status arrives as a string and is parsed to an int for
									// what: 1 means success and 0 failure.
									int temp = Integer.valueOf(jsonObject.getString("status"));
									mMessage.what = temp;

									mHandler.sendMessage(mMessage);
								} else {
									// A null response is logged and reported to the user as a failure.
									System.out.println("请检查网络连接情况！");
									mHandler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A JSON error is reported to the user as a failed submission.
								mHandler.sendEmptyMessage(0);
							}
						}
					}).start();

				} else {
					ShowToast(R.string.check_the_network_connection);
				}
			}

			break;
		}

	}

	/**
	 * Created on the main thread during field setup, so handleMessage runs there and can show
	 * toasts and call finish.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				ShowToast("意见反馈成功");
				finish();
				break;
			case 0:
				ShowToast("意见反馈失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void selfadaption(DimensUitl dimenUtil) {

		// DimensUitl sizes the edit text and button through getParamsByLinearLayout, with ratios
		// 0.4 and 0.08.
		et_opinion.setLayoutParams(dimenUtil.getParamsByLinearLayout(et_opinion, 0.4d));
		btn_opinion.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_opinion, 0.08d));

	}

	@Override
	public void init(Bundle savedInstanceState) {

		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("意见反馈");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
