/*
 * Runs the launch screen: it stores screen sizes in App, starts an update check, and moves on only
 * once two conditions both hold. A background thread posts WAITOK after 3 seconds. The update
 * callback, or a dialog choice on an optional update, posts CALLBACK. A Timer ticks every 500 ms
 * and, once the wait has ended, posts STARTOK; its handler stops the timer and opens the next
 * screen only if both flags are set. A network failure, or declining a forced update, stops the
 * timer and either leaves only the error dialog or closes the app.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.update.DownloadFileCallback;
import cn.selvenor.cbclient.update.DownloadFileUtils;
import cn.selvenor.cbclient.update.Progress;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

	/**	维护本次程序生命周期的没修改前		TimerTask对象	*/
	private TimerTask mTask;
	/**	维护本次程序生命周期的没修改前					Timer对象			*/
	private Timer mTimer;

	/**	对话框			*/
	Dialog dialog;
	/**	对话框(网络)			*/
	Dialog dialogNet;

	/**	版本号			*/
	String m_strVersionName;
	/**	程序宽度			*/
	int width;
	/**	程序高度			*/
	int height;
	/**	对话框显示信息			*/
	TextView tv_dialog;
	/**	测试			*/
	Progress m_test;

	/**	判断线程是否结束，时间大于某个指定值  	(信息可以由任意一方发出，比如检测更新的回调，或者是延时显示时间的函数)		*/
	private final int CALLBACK = 2;
	/**	判断是否这个Task是否能够结束			*/
	private final int STARTOK = 3;
	/**	是否结束等待	 			*/
	private final int WAITOK = 4;
	/**	回调是否结束			*/
	public boolean mbIsCallBack = false;
	/**	等待是否结束			*/
	public boolean mbIsWaitEnd = false;

	@Override
	public void init(Bundle savedInstanceState) {
		Log.i(this.getClass().getSimpleName(), "----------------->> "+getDeviceInfo(getBaseContext()));
		// Fills App.windowsWidth and windowsHeight, which initUpdata and initNetworkError use to
		// size both dialogs.
		loadSize();

		//检测更新
		checkUpdate();

		//等待3S(开启处理消息线程)	=========================================================================
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An interrupted sleep is only logged, so WAITOK is still posted even if the wait
				// was cut short.
				Message msg = new Message();
				msg.what = WAITOK;
				m_handler.sendMessage(msg);
			}
		}).start();

		//开启检测(定时器)		===================================================================================
		mTimer = new Timer();
		mTask = new TimerTask() {
			public void run() {
				// Until the 3-second wait ends the task posts nothing. After that it posts STARTOK
				// on every tick until the handler sees both flags and cancels the timer.
				if (mbIsWaitEnd)
				{
					Message msg = new Message();
					msg.what = STARTOK;
					m_handler.sendMessage(msg);
				}
			}
		};
		// The task runs at once and then every 500 ms on the Timer's own thread; the flags
		// themselves are only changed in m_handler.
		mTimer.schedule(mTask, 0, 500);
	}

	/**
	 * 加载界面尺寸
	 */
	private void loadSize() {
		width = App.windowsWidth = getWindowWith();
		height = App.windowsHeight = getWindowHeight();
		// With a height of 1920 px, the title and input heights become 153.6 and the button height
		// 134.4.
		App.heightTitle = 0.08 * height;
		App.heightInput = 0.08 * height;
		App.heightBtn = 0.07 * height;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
	}

	@Override
	public void selfadaption(DimensUitl dimesUtil) {
		initUpdata(dimesUtil);
		initNetworkError(dimesUtil);
	}

	/** 上次登录方式：1 为邮箱登录，否则为手机登录 */
	private int LastLoginStatus() {
		String sLastStatus = getSharedPreferences("lastinfo", MODE_PRIVATE).getString("laststatus", "");
		// Any stored value other than "1", including the missing-key default "", counts as phone
		// login.
		return "1".equals(sLastStatus)? 1 : 0;
	}

	/** 是否首次启动 */
	private boolean FirstLogin() {
		String sLastStatus = getSharedPreferences("lastinfo", MODE_PRIVATE).getString("firststatus", "true");
		// With nothing stored, the default "true" makes this a first launch.
		return "true".equals(sLastStatus)?true : false;
	}

	/**	检测更新		*/
	private void checkUpdate() {
		// Progress reports back through m_ProgressCallBack.CheckIsUpdate. The local version name
		// read here is compared there with the server's.
		m_test = new Progress(this, m_ProgressCallBack);
		m_test.initProgress();
		m_strVersionName = DownloadFileUtils.getVerName(this);
	}

	/**
	 * 初始化回调接口
	 */
	DownloadFileCallback.ProgressCallback m_ProgressCallBack = new DownloadFileCallback.ProgressCallback() {

		@Override
		public void CheckIsUpdate() {
			System.out.println("-----当前手机版本------"+m_strVersionName +"--------服务器:"+m_test.getVersionName()+"----------------状态getType:"+m_test.getType()+"getStatus:"+m_test.getStatus()+"m_testV"+m_test.getVerName());
			// Status 0 is treated as a network failure. The timer stops so the screen never
			// advances, and only the error dialog's exits remain. This relies on dialog and
			// dialogNet having been built in selfadaption.
			if(m_test.getStatus()==0)
			{
				// 关闭对话框
				dialog.cancel();
				//停止等待
				EndTimerAndTask();		
				// 显示网络故障				
				dialogNet.show();
			}
			else
			{
				//判断是否需要弹出更新
				if (m_test.getVersionName().equals("") || m_strVersionName.equals(m_test.getVersionName()))
				{
					//当前版本相等无需更新
					Message msg = new Message();
					// An empty server version, or one equal to the local version, means no update,
					// so the callback half of the start condition is marked done.
					msg.what = CALLBACK;
					m_handler.sendMessage(msg);
				}
				else
				{
					// 显示提示内容，执行更新功能
					doNewVersionUpdate(m_test.getVerName(),m_test.getVersionName(),m_test.getType());
					// No CALLBACK is sent here; it comes only from the dialog choices on an
					// optional update.
					dialog.show();
				}
			}
			
			
		}
	};
	
	/**
	 * 自定义Handler
	 */
	Handler m_handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case CALLBACK:
				mbIsCallBack = true;
				break;
			case STARTOK:
				// Both flags are required. A check that answers after 1 s still waits for the
				// 3-second mark, and a slow check holds the screen past it.
				if (mbIsCallBack && mbIsWaitEnd) {
					EndTimerAndTask();
					ChangeActivity();
				}
				break;
			case WAITOK:
				mbIsWaitEnd = true;
				break;
			}
		};
		
	};
	/**	初始对话框    */
	private void initUpdata(DimensUitl dimenUtil) {
		dialog = initDialog(this, R.style.MyDialog, R.layout.dialog_updata);
		// On a 1080×1920 screen the dialog is 972 by 1344 px.
		dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
		dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
		tv_dialog = (TextView) dialog.findViewById(R.id.tv_dialog);
	}
	
	/** 初始对话框(网络)		*/
	private void initNetworkError(DimensUitl dimenUtil) {
		dialogNet = initDialog(this, R.style.MyDialog, R.layout.dialog_network_error);
		dimenUtil.setDialogWidth(dialogNet, (int) (App.windowsWidth * 0.9));
		dimenUtil.setDialogHeight(dialogNet, (int) (App.windowsHeight * 0.7));
		dialogNet.findViewById(R.id.tv_net_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 按返回键关闭对话框并退出
		dialogNet.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on the network dialog closes both the dialog and the activity. Returning
				// false leaves the key event unconsumed by this listener.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if(dialogNet != null && dialogNet.isShowing())
					dialog.dismiss();
					finish();
				}
				return false;
			}
		});
	}

	private void doNewVersionUpdate(String strver,String strcode,final int istatus) {
		
		DownloadFileUtils.getVerCode(SplashActivity.this);
		DownloadFileUtils.getVerName(SplashActivity.this);
		StringBuffer sb = new StringBuffer();
		sb.append("检测到有较新版本" 	);
		sb.append(", 请点击更新安装?");
		tv_dialog.setText(sb);
		// 取消
		dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// istatus 1 marks an optional update. Any other value is forced, so cancelling
				// stops the timer and closes the app.
				if (1 != istatus)
				{
					EndTimerAndTask();
					//强制更新. 退出程序
					finish();
				}
				else
				{
					dialog.cancel();
					
					
					Message msg = new Message();
					msg.what = CALLBACK;
					// Cancelling an optional update completes the callback condition, so the
					// launch continues.
					m_handler.sendMessage(msg);
				}
			}
		});
		// 立即安装程序
		dialog.findViewById(R.id.tv_dialog_updata).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A forced update stops the timer so the app stays on this screen while
				// ForceUpdate runs. An optional update lets the launch continue alongside
				// NormalUpdate.
				if(1 != istatus)
				{
					EndTimerAndTask();
					m_test.ForceUpdate();
				}
				else
				{
					Message msg = new Message();
					msg.what = CALLBACK;
					m_handler.sendMessage(msg);
					//非强制更新
					m_test.NormalUpdate();				
				}
				dialog.cancel();
				ShowToast("开始下载......");
			}
		});
		// 处理返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A repeat count of 0 reacts only to the first event of a press. Back follows the
				// same forced/optional split as the cancel button.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.dismiss();
					if (istatus != 1)
					{
						//强制更新.
						EndTimerAndTask();
						finish();
					
					}else
					{
						Message msg = new Message();
						msg.what = CALLBACK;
						m_handler.sendMessage(msg);
					}
				}
				return false;
			}
		});
	}

	/**
	 * 切换Activity
	 */

	private void ChangeActivity() {
		// On first launch the guide screen opens and this activity is not finished. Otherwise the
		// stored login type picks mail or phone login, and the splash closes.
		if (FirstLogin())
			startActivity(new Intent(this, NavigationActivity.class));
		else
		{
			if (1 == LastLoginStatus())
			{
				startActivity(new Intent(this, LoginByMailActivity.class));
			}
			else
			{
				startActivity(new Intent(this, LoginByPhoneActivity.class));
			}
			finish();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		EndTimerAndTask();
		// Drops any STARTOK, WAITOK or CALLBACK already queued, so none reaches the handler after
		// destroy.
		m_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 销毁TimerTask和Timer
	 */
	private void EndTimerAndTask()
	{
		// Timer.cancel and TimerTask.cancel have no effect when called again, so each exit path
		// can call this safely; the null checks cover calls made before init.
		if (mTask != null && mTimer != null)
		{
			mTimer.cancel();
			
			mTask.cancel();
		}
	}
	
}
