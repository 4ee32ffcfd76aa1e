/*
 * Hosts the main screen, where a four-item foot bar drives switchFragment. That method hides every
 * created tab fragment and then adds or shows the chosen one in the viewpage_main container, all
 * in one transaction. Fragments are created on first selection and kept afterwards, and the flags
 * b1 to b4 mark which tab is on screen, so selecting that tab again does nothing. The starting tab
 * comes from the launching intent's "tab" extra and can be restored from saved state. A first-run
 * overlay stays hidden once dismissed, and a second back press within 800 ms logs out on a worker
 * thread and hands the reply to mHandler.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.fragment.CarStatusFragment;
import cn.selvenor.cbclient.ui.fragment.CommunityWebFragment;
import cn.selvenor.cbclient.ui.fragment.DetectionFragment;
import cn.selvenor.cbclient.ui.fragment.DetectionFragment2;
import cn.selvenor.cbclient.ui.fragment.GiftFragment;
import cn.selvenor.cbclient.ui.fragment.HomeFragment1;
import cn.selvenor.cbclient.ui.fragment.MainFragment;
import cn.selvenor.cbclient.ui.fragment.MyAccountFragment;
import cn.selvenor.cbclient.ui.fragment.OilFragment;
import cn.selvenor.cbclient.ui.fragment.ToolsFragment;
import cn.selvenor.cbclient.ui.fragment.UbiMainFragment;
import cn.selvenor.cbclient.ui.view.FootBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.PushUtils;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 
 * <p>
 * 标题：主界面，主要原理是通过FootBarView加载fragment
 * </p>
 */
