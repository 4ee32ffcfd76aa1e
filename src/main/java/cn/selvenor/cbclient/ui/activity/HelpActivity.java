/*
 * Looks up road-assistance phone numbers for the user's city and shows them in two rows, one for
 * the insurer and one for highway rescue. init starts Baidu location, and each fix writes mCity
 * and calls getTel, which reduces the city to a province key and posts it with the login token
 * from a background GetTelTimeTask. The task's onPostExecute drives insure/insureNo and
 * high/highNo, which rewrite each row's texts, layout, icon and click handler. A city picked in
 * GetCity2Activity (request code 1) or a return from InsuranceListActivity (request code 2) comes
 * back through onActivityResult and re-runs getTel.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.core.roadhelp.InsurerActivity;
import cn.selvenor.cbclient.core.roadhelp.GetCity2Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

	@ViewInject(R.id.title_about)
	TitleBarView mTitle;
	/**
	 * Created and started in init; onDestroy stops it.
	 */
	LocationClient mLocClicent;
	MyLocationListenner myListener;
	/**
	 * City sent by getTel. The location listener or the picker result sets it; getTel turns null
	 * into a single space.
	 */
	String mCity;
	/**
	 * Located city after subStr, passed to the picker as "loccity". It stays "" when a fix carries
	 * no city.
	 */
	String mLoctionCity = "";
	@ViewInject(R.id.inturetip)
	TextView mInsuretip;
	@ViewInject(R.id.inturetel)
	TextView mInsuretel;
	@ViewInject(R.id.hightel)
	TextView mHightel;
	@ViewInject(R.id.hightip)
	TextView mHightip;
	@ViewInject(R.id.helptel)
	TextView mHelptel;
	@ViewInject(R.id.relayout3)
	RelativeLayout mHighwayOther;
	@ViewInject(R.id.relayout2)
	RelativeLayout mInsurerOther;
	@ViewInject(R.id.relayouthigh)
	RelativeLayout mHighway;
	@ViewInject(R.id.relayoutpolice)
	RelativeLayout mPolice;
	@ViewInject(R.id.relayouthelp)
	RelativeLayout mHelp;
	@ViewInject(R.id.relayoutinture)
	RelativeLayout mInsurer;
	@ViewInject(R.id.insureimg)
	ImageView mInsureimg;
	@ViewInject(R.id.highimg)
	ImageView mHighimg;
	@ViewInject(R.id.policetel)
	TextView mPolicetel;
	/**
	 * Nothing in the shown code reassigns it, so every response first puts both rows into their
	 * "none" state before applying the server data.
	 */
	private boolean flag = true;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
		mLocClicent = new LocationClient(this);
		myListener = new MyLocationListenner();
		// The listener is registered before start() so the first fix reaches it.
		mLocClicent.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Address data is requested because the listener reads the city name from each fix.
		option.setAddrType("all");

		mLocClicent.setLocOption(option);
		mLocClicent.start();
	}

	private void initTitleBar() {
		mTitle.setTvCenterText("报案救援");
		mTitle.setImgLeftResource(R.drawable.back);
		mTitle.setBackgroundColor(Color.parseColor("#bdd9e6"));
		mTitle.setLyLeftOnclickListener(mTitleclick);
		mTitle.setLyRightOnclickListener(mTitleclick);
	}

	/**
	 * Shared by both title-bar sides. Left closes the screen; right opens the city picker with
	 * request code 1, handled in onActivityResult.
	 */
	View.OnClickListener mTitleclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_titlebar_ly_left:
				finish();
				break;
			case R.id.common_titlebar_ly_right:
				Intent intent = new Intent(HelpActivity.this, GetCity2Activity.class);
				intent.putExtra("loccity", mLoctionCity);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * relayout2 and relayout3 open list screens, and the other four dial whatever number their
	 * TextView currently shows. high/highNo and insure/insureNo later set their own listeners on
	 * mHighway and mInsurer.
	 */
	@OnClick({ R.id.relayout2, R.id.relayouthigh, R.id.relayoutinture,
			R.id.relayoutpolice, R.id.relayouthelp, R.id.relayout3 })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.relayout2:
			Intent inten = new Intent(HelpActivity.this, InsurerActivity.class);
			startActivity(inten);

			break;
		case R.id.relayout3:

			Intent inten3 = new Intent(HelpActivity.this, HighwayActivity.class);
			startActivity(inten3);
			break;
		case R.id.relayouthigh:

			Intent inten1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mHightel.getText()));
			startActivity(inten1);

			break;

		case R.id.relayoutinture:

			Intent inten5 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mInsuretel.getText()));
			startActivity(inten5);
			break;
		case R.id.relayoutpolice:

			Intent inten2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mPolicetel.getText()));
			startActivity(inten2);
			break;
		case R.id.relayouthelp:

			Intent inten4 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mHelptel.getText()));
			startActivity(inten4);
			break;

		}

	}

	/**
	 * Cities other than the four listed are mapped to a province by CityUtil and cut to two
	 * characters. For example, a returned "江苏省" is sent as "江苏". The four listed names are sent
	 * unchanged.
	 */
	private void getTel() {
		if (mCity == null)
			mCity = " ";
		try {
			String province = mCity;
			if (!province.equals("上海") && !province.equals("北京") && !province.equals("天津") && !province.equals("重庆")) {
				province = CityUtil.getProvince(mCity);
				province = subStrPro(province);//判断省份
			}
			JSONObject data = new JSONObject();
			data.put("effect", "1");
			data.put("token", App.rLogin.getToken());
			data.put("city", province);
			GetTelTimeTask mytask = new GetTelTimeTask();
			mytask.execute("https://api.example/service/callpolice/queryphones", data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示高速公路救援电话
	 */
	public void high(String helpname, String telephone) {
		// Shows the name and number in the highway row, with 35sp number text placed below the
		// tip. The icon is pinned right at 50dp high. Tapping the row then dials the number.
		mHightip.setText(helpname);
		mHightel.setText(telephone);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(this, 35);
		params.addRule(RelativeLayout.BELOW, R.id.hightip);
		mHightel.setLayoutParams(params);
		mHightel.setTextSize(35);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 50));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.rightMargin = DensityUtil.dip2px(this, 12);
		mHighimg.setLayoutParams(params2);
		mHighimg.setImageResource(R.drawable.help_1);
		mHighimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mHighway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mHightel.getText()));
				// Request code 1 is shared with the city picker. onActivityResult acts on it only
				// when returned data carries a non-empty "city" extra.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 没有高速公路救援电话
	 */
	public void highNo() {
		// Replaces the number with a 15sp message and a forward arrow. Tapping the row now opens
		// the city picker instead of dialing. The text view's existing layout params are kept.
		mHightip.setText("高速公路救援电话");
		mHightel.setText("定位失败，请检查您手机的定位设置\n并开启或者受到选择您的城市");

		mHightel.setTextSize(15);
		mHightel.setPadding(0, DensityUtil.dip2px(this, 10), 0, 0);
		RelativeLayout.LayoutParams highimgparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		highimgparam.addRule(RelativeLayout.CENTER_VERTICAL);
		highimgparam.rightMargin = DensityUtil.dip2px(this, 35);
		highimgparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mHighimg.setLayoutParams(highimgparam);
		mHighimg.setImageResource(R.drawable.forward_white);

		mHighway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, GetCity2Activity.class);
				intent.putExtra("loccity", mLoctionCity);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 显示保险公司电话
	 */
	public void insure(String helpname, String telephone) {
		// Mirrors high for the insurer row; tapping the row dials the shown number directly.
		mInsuretip.setText(helpname);
		mInsuretel.setText(telephone);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(this, 35);
		params.addRule(RelativeLayout.BELOW, R.id.inturetip);
		mInsuretel.setLayoutParams(params);
		mInsuretel.setTextSize(35);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 50));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.rightMargin = DensityUtil.dip2px(this, 12);
		mInsureimg.setLayoutParams(params2);
		mInsureimg.setImageResource(R.drawable.help_1);
		mInsureimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mInsurer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mInsuretel.getText()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 没有保险公司电话
	 */
	public void insureNo() {
		// Rebuilds the number's layout with a top margin and white 15sp prompt text. Tapping the
		// row opens InsuranceListActivity with request code 2, and its return triggers a fresh
		// getTel.
		mInsuretip.setText("保险公司电话");
		RelativeLayout.LayoutParams insureparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		insureparam.leftMargin = DensityUtil.dip2px(getApplicationContext(), 35);
		insureparam.topMargin = DensityUtil.dip2px(getApplicationContext(), 15);
		insureparam.addRule(RelativeLayout.BELOW, R.id.inturetip);
		mInsuretel.setLayoutParams(insureparam);
		mInsuretel.setPadding(0, 0, 0, DensityUtil.dip2px(getApplicationContext(), 10));

		mInsuretel.setText("请您设置您的保险公司");
		mInsuretel.setTextColor(Color.parseColor("#ffffff"));
		mInsuretel.setTextSize(15);
		RelativeLayout.LayoutParams highimgparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		highimgparam.addRule(RelativeLayout.CENTER_VERTICAL);
		highimgparam.rightMargin = DensityUtil.dip2px(this, 35);
		highimgparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mInsureimg.setLayoutParams(highimgparam);
		mInsureimg.setImageResource(R.drawable.forward_white);
		mInsurer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, InsuranceListActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client ends the fixes that would otherwise keep calling getTel and updating
		// this screen's views.
		if (mLocClicent != null) {
			mLocClicent.stop();
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// With no city, the title reports failure, the highway row switches to picker mode,
			// and the query still runs with a blank city. Otherwise the suffix is stripped and the
			// city is shown in the title's right slot.
			mCity = location.getCity();
			if (mCity == null) {
				mTitle.setTvCenterText("定位失败");
				highNo();
				getTel();
			} else {
				mLoctionCity = subStr(location.getCity());
				mCity = subStr(mCity);
				mTitle.setRightImgText(R.drawable.help_0, mCity);
				getTel();

			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing happens when no data comes back.
		if (data != null) {
			if (requestCode == 1) {

				// A city from the picker replaces the located one. The title text is restored from
				// any "定位失败" state before the query re-runs.
				String result = data.getStringExtra("city");
				if (result != null && !result.equals("")) {
					mCity = result;
					mCity = subStr(mCity);
					mTitle.setTvCenterText("报案救援");
					mTitle.setRightImgText(R.drawable.help_0, mCity);
					getTel();
				}
			}
			// Any return from the insurer list re-queries, whatever the result code, as long as
			// data is present.
			if (requestCode == 2) {
				System.out.println("------------------requestCode=2");
				getTel();
			}
		}
	}

	/**
	 * Removes at most one suffix, checked in this order: "南京市" → "南京", "延边朝鲜族自治州" → "延边朝鲜族",
	 * "阿里地区" → "阿里". Any other name is returned unchanged. Callers pass non-null values.
	 */
	public String subStr(String city) {
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		} else {
			if (city.endsWith("自治州")) {
				city = city.substring(0, city.length() - 3);
			} else {
				if (city.endsWith("地区")) {
					city = city.substring(0, city.length() - 2);
				}
			}
		}
		return city;
	}
	
	/**
	 * Keeps the first two characters; shorter strings come back unchanged.
	 */
	public String subStrPro(String pro) {
		if(pro.length()>=2){
			pro = pro.substring(0, 2);
		}
		return pro;
	}

	class GetTelTimeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the service address and params[1] is the JSON body. A null result is
			// handled as a timeout in onPostExecute.
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (flag) {
				insureNo();
				highNo();
			}

			super.onPostExecute(result);
			// When the result is null, only a toast is shown, and both rows stay in the "none"
			// state set above.
			if (result == null) {
				ShowToast("网络连接超时");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Any status other than 0 or 1 leaves only the reset rows.
					if (status == 0) {
						ShowToast("非法登录");
					} else if (status == 1) {
						// Error code "03" ends handling with both rows still reset.
						if (jsonObject.has("errorcode")
								&& jsonObject.getString("errorcode").equals("03")) {
							return;
						}
						// If any of these four keys is missing, getString throws, and the catch
						// below leaves the reset rows in place.
						String insurance = jsonObject.getString("insurance");
						String telephone = jsonObject.getString("telephone");
						String helpname = jsonObject.getString("helpname");
						String helptel = jsonObject.getString("helptel");
						System.out.println(insurance + telephone + helpname + helptel);
						// The insurer is shown only when both name and number are non-empty and
						// neither is the literal quoted string "null".
						if (!(insurance == null || insurance.equals("")
								|| insurance.equals("\"null\"") || telephone == null
								|| telephone.equals("") || telephone.equals("\"null\""))) {// 判断第一个保险电话
							insure(insurance, telephone);
						} else {
							// A quoted-"null" insurer name returns early and skips the highway
							// check; the reset has already applied highNo.
							if(insurance.equals("\"null\"")){
								return ;
							}
							insureNo();
						}
						if (!(helpname == null || helpname.equals("") || helpname.equals("\"null\"")
								|| helptel == null || helptel.equals("") || helptel
									.equals("\"null\""))) {//判断第二个高速公路救援电话
							high(helpname, helptel);
						} else {
							// A quoted-"null" helpname skips this call, but the row is already in
							// that state from the reset.
							if(!helpname.equals("\"null\"")){
								highNo();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
