/*
 * Account screen that lists menu rows built from index-aligned arrays of icons and labels. Users
 * of type "0" get six rows, starting with gift exchange; other users get the last five. A row
 * click maps its label to a target activity. The online-service row instead creates a chat account
 * on a background thread and then logs in. A successful login opens ChatActivity; if the account
 * already exists, the flow still falls through to login.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.MyAccountAdapter;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.core.huanxin.ChatActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.CommonUtils;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_my_account2)
public class MyAccountActivity2 extends BaseActivity{
	/**
	 * Log tag, the simple class name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	@ViewInject(R.id.title_home)
	TitleBarView title;
	@ViewInject(R.id.ly_home_info)
	LinearLayout ly_home_info;
	@ViewInject(R.id.tv_home_name)
	TextView tv_home_name;
	@ViewInject(R.id.tv_home_mail)
	TextView tv_home_mail;
	@ViewInject(R.id.lv_list)
	ListView lv_list;
	ResultsLogin rLogin;
	private MyAccountAdapter mListAdapter;
	/**
	 * imgeIDs[i] pairs with str[i] and imgeIDs2[i] with str2[i]; each second array equals its
	 * first array without the leading entry.
	 */
	private Integer[] imgeIDs = { R.drawable.img02, R.drawable.img03,R.drawable.img04, R.drawable.img05, R.drawable.img01, R.drawable.img06 };
	private Integer[] imgeIDs2 = {R.drawable.img03,R.drawable.img04, R.drawable.img05,  R.drawable.img01, R.drawable.img06 };
	private String[] str = { "礼品兑换", "保养提醒", "报案救援", "电子围栏", "关于车宝", "在线客服" };
	private String[] str2 = { "保养提醒", "报案救援", "电子围栏", "关于车宝", "在线客服" };
	private View view;

	private ProgressDialog pd = null;
	
	
	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		// The info panel's layout params come from DimensUitl, using the ratio 0.22.
		ly_home_info.setLayoutParams(dimenUtil.getParamsByRelativeLayout(ly_home_info, 0.22));
	}

	@Override
	public void loadData() {
		rLogin = App.rLogin;
		tv_home_name.setText(rLogin.getName());
		tv_home_mail.setText(rLogin.getMail());

		// Type "0" builds the list from str (6 rows), any other type from str2 (5 rows).
		if (App.rLogin.getUserType().equals("0")) {
			mListAdapter = new MyAccountAdapter(this, getListItems(str.length));
		} else {
			mListAdapter = new MyAccountAdapter(this, getListItems(str2.length));
		}
		lv_list.setAdapter(mListAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item list is rebuilt from the adapter count to find the clicked label. A
				// count of 6 or 5 reproduces the adapter's own list. For example, with 5 rows,
				// position 0 gives "保养提醒".
				String textName = (String) getListItems(mListAdapter.getCount()).get(position).get("text");
				Intent intent = null;
				//礼品兑换
				if (textName == "礼品兑换") {
					intent = new Intent(MyAccountActivity2.this,GiftExhibitActivity.class);
				} 
				//保养提醒
				else if (textName == "保养提醒") {
					intent = new Intent(MyAccountActivity2.this,ReminderActivity.class);
				} 
				//报案救援
				else if (textName == "报案救援") {
					intent = new Intent(MyAccountActivity2.this,HelpActivity.class);
					Toast.makeText(MyAccountActivity2.this, textName, Toast.LENGTH_SHORT).show();
				} 
				//电子围栏
				else if (textName == "电子围栏") {
					intent = new Intent(MyAccountActivity2.this,EnclosureActivity.class);
				} 
				//关于车宝
				else if (textName == "关于车宝") {
					intent = new Intent(MyAccountActivity2.this,AboutCheBaoActivity.class);
				}
				// The online-service label sets no intent, so no activity starts here; its chat
				// flow follows instead.
				if (intent != null)
					startActivity(intent);
				//在线客服 环信
				if (textName == "在线客服") {
					// The user id becomes the chat account name, paired with the fixed password
					// field.
					String user = App.rLogin.getUserId();
					String pwd = password;
					if (!CommonUtils.isNetWorkConnected(MyAccountActivity2.this)) {
						ShowToast(R.string.network_anomalies);
					}else {
						register(user, pwd);
					}
				}
			}
		});

	}

	/**
	 * The same chat password is sent for whichever user id registers or logs in from this screen.
	 */
	private final String password = "YOUR_CHAT_PASSWORD";

	@Override
	public void init(Bundle savedInstanceState) {
		initTitleBar();
	}

	private void initTitleBar() {
		title.setTvCenterText("我的账户");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAccountActivity2.this.finish();
			}
		});
		title.setImgRightOneResource(R.drawable.myaccount_right);
		title.setImgRightOneOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAccountActivity2.this, MineSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * k picks the source arrays: k equal to 6 fills from str and imgeIDs, k equal to 5 from str2
	 * and imgeIDs2, and any other k returns an empty list. Because the lengths differ, at most one
	 * loop runs. Each map carries the "image" and "text" keys given to the adapter.
	 */
	private List<Map<String, Object>> getListItems(int k) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if (k == str.length) {
			for (int i = 0; i < k; i++) {
				Map<String, Object> showItem = new HashMap<String, Object>();
				showItem.put("image", imgeIDs[i]);
				showItem.put("text", str[i]);
				listItems.add(showItem);
			}
		}
		if (k == str2.length) {
			for (int i = 0; i < k; i++) {
				Map<String, Object> showItem = new HashMap<String, Object>();
				showItem.put("image", imgeIDs2[i]);
				showItem.put("text", str2[i]);
				listItems.add(showItem);
			}
		}

		return listItems;
	}

	/**
	 * 用户注册
	 */
	public void register(String userName, String password) {
		final String st1 = getResources().getString(R.string.user_empty);
		final String st3 = getResources().getString(R.string.registering);
		final String st4 = getResources().getString(R.string.Registered_successfully);
		final String user = userName;
		final String pwd = password;
		// An empty user id or password shows the user-empty toast and stops before any thread is
		// started.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			return;
		}
		final String st5 = getResources().getString(R.string.network_anomalies);
		final String st6 = getResources().getString(R.string.User_already_exists);
		final String st7 = getResources().getString(R.string.registration_failed_without_permission);
		final String st8 = getResources().getString(R.string.Registration_failed);
		// The account creation runs on a new thread so the server call does not block the UI
		// thread; error handling that shows toasts is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(user, pwd);
					// 登录环信
					  login(user, pwd);

				} catch (final EaseMobException e) {
					final int errorCode = e.getErrorCode();
					Log.e(TAG, "Error Code:" + errorCode);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// 无网络
							if (errorCode == -1001) {
								Toast.makeText(getApplicationContext(), st5, Toast.LENGTH_SHORT).show();
							}
							// 用户已存在
							else if (errorCode == -1015) {
								  // An existing account is not an error for this screen; logging
								  // in still leads to the chat screen.
								  login(user, pwd);
							}
							// 无权限
							else if (errorCode == -1021) {
								Toast.makeText(getApplicationContext(), st7, Toast.LENGTH_SHORT).show();
							} else {
								// For any other code, the generic failure text is shown with the
								// exception message appended.
								Toast.makeText(getApplicationContext(), st8 + e.getMessage(), Toast.LENGTH_SHORT).show();
								
								
							}
						}
					});
				}
			}
		}).start();

	}
	
	
	
	/**
	 * 登录
	 */
	public void login(String userName, String password) {
		// An empty name or password makes this return silently, with no login attempt.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			long loginTime = System.currentTimeMillis();
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(userName, password, new EMCallBack() {

				@Override
				public void onSuccess() {
					startActivity(new Intent(MyAccountActivity2.this, ChatActivity.class));
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, final String message) {
					
					runOnUiThread(new Runnable() {
						public void run() {
							// Any showing progress dialog is dismissed before the failure toast
							// with the server's message.
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			});
		}
	}

}
