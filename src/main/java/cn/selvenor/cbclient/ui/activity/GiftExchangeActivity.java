/*
 * Collects delivery details for exchanging one gift and submits them to the server. loadData fills
 * the form from intent extras and App.rLogin. The person, phone and address rows open editors for
 * a result, and onActivityResult copies the returned "value" back into the matching view. The
 * submit button opens a confirmation dialog whose confirm action runs submit. submit validates
 * every field and posts them as JSON on a worker thread. The server's numeric status becomes
 * mHandler's msg.what: 1 marks the gift in App.list_gift and opens ShareActivity, and 0 reports
 * failure. App.index is reset to -1 on failure and on either back path.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_giftexchange)
public class GiftExchangeActivity extends BaseActivity {

	@ViewInject(R.id.title_exchangegift)
	TitleBarView title;

	@ViewInject(R.id.ly_exchange_name)
	RelativeLayout ly_exchange_name;
	
	@ViewInject(R.id.ly_exchange_num)
	RelativeLayout ly_exchange_num;
	
	@ViewInject(R.id.ly_exchange_person)
	RelativeLayout ly_exchange_person;
	
	@ViewInject(R.id.ly_exchange_phone)
	RelativeLayout ly_exchange_phone;

	@ViewInject(R.id.ly_exchange_address)
	RelativeLayout ly_exchange_address;
	
	@ViewInject(R.id.tv_gift_name)
	TextView tv_gift_name;
	
	@ViewInject(R.id.tv_gift_num)
	TextView tv_gift_num;
	
	@ViewInject(R.id.tv_gift_person_name)
	TextView tv_gift_person_name;
	
	@ViewInject(R.id.tv_gift_phone)
	TextView tv_gift_phone;
	
	@ViewInject(R.id.tv_gift_address)
	TextView tv_gift_address;
	
	@ViewInject(R.id.btn_exchange_submit)
	Button btn_submit;
	
	/**
	 * submit copies these from the text views just before the worker thread reads them.
	 */
	public String str_gift_name;
	public String str_gift_num;
	public String str_gift_person_name;
	public String str_gift_phone;
	public String str_gift_address;
	
	private ResultsLogin rLogin;
	private Intent intent;
	private Bundle bundle;
	String result;
	
	/**
	 * Each request code pairs with a fixed result code in onActivityResult: 17 with 170, 18 with
	 * 187, 19 with 204.
	 */
	int request_Code = 17;
	int request_Code2 =18;
	int request_Code3 =19;
	
	/**
	 * Set from the "id" extra in loadData; submit calls trim on it, so it must be non-null by
	 * then.
	 */
	public String str_gift_id;// 礼品ID
	
	/**
	 * Built once in selfadaption and reused for every submit click, so selfadaption has to run
	 * before the button is pressed.
	 */
	Dialog dialog;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		ly_exchange_name.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_exchange_name, 0.08));
		ly_exchange_num.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_exchange_num, 0.08));
		ly_exchange_person.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_exchange_person, 0.08));
		ly_exchange_phone.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_exchange_phone, 0.08));
		ly_exchange_address.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_exchange_address, 0.08));
		btn_submit.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn_submit, 0.08));
		
		dialog = initDialog(GiftExchangeActivity.this, R.style.MyDialog,
				R.layout.dialog_exchange);

		// Sizes the dialog from the stored window size, for example 0.9 × 1080 = 972 px wide and
		// 0.7 × 1920 = 1344 px tall.
		dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
		dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
	}
	
	@OnClick({R.id.ly_exchange_person,R.id.ly_exchange_phone,R.id.ly_exchange_address,R.id.btn_exchange_submit})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.ly_exchange_person:
			intent =new Intent(GiftExchangeActivity.this, EditActivity.class);
			bundle =new Bundle();
			bundle.putInt("type", 2);
			bundle.putString("title", "修改姓名");
			bundle.putString("value", "姓名");
			intent.putExtras(bundle);
			this.startActivityForResult(intent,request_Code2);
			break;
		case R.id.ly_exchange_phone:
			intent =new Intent(GiftExchangeActivity.this, EditActivity.class);
			bundle =new Bundle();
			bundle.putInt("type", 3);
			bundle.putString("title", "修改手机");
			bundle.putString("value", "手机");
			intent.putExtras(bundle);
			this.startActivityForResult(intent,request_Code3);
			
			break;
		case R.id.ly_exchange_address:
			intent = new Intent(GiftExchangeActivity.this, EditAddressActivity.class);
			startActivityForResult(intent, request_Code);
			
			break;
			
		case R.id.btn_exchange_submit:
			
			// Listeners are set again on each click, replacing the previous ones rather than
			// adding to them.
			dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							submit();
						}
					});

			dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			dialog.show();
			
			
			break;

		default:
			break;
		}
		
	}
	
	public void submit(){
		str_gift_name =tv_gift_name.getText().toString();
		str_gift_num =tv_gift_num.getText().toString();
		str_gift_person_name =tv_gift_person_name.getText().toString();
		str_gift_phone =tv_gift_phone.getText().toString();
		str_gift_address =tv_gift_address.getText().toString();
		
		// The nesting fixes the check order: id, name, count, consignee, phone, address. Only the
		// first blank field gets a toast, and whitespace-only text counts as blank because of
		// trim.
		if(!str_gift_id.trim().equals("")){
			if(!str_gift_name.trim().equals("")){
				if(!str_gift_num.trim().equals("")){
					if(!str_gift_person_name.trim().equals("")){
						if(!str_gift_phone.trim().equals("")){
							if(!str_gift_address.trim().equals("")){
								if(NetUtil.isNetworkAvailable(GiftExchangeActivity.this)){
									((TextView) dialog.findViewById(R.id.dialog_message)).setText("兑换中...");
									((TextView) dialog.findViewById(R.id.tv_dialog_confirm)).setEnabled(false);
									
									// Confirm stays disabled until handleMessage re-enables it, so
									// a second submit cannot start while this request runs.
									Runnable r =new Runnable() {
										private JSONObject parameter;
										private String response;
										@Override
										public void run() {
											HttpUtil internet = new HttpUtil();
											try {
												parameter = new JSONObject();
												parameter.put("token", App.rLogin.getToken());
												parameter.put("pid", str_gift_id);
												parameter.put("pname", str_gift_name);
												// The count is sent as text; loadData sets it to
												// "1", and this screen offers no editor for it.
												parameter.put("pcount", str_gift_num);
												parameter.put("consignee", str_gift_person_name);
												parameter.put("tel", str_gift_phone);
												parameter.put("addr", str_gift_address);
												
												response = HttpUtil.doPost("https://appserver.example/app/present/exchange", parameter.toString());
												if(response != null){
													Message mMessage = new Message();
													JSONObject	status = new JSONObject(response);
													// The server's status becomes the message code
													// directly, so "1" reaches the success branch;
													// values other than 0 or 1 only reset the dialog in
													// the default branch.
													int temp =Integer.valueOf(status.getString("status"));
													mMessage.what = temp;
													mHandler.sendMessage(mMessage);
												}else{
													System.out.println("请检查网络连接情况！");
													// No response is reported with code 0, the same as a
													// server failure.
													mHandler.sendEmptyMessage(0);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A malformed reply is also folded into code 0.
												mHandler.sendEmptyMessage(0);
											}
										}
									};

									Thread t = new Thread(r);
									t.start();

								}else{
									ShowToast(R.string.check_the_network_connection);
								}
							}else{
								ShowToast("收获地址不能为空");
							}
						}else{
							ShowToast("联系手机不能为空");
						}
					}else{
						ShowToast("收货人不能为空");
					}
				}else{
					ShowToast("兑换数量为空");
				}
			}else{
				ShowToast("兑换礼品名称为空");
			}
		}else{
			ShowToast("兑换礼品编号为空");
		}
	}
	
	@Override
	public void loadData() {
		intent =getIntent();
		if(intent != null){
			rLogin =App.rLogin;
			bundle =intent.getExtras();
			Log.i("", bundle.getString("gift_name"));
			tv_gift_name.setText(bundle.getString("gift_name"));
			str_gift_id =bundle.getString("id");
			tv_gift_num.setText("1");
			String name =rLogin.getName();
			// The literal four-letter string "null" is treated as no name and shown as empty;
			// getName itself must not return null here.
			if(name.equals("null")){
				tv_gift_person_name.setText("");
			}else{
				tv_gift_person_name.setText(name);
				
			}
			tv_gift_phone.setText(rLogin.getPhone());
			tv_gift_address.setText(rLogin.getRecvaddr());
		}
	}

	//在Handler对象中重新handleMessage方法中接收数据
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The request has ended, so the dialog no longer shows it as running.
			((TextView) dialog.findViewById(R.id.dialog_message)).setText("");
			((TextView) dialog.findViewById(R.id.tv_dialog_confirm)).setEnabled(true);
			switch(msg.what){
			case 0:
				ShowToast("提交礼品信息失败");
				// Failure clears App.index, as both back paths do.
				App.index = -1;
				dialog.cancel();
				break;
			case 1:
				//设置已兑换的礼品，针对订单编号的
				for (int i = 0; i < App.list_gift.size(); i++) {
					if(App.list_gift.get(i).getId().equals(str_gift_id)){
						App.list_gift.get(i).setPstatus("0");
						break;
					}
				}
				
				// ShareActivity is opened with type 1, and this form is finished so back does not
				// return to a gift that is already exchanged.
				intent =new Intent(GiftExchangeActivity.this, ShareActivity.class);
				bundle =new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				dialog.cancel();
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("驾途");
		title.setImgLeftResource(R.drawable.back);
		// The title-bar back resets App.index the same way the hardware back key does in
		// onKeyDown.
		title.setLyLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.index = -1;
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the expected request and result code pairs update the form; any other combination,
		// such as a cancelled editor, leaves the fields unchanged.
		if(requestCode == request_Code && resultCode == 170){
			bundle =data.getExtras();
			result =bundle.getString("value");
			tv_gift_address.setText(result);
		}else if (requestCode == request_Code2  && resultCode == 187) {
			bundle =data.getExtras();
			result =bundle.getString("value");
			tv_gift_person_name.setText(result);
		}else if (requestCode == request_Code3 && resultCode == 204) {
			bundle =data.getExtras();
			result =bundle.getString("value");
			tv_gift_phone.setText(result);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets App.index before the default handling closes the screen. Other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			App.index = -1;
			super.onKeyDown(keyCode, event);
			// Returns true whatever the superclass returned, marking the back press as consumed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
