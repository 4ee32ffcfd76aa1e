/*
 * Lets the user dial one of four numbers shown on screen, with two of them filled in for the
 * user's city. init starts Baidu location; the listener trims the located city, records success in
 * locFlag and calls getRoadHelp, which maps non-municipal cities to a two-character province and
 * posts it with the login token. GetRoadHelpTask then fills the insurance and highway text views,
 * and each row dials whatever its view currently shows. The title's right button opens
 * GetCity2Activity to pick a city by hand, and the choose-other label opens InsurerActivity.
 * onActivityResult applies either result, and onDestroy stops the location client.
 */
package cn.selvenor.cbclient.core.roadhelp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_road_help)
public class RoadHelpActivity extends BaseActivity
{

	@ViewInject(R.id.title_road_help)
	TitleBarView mTitle;
	@ViewInject(R.id.tv_insurance_label)
	TextView tv_insurance_label;
	@ViewInject(R.id.rl_emergency)
	RelativeLayout rl_emergency;
	@ViewInject(R.id.rl_police)
	RelativeLayout rl_police;
	@ViewInject(R.id.rl_insurance)
	RelativeLayout rl_insurance;
	@ViewInject(R.id.rl_highway)
	RelativeLayout rl_highway;
	@ViewInject(R.id.tv_emergency_call)
	TextView tv_emergency_call;
	@ViewInject(R.id.tv_police_call)
	TextView tv_police_call;
	@ViewInject(R.id.tv_insurance_call)
	TextView tv_insurance_call;
	@ViewInject(R.id.tv_highway_province)
	TextView tv_highway_province;
	@ViewInject(R.id.tv_highway_call)
	TextView tv_highway_call;
	@ViewInject(R.id.tv_choose_other)
	TextView tv_choose_other;

	//定位相关
	LocationClient mLocClicent;
	MyLocationListenner myListener;
	/**
	 * True after a located city or a manual pick and false after a failed fix; only the highway
	 * row checks it before dialing.
	 */
	private boolean locFlag = false; // 定位成功标志
	/**
	 * Holds the trimmed city from location or the picker, or a single space after a failed fix.
	 * getRoadHelp, the picker's loccity extra and the reply handler's province lookup all read it.
	 */
	String mCity;
	String mProvince;
	
	@Override
	public void init(Bundle arg0)
	{
		initTitleBar();
		startLocation();	
	}
	
	
	
	/**
	 * Shared by both sides of the title bar and dispatched by view id: the left side closes the
	 * screen, and the right side or its text opens the city picker with the current city.
	 */
	View.OnClickListener mTitleclick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.common_titlebar_ly_left:
				finish();
				break;
			case R.id.common_titlebar_ly_right:
			case R.id.common_titlebar_tv_right1:
				Intent intent = new Intent(RoadHelpActivity.this,GetCity2Activity.class);
				intent.putExtra("loccity", mCity);
				startActivityForResult(intent,MANUAL_LOCATION);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Request codes that let onActivityResult tell the city picker's result apart from the company
	 * picker's.
	 */
	private static final int MANUAL_LOCATION = 1;
	private static final int CHOOSE_COMPANY =2;
	private void initTitleBar()
	{
		mTitle.setTvCenterText("道路救援");
		mTitle.setImgLeftResource(R.drawable.back);
		mTitle.setBackgroundColor(Color.parseColor("#bdd9e6"));
		mTitle.setLyLeftOnclickListener(mTitleclick);
		// 手动定位
		mTitle.setLyRightOnclickListener(mTitleclick);
	}
	
