/*
 * Shows the previous day's income and eincome from the server, star ratings taken from App.rLogin,
 * and cumulative drive time, mileage and risk counts from the login result. init starts a worker
 * thread that posts the token and date. The thread hands the reply to mHandler, using the server
 * status as the message code, so the views are updated on the handler's thread.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName EarningsByYesterFragment
 * @Description  收益--昨日 fragment
 */
public class EarningsByYesterFragment extends BaseFragment {
	private View view;
	private String dataSting;
	/**
	 * loadData reads this, so init must have set it before loadData runs.
	 */
	ResultsLogin resultsLogin;
	@ViewInject(R.id.tv_earnings_drivetime)
	TextView tv_drivetime;
	@ViewInject(R.id.tv_earnings_drivemile)
	TextView tv_drivemile;
	@ViewInject(R.id.tv_earnings_risktimes)
	TextView tv_risktimes;
	@ViewInject(R.id.tv_yester_income)
	TextView tv_income;
	@ViewInject(R.id.tv_yester_eincome)
	TextView tv_eincome;
	@ViewInject(R.id.rating_drivetime)
	RatingBar rating_drivetime;
	@ViewInject(R.id.rating_drivemile)
	RatingBar rating_drivemile;
	@ViewInject(R.id.rating_risktimes)
	RatingBar rating_risktimes;

	/**
	 * msg.what carries the server status: 0 shows the illegal-login toast, 1 fills the views, and
	 * other values are ignored.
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
				System.out.println(str);
				try {
					// The ratings come from the login result, not from this reply.
					rating_drivetime.setRating(App.rLogin.getDrivetimeStar());
					rating_drivemile.setRating(App.rLogin.getDrivemileStar());
					rating_risktimes.setRating(App.rLogin.getRisktimesStar());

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
		view = inflater.inflate(R.layout.fragment_earnings_yester, null);
		return view;
	}

	@Override
	public void loadData() {
		tv_drivetime.setText("累计驾驶" + resultsLogin.getDrivetime() + "小时");
		tv_drivemile.setText("累计里程" + resultsLogin.getDrivemile() + "km");
		tv_risktimes.setText(resultsLogin.getRisktimes() + "次急刹/急加速");
	}

	@Override
	public void init() {
		resultsLogin = App.rLogin;
		if (NetUtil.isNetworkAvailable(getActivity())) {
			final Date nowdate = TimeUtil.longToDate(
					System.currentTimeMillis(), "yyyy-MM-dd");
			// Subtracting 86,400,000 ms from nowdate gives the previous day as yyyy-MM-dd.
			final String time = TimeUtil.longToString(
					nowdate.getTime() - (24 * 60 * 60 * 1000), "yyyy-MM-dd");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpUtil httputil = new HttpUtil();
						JSONObject json = new JSONObject();
						json.put("token", App.rLogin.getToken());
						json.put("time", time);
						String res = httputil.doPost("https://appserver.example/AppServer/income/timeincome", json.toString());
						
						// On a null reply no message is sent and the views stay as they are.
						if (res != null) {
							Message mms = new Message();
							JSONObject resJb = new JSONObject(res);
							// A non-numeric status throws inside the try and leads to the failure
							// toast.
							mms.what = Integer.valueOf(resJb.get("status")
									.toString());
							mms.obj = res;
							mHandler.sendMessage(mms);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The toast is posted through mHandler so it runs on the handler's thread,
						// not the worker.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast("获取收益数据失败");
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