@ContentView(R.layout.activity_main_fragment)
public class MainFragmentActivity extends BaseActivity implements FootBarView.OnFootBarListener {
	/**
	 * Assigned at the end of init from getWindowWith; being static, it keeps the value from the
	 * last activity that ran init.
	 */
	public static float screenWidth;// 获取屏幕宽度
	@ViewInject(R.id.foot_ubi)
	FootBarView footBarView;

	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		footBarView.setLayoutParams(dimenUtil.getParamsByRelativeLayout(footBarView, 0.1));
	}

	/**
	 * Tab fragments, each created the first time switchFragment selects it and reused afterwards;
	 * hideFragments hides those that exist, and toolsFragment and homeFragment are touched by
	 * neither method.
	 */
	MainFragment mainFragment;
	UbiMainFragment ubiMainFragment;
	GiftFragment giftFragment;
	DetectionFragment detectionFragment;
	DetectionFragment2 detectionFragment2;
	CarStatusFragment carStatusFragment;
	OilFragment oilFragment;
	MyAccountFragment myaccountFragment;
	ToolsFragment toolsFragment;
	CommunityWebFragment communityWebFragment;
	HomeFragment1 homeFragment;

	private FragmentTransaction ft;
	private FragmentManager fragmentManager;
	@ViewInject(R.id.ly_main_shade)
	RelativeLayout ly_main_shade;

	/**
	 * Dismisses the first-run overlay and stores SHARD_KEY_FIRST as true, so initShade hides it on
	 * later starts.
	 */
	@OnClick(R.id.btn_main_shade)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_shade:
			ly_main_shade.setVisibility(View.GONE);
			SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_FIRST, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onclick(int index) {
		switchFragment(index);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		/*
		 * 启动百度推送
		 */
		PushManager.startWork(getApplicationContext(), 0,
				PushUtils.getMetaValue(MainFragmentActivity.this, "api_key"));
		/*
		 * 初始化阴影
		 */
		initShade();
		/*
		 * 初始化底部menu
		 */
		fragmentManager = getSupportFragmentManager();
		// Both branches give the same four labels, icon pairs and ubi mode; in the shown code the
		// user type changes only which fragment switchFragment case 0 uses.
		if (App.rLogin.getUserType().equals("0")) {
			footBarView.setMenuText(new String[] { "收益", "车况", "数据", "社区" });
			footBarView.setImageResources(0,
					new int[] { R.drawable.icon_ubi_menu_5, R.drawable.icon_ubi_menu_2, R.drawable.icon_ubi_menu_1, R.drawable.icon_ubi_menu_6 },
					new int[] { R.drawable.icon_ubi_menu_5_1, R.drawable.icon_ubi_menu_2_1, R.drawable.icon_ubi_menu_1_1, R.drawable.icon_ubi_menu_6_1 });
			footBarView.setUbi(true);
		} else {
			footBarView.setMenuText(new String[] { "收益", "车况", "数据", "社区" });
			footBarView.setImageResources(0,
					new int[] { R.drawable.icon_ubi_menu_5, R.drawable.icon_ubi_menu_2, R.drawable.icon_ubi_menu_1, R.drawable.icon_ubi_menu_6 },
					new int[] { R.drawable.icon_ubi_menu_5_1, R.drawable.icon_ubi_menu_2_1, R.drawable.icon_ubi_menu_1_1, R.drawable.icon_ubi_menu_6_1 });
			footBarView.setUbi(true);
		}
		footBarView.setOnFootBarListener(this);
		// Item 0 is selected on the bar before initTab reads the intent's tab, which may be a
		// different one.
		footBarView.click(0);
		/*
		 * 初始化tab
		 */
		initTab();
		/*
		 * 初始化变量
		 */
		httpUtil = new HttpUtil();
		mMessage = new Message();
		screenWidth = getWindowWith();
	}

	/**
	 * 初始化阴影
	 */
	private void initShade() {
		// True once the overlay has been dismissed by its button or by a back press; the default
		// false leaves it visible on the first start.
		boolean flag = SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_FIRST, false);
		if (flag) {
			ly_main_shade.setVisibility(View.GONE);
		}
	}

	Intent intent;
	/**
	 * Each flag is false only while its tab is the one shown; every case in switchFragment that
	 * runs leaves exactly one flag false.
	 */
	private boolean b1 = true;
	private boolean b2 = true;
	private boolean b4 = true;
	private boolean b3 = true;

	/**
	 * 初始化tab
	 */
	private void initTab() {
		intent = getIntent();
		if (intent != null) {
			// A missing "tab" extra gives 0, the income tab.
			mIndex = intent.getIntExtra("tab", 0);
			switchFragment(mIndex);
		} else {
			switchFragment(mIndex);
		}
	}

	/**
	 * Last requested tab, written by switchFragment and saved by onSaveInstanceState.
	 */
	private int mIndex = 0;

	/**
	 * The key "index" must match the one read in onRestoreInstanceState. super is not called:
	 * init adds new tab fragments, and restored ones would lie over them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved tab is selected on the bar and shown; if init already showed that tab, its
		// flag is false and switchFragment changes nothing.
		mIndex = savedInstanceState.getInt("index");
		footBarView.click(mIndex);
		switchFragment(mIndex);
	}

	/**
	 * fragment切换
	 * @param index
	 */
	public void switchFragment(int index) {
		mIndex = index;
		// A transaction is begun and the hides are queued on every call, but it is committed only
		// inside a case whose flag is true, so an already shown tab or an index outside 0 to 3
		// leaves the screen as it is.
		ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 0:
			/*
			 * 收益界面
			 */
			if (b1) {
				// User type "0" gets MainFragment and any other type gets UbiMainFragment; both go
				// into the same container.
				if (App.rLogin.getUserType().equals("0")) {
					if (mainFragment == null) {
						mainFragment = new MainFragment();
						ft.add(R.id.viewpage_main, mainFragment).commit();
					} else {
						ft.show(mainFragment).commit();
					}
				} else {
					if (ubiMainFragment == null) {
						ubiMainFragment = new UbiMainFragment();
						ft.add(R.id.viewpage_main, ubiMainFragment).commit();
					} else {
						ft.show(ubiMainFragment).commit();
					}
				}
				b1 = false;
				b2 = true;
				b3 = true;
				b4 = true;
			}
			break;
		case 1:
			/*
			 * 车况精灵
			 */
			if (b2) {
				if (carStatusFragment == null) {
					carStatusFragment = new CarStatusFragment();
					ft.add(R.id.viewpage_main, carStatusFragment).commit();
				} else {
					ft.show(carStatusFragment).commit();
				}
				// For example, moving from tab 0 to tab 1 shows carStatusFragment, sets b1 back to
				// true and b2 to false, so a second tap on tab 1 is ignored while tab 0 can be
				// chosen again.
				b1 = true;
				b2 = false;
				b3 = true;
				b4 = true;
			}
			break;
		case 2:
			/*
			 * 用油体检
			 */
			if (b3) {
				if (oilFragment == null) {
					oilFragment = new OilFragment();
					ft.add(R.id.viewpage_main, oilFragment).commit();
				} else {
					ft.show(oilFragment).commit();
				}
				b1 = true;
				b2 = true;
				b3 = false;
				b4 = true;
			}
			break;
		case 3:
			/*
			 * 社区界面
			 */
			if (b4) {
				if (communityWebFragment == null) {
					communityWebFragment = new CommunityWebFragment();
					ft.add(R.id.viewpage_main, communityWebFragment).commit();
				} else {
					ft.show(communityWebFragment).commit();
				}
				b1 = true;
				b2 = true;
				b3 = true;
				b4 = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏所有fragment之前初始化
	 * @param ft
	 */
	private void hideFragments(FragmentTransaction ft) {
		// Hiding every existing fragment first makes the one added or shown afterwards the only
		// visible tab.
		if (mainFragment != null) {
			ft.hide(mainFragment);
		}
		if (ubiMainFragment != null) {
			ft.hide(ubiMainFragment);
		}
		if (giftFragment != null) {
			ft.hide(giftFragment);
		}
		if (detectionFragment != null) {
			ft.hide(detectionFragment);
		}
		if (detectionFragment2 != null) {
			ft.hide(detectionFragment2);
		}
		if (carStatusFragment != null) {
			ft.hide(carStatusFragment);
		}
		if (oilFragment != null) {
			ft.hide(oilFragment);
		}
		if (myaccountFragment != null) {
			ft.hide(myaccountFragment);
		}
		if (communityWebFragment != null) {
			ft.hide(communityWebFragment);
		}
	}

	HttpUtil httpUtil;
	Message mMessage;
	/**
	 * The Handler is built while the activity is constructed, so messages from the logout thread
	 * are handled on that thread, where toasts and finish are called.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 返回退出当前用户信息
			 */
			case 0:
				// msg.obj is the server's "status" string, or "0" after an exception. "1" finishes
				// the activity and ends the process, "0" only finishes the activity, and any other
				// number does nothing.
				switch (Integer.valueOf("" + msg.obj)) {
				/**
				 * 登出失败
				 */
				case 0:
					ShowToast("登出失败");
					finish();
					break;
				/**
				 * 登出成功
				 */
				case 1:
					ShowToast("登出成功");
					finish();
					System.exit(0);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	private long exitTime = 0;// 单击时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 重写双击退出的功能
			if ((System.currentTimeMillis() - exitTime) > 800) {
				// The first back press also dismisses the first-run overlay for good, just as its
				// button does.
				ly_main_shade.setVisibility(View.GONE);
				SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_FIRST, true);
				ShowToast("双击退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// The logout request runs off the main thread, and its outcome reaches the UI only
				// through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String requestUrl = "https://appserver.example/app/user/logout";
						try {
							JSONObject data = new JSONObject();
							data.put("token", App.rLogin.getToken());
							String result = HttpUtil.doPost(requestUrl, data.toString());
							// If there is no reply, all activities are closed without any toast.
							// Exceptions are reported as a failed logout.
							if (result != null) {
								JSONObject data1 = new JSONObject(result);
								mHandler.obtainMessage(0, data1.getString("status")).sendToTarget();
							} else {
								finshAllActivity();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.obtainMessage(0, "0").sendToTarget();
						}
					}
				}).start();
			}
		}
		// The back key is consumed here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
