/*
 * Loads one order's details by the id passed in the intent and fills a header of text views plus a
 * list of insurance lines. init shows a progress dialog and calls requestData, which builds the
 * JSON body and hands it to getData. getData posts the body on a worker thread and sends the raw
 * reply to mHandler, with message.what taken from the reply's status and arg1 set to the request
 * type. On the main thread the handler sends status 1 to HandlerResponse, which parses the
 * company, receiver and insurance sections into the views. The dialog is then closed for every
 * message.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.title_order_detail)
	TitleBarView title;

	@ViewInject(R.id.order_detail_list)
	ListView mListView;
	@ViewInject(R.id.adress_man)
	TextView mRecName;
	@ViewInject(R.id.insstaus)
	TextView mInsstaus;
	@ViewInject(R.id.insmail)
	TextView mMial;
	@ViewInject(R.id.adress_detail)
	TextView mRecAdress;
	@ViewInject(R.id.adress_tel)
	TextView mRecTel;
	@ViewInject(R.id.insdisnum)
	TextView mInsdis;
	@ViewInject(R.id.insname)
	TextView mInsName;
	@ViewInject(R.id.orderid)
	TextView mOrderId;

	private List<Map<String, Object>> mListmaps;
	private ProgressDialog progressDialog;
	/**
	 * These are compared with message.what, which getData fills from the server's status: status 0
	 * means ERROR, 1 means a detail reply, and any other status falls to default and only closes
	 * the dialog.
	 */
	private final int ERROR = 0;
	private final int ORDERDETAILBACK = 1;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, and handleMessage can touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				ShowToast("没有数据了");
				break;
			case ORDERDETAILBACK:
				// msg.obj holds the full response string, and arg1 carries the request type that
				// HandlerResponse checks.
				String str = msg.obj.toString();
				System.out.println(str);
				HandlerResponse(str, msg.arg1);
				break;
			default:
				break;
			}
			// Runs after every case, unknown statuses included, so any message closes the dialog.
			finishProgress();
		}

	};

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();

		// Shown before the request. It is closed by the handler, by the catch below if building
		// the request body fails, or directly when there is no network.
		progressDialog = initProgressDialog(this, 0, "正在获取信息...");

		progressDialog.show();

		try {

			// The id is shown in mOrderId right after the request starts, so it is visible while
			// the reply is pending.
			String orderid = getIntent().getStringExtra("order_id");
			requestData(orderid);
			mOrderId.setText(orderid);

		} catch (JSONException e) {
			e.printStackTrace();
			ShowToast("数据异常！");
			finishProgress();
		}

	}

	private void initTitleBar() {
		title.setTvCenterText("安全驾驶奖励计划详情");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Binds each map's insname, instype and insprice values to the three text views of one item
	 * row; the list is also kept in mListmaps.
	 */
	private void initListview(List<Map<String, Object>> list) {

		mListmaps = list;
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, mListmaps,
				R.layout.item_baoan_list_order_price, new String[] { "insname",
						"instype", "insprice" }, new int[] { R.id.insname,
						R.id.instype, R.id.insprice });
		mListView.setAdapter(simpleAdapter);
	}

	/**
	 * Builds five rows: three identical items, one with a type value, and a total row with an
	 * empty name, then binds them.
	 */
	public void modelData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("insname", "交强险");
			map.put("instype", "");
			map.put("insprice", "450.00元");
			list.add(map);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("insname", "车身划痕险");
		map.put("instype", "2000");
		map.put("insprice", "450.00元");
		list.add(map);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("insname", "");
		map2.put("instype", "总计：");
		map2.put("insprice", "450.00元");
		list.add(map2);
		initListview(list);
	}

	private void requestData(String strOrderid) throws JSONException {

		JSONObject object = new JSONObject();
		// The body carries effect, the login token and the order id; a JSONException from any put
		// reaches the catch in init.
		object.put("effect", "1");
		object.put("token", App.rLogin.getToken());
		object.put("order_id", strOrderid);
		getData(object.toString(),
				"https://www.carapp.example/?m=ApiForApp&a=getOrder",
				ORDERDETAILBACK);
	}

	/**
	 * date is the JSON body, strurl the endpoint, and itype the tag copied into arg1 for the
	 * handler.
	 */
	private void getData(final String date, final String strurl, final int itype) {

		// When there is no network, no thread starts and the dialog is closed here instead.
		if (NetUtil.isNetworkAvailable(OrderDetailActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String responsekey = HttpUtil.doPost(strurl, date);
						// A null response or any exception posts ERROR, so the handler shows a
						// toast and closes the dialog.
						if (responsekey == null) {
							mHandler.sendEmptyMessage(ERROR);
							return;
						} else {
							JSONObject jsonObject = new JSONObject(responsekey);
							Message message = new Message();

							// status must read as an integer; otherwise the exception is caught
							// and ERROR is posted.
							message.what = Integer.valueOf(jsonObject
									.get("status").toString());// 判断返回数据是否异常
							message.obj = responsekey;
							message.arg1 = itype;
							mHandler.sendMessage(message);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(ERROR);

					}
				}
			}).start();
		} else {
			ShowToast(R.string.check_the_network_connection);
			finishProgress();
		}

	}

	private void HandlerResponse(String strjson, int itype) {
		try {

			JSONObject json = new JSONObject(strjson);
			// Only type 1 is parsed, which matches ORDERDETAILBACK, the type that requestData
			// sends.
			if (itype == 1) {
				JSONObject comjson = json.getJSONObject("company");
				mInsName.setText("承保公司：" + comjson.getString("company_name"));
				mInsstaus.setText(comjson.getString("order_status"));
				mMial.setText(" 安全驾驶里程：" + comjson.getString("mileage")+"KM");
				// company_pre is shown with a percent sign appended, e.g. "15" becomes "15%".
				mInsdis.setText(comjson.getString("company_pre") + "%");
				JSONObject recjson = json.getJSONObject("receiver");
				// Receiver fields are filled only when receiver_status is the string "1";
				// otherwise those views keep their layout text.
				if(recjson.getString("receiver_status").equals("1")){
					mRecName.setText(" 收货人："+recjson.getString("order_receiver_name"));
					mRecTel.setText(recjson.getString("order_receiver_phone"));
					mRecAdress.setText("收货地址："+recjson.getString("order_receiver_address"));
				}
				
				JSONArray insarray = json.getJSONArray("insurance");
				// An empty insurance array leaves the list without an adapter.
				if (insarray.length() > 0) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					// When the company price is empty, item prices are shown as sent; otherwise
					// "元" is appended, e.g. "450.00" becomes "450.00元".
					if(comjson.getString("price").equals("")){
						for(int i=0;i<insarray.length();i++){
							JSONObject tempjson = (JSONObject) insarray.get(i);
							Map<String, Object> map2 = new HashMap<String, Object>();
							map2.put("insname", tempjson.getString("name"));
							map2.put("instype", tempjson.getString("type"));
							map2.put("insprice", tempjson.getString("price"));
							list.add(map2);
						}
					}else {
						for(int i=0;i<insarray.length();i++){
							JSONObject tempjson = (JSONObject) insarray.get(i);
							Map<String, Object> map2 = new HashMap<String, Object>();
							map2.put("insname", tempjson.getString("name"));
							map2.put("instype", tempjson.getString("type"));
							map2.put("insprice", tempjson.getString("price")+"元");
							list.add(map2);
						}
					}
					initListview(list);
				}
			}
		} catch (JSONException e) {
			// A missing key stops parsing at that point; views set before it keep their new text.
			e.printStackTrace();
		}

	}

	/**
	 * Called from several paths; it cancels only a dialog that is showing, so a second call does
	 * nothing.
	 */
	private void finishProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
}