	/**
	 * Clicks arrive only from views whose ids are listed here. A case below matches only when its
	 * R.id value is one of these.
	 */
	@OnClick({R.id.rl_emergency, R.id.rl_police, R.id.rl_insurance, R.id.rl_highway, R.id.tv_choose_other,
			R.id.onclick_spare_4, R.id.onclick_spare_5, R.id.onclick_spare_6, R.id.onclick_spare_7})
	public void onclick(View v){
		switch (v.getId())
		{
		// Each number is read from its text view at click time, so it follows the latest server
		// reply or company pick.
		case R.id.rl_emergency:  //rl_emergency
			// 打电话
			Intent em_intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+tv_emergency_call.getText()));
			startActivity(em_intent);
			break;
		case R.id.rl_police: // 报警电话 rl_police
			Intent pl_intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+tv_police_call.getText()));
			startActivity(pl_intent);
			break;
		case R.id.rl_insurance: // 保险公司电话 rl_insurance
			Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+tv_insurance_call.getText()));
			startActivity(intent);
			break;
		// Without a fix or a manually picked city the highway number has been cleared, so this tap
		// does nothing.
		case R.id.rl_highway: // 高速救援 rl_highway // 未定位成功，不能点击此控件拨号
			// 定位成功标志
			if(locFlag){
				// 打电话
				Intent highway_intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:"+tv_highway_call.getText()));
				startActivity(highway_intent);
			}
			else{
				// NO OP
			}
			break;
		
		// 点击选择其他，跳转到选择保险公司界面
		case R.id.tv_choose_other:
			Intent choose_intent = new Intent(this,InsurerActivity.class);
			startActivityForResult(choose_intent, CHOOSE_COMPANY);
			break;
			
		default:
			break;
		}
	}
	
	
	//启动百度定位
	public void startLocation(){
		mLocClicent = new LocationClient(this);
		myListener = new MyLocationListenner();
		// The listener is registered before start is called so that no fix arrives unheard;
		// address type all asks for the city and province names that the listener reads.
		mLocClicent.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClicent.setLocOption(option);
		mLocClicent.start();
	
	}
	
	/**
	 * 获取道路救援电话
	 */
	private void getRoadHelp(String city){
		try
		{
			// The four municipalities are sent unchanged. Any other city is replaced by CityUtil's
			// province and cut by subStrPro, so a three-character result such as 广东省 is sent as
			// 广东.
			if(!(city.equals("上海") || city.equals("北京") || city.equals("天津") || city.equals("重庆"))){
				// city需剪切
				city = CityUtil.getProvince(city);
				city = subStrPro(city);
			}
			
			JSONObject data = new JSONObject();
			data.put("effect", "1");
			data.put("token", App.rLogin.getToken());
			data.put("city", city);
			GetRoadHelpTask getRoadHelpTask = new GetRoadHelpTask();
			getRoadHelpTask.execute("https://appserver.example/app/callpolice/queryphones", data.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (mLocClicent != null) {
			mLocClicent.stop();
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==MANUAL_LOCATION && resultCode==RESULT_OK && data!=null){
			String result = data.getStringExtra("city");
			// A null or empty city is ignored, and the previous state is kept.
			if(result!=null && !result.equals("")){
				locFlag = true;
				// Undoes the light gray set after a failed fix, since a picked city enables
				// highway dialing.
				rl_highway.setBackgroundColor(getResources().getColor(R.color.white));
				mCity = result;
				// 去除"市"、"自治州"、"地区"
				mCity = subStr(mCity);
				mTitle.setRightImgText(R.drawable.city,mCity,
						getResources().getColor(R.color.white));
				// 请求保险、急救、报警、救援电话的网络任务
				getRoadHelp(mCity);
				
			}
		}
		
		// These extras come from InsurerActivity's setResult when a row is tapped.
		if(requestCode == CHOOSE_COMPANY && resultCode == RESULT_OK && data!=null){
			tv_insurance_label.setText(data.getStringExtra("company"));
			tv_insurance_call.setText(data.getStringExtra("phone"));
		}
	}
		
	
	
	/**
	 * Removes at most one suffix, tested in this order: 北京市 becomes 北京, a name ending in 自治州 loses
	 * three characters, and one ending in 地区 loses two.
	 */
	public String subStr(String city){		
		if(city.endsWith("市")){
			city = city.substring(0, city.length()-1);
		}
		else if(city.endsWith("自治州")){
			city = city.substring(0, city.length()-3);
		}
		else if(city.endsWith("地区")){
			city = city.substring(0, city.length()-2);
		}
		return city;
	}
	
	/**
	 * Keeps the first two characters of any name three or more characters long, so 黑龙江 becomes 黑龙
	 * while 河北 stays 河北.
	 */
	public String subStrPro(String pro){		
		if(pro.length()>=3)
			return pro.substring(0, 2);
		else
			return pro;
	}
	
	/**
	 * 定位接口
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			try
			{
				// If getCity throws, mCity keeps its previous value; if it returns null, the
				// failure branch below runs.
				mCity = location.getCity();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (mCity == null)
			{
				locFlag = false; // 定位失败
				// A single space keeps mCity non-null for getRoadHelp's equals calls and the
				// picker extra. The request still runs so that the other numbers can load.
				mCity = " ";
				rl_highway.setBackgroundColor(getResources().getColor(R.color.light_gray));
				tv_highway_province.setText("");
				tv_highway_call.setText("");
				// 定位失败，请求保险、急救、报警电话
				getRoadHelp(mCity);
			}
			else
			{
				locFlag = true; // 定位成功
				mCity = subStr(mCity); // 去除"市"、"自治州"、"地区"
				mTitle.setRightImgText(R.drawable.city,mCity,
						getResources().getColor(R.color.white));
				try
				{
					mProvince = location.getProvince();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// subStrPro receives mProvince as set just above; if getProvince threw, the
				// previous value is used.
				tv_highway_province.setText(""+subStrPro(mProvince));
				// 定位成功，请求保险、急救、报警、救援电话
				getRoadHelp(mCity);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
	
	
	
	
	/**
	 * 获取道路救援电话的网络任务
	 */
	class GetRoadHelpTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String result = HttpUtil.doPost(params[0], params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// A null reply from HttpUtil.doPost shows a timeout toast and leaves every number
			// unchanged.
			if (result == null)
			{
				ShowToast("网络连接超时");
			}
			else
			{
				try
				{
					// Json的解析类对象
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0)
					{
						ShowToast("非法登录");
					}
					else if (status == 1)
					{
						if (jsonObject.has("errorcode")
								&& jsonObject.getString("errorcode").equals(
										"03"))
						{
						}
						else
						{
							// 打印返回结果
							String insurance = jsonObject.getString("insurance");
							// Each of these getString reads throws when its key is missing, which
							// skips the whole update through the catch below.
							String telephone = jsonObject.getString("telephone");
							String helpname = jsonObject.getString("helpname");
							String helptel = jsonObject.getString("helptel");
							System.out.println(insurance+telephone+helpname+helptel);
							// An empty insurance or telephone value, or the quoted text "null",
							// keeps the current insurance views, but the highway row is still
							// filled.
							if(insurance==null || insurance.equals("") || insurance.equals("\"null\"")
									|| telephone==null || telephone.equals("") || telephone.equals("\"null\"")){
								//当接口数据为空的时候
								mProvince = CityUtil.getProvince(mCity);
								mProvince = subStrPro(mProvince);
								tv_highway_province.setText(""+mProvince);
								tv_highway_call.setText(helptel);
							}
							else{
								tv_insurance_label.setText(insurance);
								tv_insurance_call.setText(telephone);
								// 当接口数据为空的时候
								if(helpname.equals("\"null\"") || helptel.equals("\"null\"")){
									// This branch and the one below set the highway province the
									// same way from mCity and show helptel, replacing any province
									// taken from location.
									mProvince = CityUtil.getProvince(mCity);
									mProvince = subStrPro(mProvince);
									tv_highway_province.setText(""+mProvince);
									tv_highway_call.setText(helptel);
								}
								else{
									// 省名称处理
									mProvince = CityUtil.getProvince(mCity);
									mProvince = subStrPro(mProvince);
									tv_highway_province.setText(""+mProvince);
									tv_highway_call.setText(helptel);
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
