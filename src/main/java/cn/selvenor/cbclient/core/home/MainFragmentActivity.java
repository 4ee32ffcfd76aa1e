/*
 * Runs the home screen, where four tab fragments share one container above a foot bar and a
 * sliding side menu sits behind the content. init builds the side menu and its head-image
 * receiver, labels the foot bar, shows the tab named by the launching Intent and starts the
 * polling service; later foot-bar taps arrive in onclick and go through switchFragment. Side-menu
 * rows either open another activity or, for the online-service row, create a chat account on a
 * background thread and log in before opening ChatActivity. The static App.slideHandler is shared
 * with other code, which can toggle the menu by sending message 0.
 */
package cn.selvenor.cbclient.core.home;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.AppManager;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.exchange.activity.ExchangeCenterActivity;
import cn.selvenor.cbclient.core.home.fragment.CommunityWebFragment;
import cn.selvenor.cbclient.core.home.fragment.DetectionFragment3;
import cn.selvenor.cbclient.core.home.fragment.DriveRouteFragment;
import cn.selvenor.cbclient.core.home.fragment.MainFragmentY;
import cn.selvenor.cbclient.core.huanxin.ChatActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.polltimer.PollingService;
import cn.selvenor.cbclient.core.polltimer.PollingUtils;
import cn.selvenor.cbclient.core.roadhelp.RoadHelpActivity;
import cn.selvenor.cbclient.core.setting.activity.AboutCbActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;
import cn.selvenor.cbclient.core.spread.activity.MySpreadActivity;
import cn.selvenor.cbclient.ui.view.FootBarView;
import cn.selvenor.cbclient.ui.view.RoundImageView;
import cn.selvenor.cbclient.util.CommonUtils;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;
import cn.selvenor.cbclient.util.StringUtils;
import cn.selvenor.cbclient.util.TimeUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import lib.slidingmenu.SlidingMenu;

/**
 * 主界面
 * 
 */
