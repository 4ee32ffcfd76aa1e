/*
 * Shows the previous day's income and eincome for the logged-in token. init posts the token and
 * date from a worker thread; mHandler receives the reply with the server status as its message
 * code and fills the two text views on its own thread.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName EarningsByYesterNoneFragment
 * @Description 收益--昨日 fragment
 */
public class EarningsByYesterNoneFragment extends BaseFragment {
	private View view;
	private String dataSting;
	@ViewInject(R.id.tv_yesternone_income)
	TextView tv_income;
	@ViewInject(R.id.tv_yesternone_eincome)
	TextView tv_eincome;

	/**
	 * Status 0 shows the illegal-login toast, status 1 parses income and eincome from the reply,
	 * and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ShowToast("非法登录");
				break;
			case 1:
				String str = msg.obj.toString();
				try {
					tv_income.setText(new JSONObject(str).getString("income")
							.toString());
					tv_eincome.setText(new JSONObject(str)
							.getString("eincome").toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_earnings_yester_none, null);
		return view;
	}

	@Override
	public void init() {
		if (NetUtil.isNetworkAvailable(getActivity())) {
			// Sends the previous day, as EarningsByYesterFragment does.
			final String time = TimeUtil.dateToString(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)),"yyyy-MM-dd");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpUtil httputil = new HttpUtil();
						JSONObject json = new JSONObject();
						json.put("token", App.rLogin.getToken());
						json.put("time", time);

						String res = httputil.doPost("https://appserver.example/AppServer/income/timeincome", json.toString());
						System.out.println(res);
						// Nothing is sent on a null response. Exceptions below show a toast,
						// leaving the views unchanged.
						if (res != null) {
							Message mms = new Message();
							JSONObject resJb = new JSONObject(res);
							// The status is read through its string form, so a non-integer value
							// reaches the catch below.
							mms.what = Integer.valueOf(resJb.get("status").toString());
							mms.obj = res;
							mHandler.sendMessage(mms);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The failure toast runs through mHandler rather than on the worker
						// thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast("获取收益失败");
							}
						});
					}
				}
			}).start();
		} else {
			ShowToast(R.string.check_the_network_connection);
		}
	}

}