@ContentView(R.layout.activity_main_fragment)
public class MainFragmentActivity extends BaseActivity implements
		FootBarView.OnFootBarListener, AdapterView.OnItemClickListener {
	/**
	 * Set in init from getWindowWidth and kept static, so it holds the value from the most
	 * recently initialised instance.
	 */
	public static float screenWidth;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always count as a first press, since the current time minus 0 is far above 800 ms.
	 */
	private long exitTime = 0;
	/**
	 * Before any tab is shown all four flags are true; afterwards exactly one is false, the one
	 * for the visible tab, and switchFragment skips a tab whose flag is false.
	 */
	private boolean needShowMainFragment = true;
	private boolean needShowDriveRouteFragment = true;
	private boolean needShowDetectionFragment = true;
	private boolean needShowCommunityFragment = true;
	private MainFragmentY mainFragmentY;
	private DriveRouteFragment driveRouteFragment;
	private DetectionFragment3 detectionFragment3;
	private CommunityWebFragment communityWebFragment;
	private FragmentTransaction ft;
	private FragmentManager fragmentManager;
	private int mIndex = 0;
	private Intent intent;
	@ViewInject(R.id.foot_ubi)
	FootBarView footBarView;
	
	// 侧边栏菜单项数据源
	private String menu[];
	private int icons[];
	private ListView slideMenuItems;
	public static boolean isLogoutSuccess = false;
	private final String password = "YOUR_CHAT_PASSWORD";
	private NotificationManager nm;
	private ProgressDialog progressDialog;
	private Handler slideHandler;
	public RoundImageView imaHead;
	public TextView tvName;
	public TextView tvUserType;
	public TextView tvId;
	// 侧滑菜单
	public SlidingMenu slide_menu;
	public String headUrl;
	public UpdateReceiver mUpdateReceiver;
	/**
	 * Fades in over 150 ms, caches neither in memory nor on disk, and uses the default user icon
	 * while loading, on failure and for an empty URI.
	 */
	public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.displayer(new FadeInBitmapDisplayer(150)).cacheInMemory(false)
			.cacheOnDisk(false).showImageOnLoading(R.drawable.user_default_icon)
			.showImageOnFail(R.drawable.user_default_icon)
			.showImageForEmptyUri(R.drawable.user_default_icon).build(); // 设置图片在下载期间显示的图片


	@Override
	public void selfadaption(DimensUitl dimenUtil) {
		footBarView.setLayoutParams(dimenUtil
				.getParamsByRelativeLayout(footBarView, 0.11));
	}

	/**
	 * Foot-bar callback; the index goes straight to switchFragment, so it follows the label order
	 * set in init.
	 */
	@Override
	public void onclick(int i) {
		switchFragment(i);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The side menu is built first, and fragmentManager must be assigned before initTab,
		// because switchFragment begins its transactions on it.
		this.initSlideMenu();
		fragmentManager = this.getSupportFragmentManager();
		footBarView.setMenuText(new String[] { "收益", "行程", "车况", "社区" });
		// Two parallel arrays of four icons, index-aligned with the four labels and with cases 0
		// to 3 of switchFragment.
		footBarView.setImageResources(
						0,
						new int[] { R.drawable.icon_ubi_menu_3,
								R.drawable.icon_ubi_menu_2,
								R.drawable.icon_ubi_menu_4,
								R.drawable.icon_ubi_menu_6 },
						new int[] { R.drawable.icon_ubi_menu_3_1,
								R.drawable.icon_ubi_menu_2_1,
								R.drawable.icon_ubi_menu_4_1,
								R.drawable.icon_ubi_menu_6_1 });
	
		footBarView.setUbi(true);
		footBarView.setOnFootBarListener(this);
		footBarView.click(0);
		this.initTab();

		screenWidth = this.getWindowWidth();
		// Starts PollingService with the value 120 and an action string equal to the service's
		// fully qualified class name.
		PollingUtils.startPollingService(this, 120, PollingService.class,
				"cn.selvenor.cbclient.core.polltimer.PollingService");
		Log.i("", "启动轮训");
	}

	/**
	 * 初始化侧边栏
	 */
	public void initSlideMenu() {
		this.initMenu();
		this.initReceiver();
	}
	/**
	 * Registers for "action_update_head" only; onDestroy unregisters the receiver.
	 */
	private void initReceiver() {
		 mUpdateReceiver = new UpdateReceiver();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("action_update_head");
		 registerReceiver(mUpdateReceiver, filter);
	}
	   private  final  class UpdateReceiver extends BroadcastReceiver {
	           
	           @Override
	           public void onReceive(Context context, Intent intent) {
	                   // The extra named "action" carries the new head image URL; it is kept in
	                   // headUrl and loaded into imaHead at once.
	                   String action = intent.getAction();  
	                   if ("action_update_head".equals(action)) { 
	                      String  action2 = intent.getStringExtra("action");
	                       headUrl = action2;
	                  ImageLoader.getInstance().displayImage(headUrl, imaHead);
	                   }
	           }
	   }
	   /**
	    * App.slideHandler is cleared only while it still holds this instance's handler, so a newer
	    * instance that already replaced it keeps working.
	    */
	   @Override
	protected void onDestroy() {
		super.onDestroy();
		 if (mUpdateReceiver != null) {
                 unregisterReceiver(mUpdateReceiver);
         }
		 if (App.slideHandler == slideHandler) {
			 App.slideHandler = null;
		 }

	}

	/**
	 * 初始化侧滑菜单 ,整个侧滑是一个view
	 */
	private void initMenu() {
		// configure the SlidingMenu
		this.slide_menu = new SlidingMenu(this);
		this.slide_menu.setMode(0);
		this.slide_menu.setTouchModeAbove(0);
		this.slide_menu.setShadowWidthRes(R.dimen.shadow_width);
		this.slide_menu.setShadowDrawable(R.drawable.shadow);

		// Leaves 30% of App.windowsWidth of the content visible when the menu is open; for example
		// a width of 1080 gives 324 after the int cast.
		this.slide_menu.setBehindOffset((int) (App.windowsWidth * 0.3));
		this.slide_menu.setFadeEnabled(true);
		this.slide_menu.setFadeDegree(0.35f);
		this.slide_menu.attachToActivity(this, 0);
		this.slide_menu.setMenu(R.layout.slide_menu);
		 // The same handler is published as App.slideHandler; message 0 toggles the menu with
		 // animation, opening it when closed and closing it when open, and other message codes are
		 // ignored.
		 App.slideHandler = slideHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						if (slide_menu.isMenuShowing()) {
							slide_menu.showContent(true);
						}else {
							slide_menu.showMenu(true);
						}
						break;
					}
				}

			};
	}

	/*
	 * 初始化侧滑菜单数据
	 */
	public void initMenuData() {
		// 初始化侧边栏菜单
		Resources res = getResources();
		// get the images
		TypedArray ar = res
				.obtainTypedArray(R.array.menu_settings_images);
		// Icon ids come from menu_settings_images, and an entry that is not a resource reference
		// yields 0; the TypedArray is recycled once the ids are copied out.
		int len = ar.length();
		this.icons = new int[len];
		for (int i = 0; i < len; i++) {
			icons[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
		// get the titles
		this.menu = res.getStringArray(R.array.menu_settings);
		// These lookups need views with these ids already attached to the window; a missing list
		// view would make setAdapter throw NullPointerException.
		this.slideMenuItems = (ListView) this.findViewById(R.id.slide_memu_list);
		this.slideMenuItems.setAdapter(new MenuAdapter());
		this.slideMenuItems.setOnItemClickListener(this);
		this.imaHead = (RoundImageView) this.findViewById(R.id.img_head);
		this.tvName = (TextView) this.findViewById(R.id.tv_username);
		this.tvUserType = (TextView) this.findViewById(R.id.tv_usertype);
		this.tvId = (TextView) this.findViewById(R.id.tv_user_number);
		this.tvName.setText(App.userData.getUserName());
		// User type "1" shows the UBI badge on orange; any other value shows 非UBI on blue.
		if (App.rLogin.getUserType().equals("1")) {
			tvUserType.setText("UBI");
			tvUserType.setBackground(getResources().getDrawable(R.drawable.shape_orange_bg));
		}else {
			tvUserType.setText("非UBI");
			tvUserType.setBackground(getResources().getDrawable(R.drawable.shape_blue_bg));
		}

		this.headUrl = App.userData.getHeadUrlNew();
		this.tvId.setText(App.userData.getPlateNumber());
		ImageLoader.getInstance().displayImage(headUrl , imaHead);
		((RelativeLayout) this.findViewById(R.id.rl_head_top)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent webIntent = new Intent(MainFragmentActivity.this, WebviewActivity.class);
				String url = "http://www.carservice.example/Public/bootstrap/type.html";
				webIntent.putExtra("url", url);
				webIntent.putExtra("title", "用户类型介绍");
				MainFragmentActivity.this.startActivity(webIntent);
			}
		});
	}

	/**
	 * 初始化Tab
	 */
	private void initTab() {
		// A missing "tab" extra falls back to 0, so a plain launch opens the first tab.
		intent = this.getIntent();
		if (intent != null) { // 接收来自其他页面传递过来的Intent
			mIndex = intent.getIntExtra("tab", 0);
			switchFragment(mIndex); // 根据Intent设置显示的tab页
		} else {
			switchFragment(mIndex);
		}
	}

	/**
	 * Each call begins a new transaction and queues hides for every fragment created so far, then
	 * adds the target on first use or shows it afterwards, so all four stay alive in viewpage_main
	 * and keep their state. The commit happens only when the target's flag is true; reselecting
	 * the visible tab or passing an index outside 0 to 3 leaves the transaction uncommitted, so
	 * nothing changes. Example: with tab 0 visible, index 2 creates DetectionFragment3, hides
	 * MainFragmentY and leaves only needShowDetectionFragment false; index 0 afterwards hides it
	 * and shows MainFragmentY again.
	 */
	public void switchFragment(int index) {
		ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 0:
			if (needShowMainFragment) {
				if (mainFragmentY == null) {
					mainFragmentY = new MainFragmentY();
					ft.add(R.id.viewpage_main, mainFragmentY).commit();
				} else {
					ft.show(mainFragmentY).commit();
				}
				needShowMainFragment = false;
				needShowDriveRouteFragment = true;
				needShowDetectionFragment = true;
				needShowCommunityFragment = true;

			}
			break;
		case 1:
			if (needShowDriveRouteFragment) {
				if (driveRouteFragment == null) {
					driveRouteFragment = new DriveRouteFragment();
					ft.add(R.id.viewpage_main, driveRouteFragment).commit();
				} else {
					ft.show(driveRouteFragment).commit();
				}
				needShowMainFragment = true;
				needShowDriveRouteFragment = false;
				needShowDetectionFragment = true;
				needShowCommunityFragment = true;
			}
			break;
		case 2:
			if (needShowDetectionFragment) {
				if (detectionFragment3 == null) {
					detectionFragment3 = new DetectionFragment3();
					ft.add(R.id.viewpage_main, detectionFragment3).commit();
				} else {
					ft.show(detectionFragment3).commit();
				}

				needShowMainFragment = true;
				needShowDriveRouteFragment = true;
				needShowDetectionFragment = false;
				needShowCommunityFragment = true;

			}
			break;
		case 3:
			if (needShowCommunityFragment) {
				if (communityWebFragment == null) {
					communityWebFragment = new CommunityWebFragment();
					ft.add(R.id.viewpage_main, communityWebFragment).commit();
				} else {
					ft.show(communityWebFragment).commit();
				}
				needShowMainFragment = true;
				needShowDriveRouteFragment = true;
				needShowDetectionFragment = true;
				needShowCommunityFragment = false;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * hideFragments:隐藏所有fragment
	 * 
	 * @param ft
	 */
	private void hideFragments(FragmentTransaction ft) {

		if (mainFragmentY != null) {
			ft.hide(mainFragmentY);
		}
		if (detectionFragment3 != null) {
			ft.hide(detectionFragment3);
		}
		if (driveRouteFragment != null) {
			ft.hide(driveRouteFragment);
		}
		if (communityWebFragment != null) {
			ft.hide(communityWebFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	/**
	 * Back with the side menu open only closes it, without animation, and returns false without
	 * calling super. Otherwise two presses within 800 ms exit through AppManager: a press at 10000
	 * ms followed by one at 10500 ms exits (500 ≤ 800), while one at 10900 ms (900 > 800) shows
	 * the hint again and restarts the window. Each hint also stores true under SHARD_KEY_FIRST.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (this.slide_menu.isMenuShowing()) {
				this.slide_menu.showContent(false);
				return false;
			}
			if ((System.currentTimeMillis() - exitTime) > 800) {
				SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_FIRST, true);
				this.ShowToast("双击退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(MainFragmentActivity.this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The static flag is reset before the redirect, so the login screen is opened once and
		// this activity finishes.
		if (isLogoutSuccess) {
			isLogoutSuccess = false;
			Intent intent = new Intent(this, LoginByMailActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closing the menu on stop means the content, not the menu, is showing when the user comes
		// back.
		if (this.slide_menu.isMenuShowing()) {
			this.slide_menu.showContent(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		// Positions follow the order of the menu_settings string array, so reordering that array
		// means changing these cases; positions beyond 7 do nothing.
		switch (position) {
		case 0:
			intent = new Intent(this, MySpreadActivity.class);
			this.startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, ExchangeCenterActivity.class);
			this.startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, RoadHelpActivity.class);
			this.startActivity(intent);
			break;
		case 3: // 载入在线客服
			// The dialog is created once and reused on later taps; the network check and the
			// register and login callbacks dismiss it.
			if (progressDialog == null) {
				progressDialog = this.initProgressDialog(this,
						ProgressDialog.STYLE_SPINNER, "正在初始化...");
			}
			progressDialog.show();
			String user = App.rLogin.getUserId();
			String pwd = "YOUR_CHAT_PASSWORD";
			if (!CommonUtils.isNetWorkConnected(this)) {
				progressDialog.dismiss();
				this.ShowToast(R.string.network_anomalies);
				return;
			}
			this.register(user, pwd);
			break;
		case 4: // 跳到通知
			intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", "http://www.carservice.example/Public/bootstrap/notice.html");
			intent.putExtra("title", "通知");
			this.startActivity(intent);
			break;
		case 5: // 跳到设置
			intent = new Intent(this, MineSettingActivity.class);
			this.startActivity(intent);
			break;
		case 6: // 跳到关于
			intent = new Intent(this, AboutCbActivity.class);
			this.startActivity(intent);
			break;
		case 7: // 玩转车宝
			intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", "http://www.carservice.example/Public/bootstrap/play.html");
			intent.putExtra("title", "玩转车宝");
			this.startActivity(intent);
			break;
		}

	}

	/**
	 * Builds rows from menu and icons, so both arrays must be filled before the adapter is
	 * attached, as initMenuData does. getItem returns null; onItemClick works from the position
	 * alone.
	 */
	class MenuAdapter extends BaseAdapter {
		public MenuAdapter() {
		}

		public int getCount() {
			return menu.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. A position that has an icon shows it with
		 * black text of 16 sp converted to pixels; positions past the icon count hide the icon and
		 * use edit_input_color. Example: with eight titles and six icons, rows 6 and 7 are
		 * text-only.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainFragmentActivity.this)
						.inflate(R.layout.item_list_menu, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imgIcon = (ImageView) convertView
						.findViewById(R.id.item_menu_icon);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.item_memu_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position < icons.length) {
				viewHolder.imgIcon.setVisibility(View.VISIBLE);
				viewHolder.imgIcon.setBackgroundResource(icons[position]);
				viewHolder.tvName
						.setText(StringUtils.getDealString(menu[position], "",
								getResources().getColor(R.color.black),
								DensityUtil.sp2px(getBaseContext(), 16),
								false));
			} else {
				viewHolder.imgIcon.setVisibility(View.GONE);
				viewHolder
						.tvName
						.setText(StringUtils
								.getDealString(
										menu[position],
										"",
										getResources().getColor(
												R.color.edit_input_color),
										DensityUtil.sp2px(
												getBaseContext(), 16), false));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
	}

	/**
	 * Message 0 carries a logout result in obj, read by turning it into a string and parsing it,
	 * so an Integer or a digit string both work and anything else throws NumberFormatException.
	 * Result 0 finishes this screen, result 1 finishes it and then ends the process with
	 * System.exit(0), and other results are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switch (Integer.valueOf(msg.obj + "")) {
				case 0:
					ShowToast("登出失败");
					MainFragmentActivity.this.finish();
					break;
				case 1:
					ShowToast("登出成功");
					MainFragmentActivity.this.finish();
					System.exit(0);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 保存的日期与当前日期不同时重新加载首页数据
		String date = TimeUtil.getCurDate();

		String saveDate = SharedPreferencesUtil.getSharedPreference(
				SharedPreferencesUtil.SHARD_KEY_CUR_DATE, "");
		// Reloads the main tab only when a date was saved and differs from today; an empty saved
		// value, the same date, or a main fragment not yet created skips the reload.
		if (!TextUtils.isEmpty(saveDate) && !saveDate.equals(date)) {
			if (mainFragmentY != null) {
				mainFragmentY.loadData();
			}
			Log.d("onResume", "onResume");
		}

	}

	/**
	 * 在环信服务器注册账号后登录，账号已存在时直接登录
	 */
	private void register(String userName, String pwd) {
		// The strings are read on the UI thread before the worker starts, and the final copies let
		// the anonymous classes capture them.
		final String st1 = getResources().getString(
				R.string.user_empty);
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			ShowToast(st1);
			return;
		}
		final String user = userName;
		final String pass = pwd;
		final String st7 = getResources().getString(
				R.string.network_anomalies);
		final String st9 = getResources().getString(
				R.string.registration_failed_without_permission);
		final String st10 = getResources().getString(R.string.Registration_failed);
		// Account creation runs on a new thread; on success login is called directly from that
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(user,
							pass);
					login(user, pass);
				} catch (final EaseMobException e) {
					// Error handling moves to the UI thread: -1001 shows the network_anomalies
					// text, -1015 goes on to login, -1021 shows
					// registration_failed_without_permission, and any other code shows
					// Registration_failed followed by the exception message.
					final int errorCode = e.getErrorCode();
					runOnUiThread(new Runnable() {
						public void run() {
							if (errorCode == -1001) {
								progressDialog.dismiss();
								ShowToast(st7);
							} else if (errorCode == -1015) {
								login(user, pass);
							} else if (errorCode == -1021) {
								progressDialog.dismiss();
								ShowToast(st9);
							} else {
								progressDialog.dismiss();
								ShowToast(st10
										+ e.getMessage());
							}
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param pwd
	 */
	public void login(final String userName, final String pwd) {
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {

			// Empty credentials skip this call. The success callback dismisses the dialog and
			// opens ChatActivity; the error callback dismisses the dialog and posts a Login_failed
			// toast with the SDK message through runOnUiThread; onProgress is ignored.
			EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {

				@Override
				public void onSuccess() {

					MainFragmentActivity.this.progressDialog.dismiss();

					Intent intent = new Intent(MainFragmentActivity.this,
							ChatActivity.class);
					MainFragmentActivity.this.startActivity(intent);
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(final int code, final String message) {
					MainFragmentActivity.this.progressDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast(getString(R.string.Login_failed)
									+ message);
						}
					});
				}
			});
		}
	}
}
