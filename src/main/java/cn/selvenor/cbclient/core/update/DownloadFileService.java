/*
 * Downloads an update package in the background, shows its progress in a custom notification, and
 * opens the package installer when the download finishes. onStartCommand starts a download thread
 * running DownloadFileUtils and a Timer that posts a progress tick every 500 ms. The Handler
 * answers each tick by reading the file size and bytes read from DownloadFileUtils and redrawing
 * the notification. DownloadFileUtils reports the end of the download through the callback, which
 * posts a success or error code to the same Handler. That Handler then cancels the timer and stops
 * the service. The timer, the download thread and the Handler share the downloadFileUtils, timer
 * and task fields.
 */
package cn.selvenor.cbclient.core.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.util.NetUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFileService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Set from the "url" extra of each start intent and read later by the download thread.
	 */
	private String 					   fileUrl;
	/**
	 * The app's external files directory; the download target and the installer URI are both built
	 * on it.
	 */
	private String 					   filePath;
	private NotificationManager        notificationManager;
	private Notification               notification;
	private RemoteViews                remoteViews;
	/**
	 * A single id, so each notify replaces the same progress entry; the success path also posts a
	 * second entry under 101.
	 */
	private final int                  notificationID		= 1;
	/**
	 * Message codes for the Handler; the timer task sends a literal 1, which must stay equal to
	 * updateProgress.
	 */
	private final int                  updateProgress		= 1;
	private final int 				   downloadSuccess 		= 2;
	private final int 				   downloadError    	= 3;
	/**
	 * Assigned on the download thread, so it is null until that thread runs; the Handler ignores
	 * every message while it is null.
	 */
	private DownloadFileUtils          downloadFileUtils;
	private final String               TAG 					= "DownloadFileService";
	/**
	 * The timer and its task are always cancelled and nulled together.
	 */
	private Timer                      timer 			    = null;
	private TimerTask                  task    				= null;
	
	@Override
	public void onCreate() {
		init();
	}
	
	/**
	 * Runs once per service creation, before any onStartCommand, so a notification showing "开始下载"
	 * and an empty bar appears before the download starts.
	 */
	private void init() {
		filePath            = getExternalFilesDir(null).toString();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification        = new Notification();
		notification.icon   = R.drawable.ic_launcher;
		notification.tickerText = "正在下载......";
		
		remoteViews         = new RemoteViews(getPackageName(), R.layout.down_notification);
		remoteViews.setImageViewResource(R.id.IconIV, R.drawable.ic_launcher);
		// Sets a default tap action through setLatestEventInfo; the contentView assigned below
		// then replaces the standard layout that call installs.
		testBack(notification);
		remoteViews.setTextViewText(R.id.progressTv, "开始下载");
		remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
		notification.contentView = remoteViews;
		notificationManager.notify(notificationID, notification);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start cancels the earlier polling timer, so only one timer posts progress
		// ticks.
		if(timer != null && task != null)
		{
    		timer.cancel();
    		timer = null;
    		task.cancel();
    		task = null;
    	}
		// A null intent starts nothing and leaves only the default return of super.onStartCommand.
		if(intent != null)
		{
			timer = new Timer(); 
	    	task = new TimerTask() { 
	            public void run() { 
	                Message msg = new Message(); 
	                msg.what = 1;
	                handler.sendMessage(msg); 
	            } 
	        };
			// Requires extras holding "url"; Progress.NormalUpdate supplies them.
			fileUrl             = intent.getExtras().getString("url");
			if(NetUtil.isNetworkAvailable(getApplicationContext())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The target name must match the file name used for the installer URI in
						// the success case.
						downloadFileUtils = new DownloadFileUtils(fileUrl, filePath, "/updateapksamples.apk", 1, callback);
						downloadFileUtils.downloadFile();
					}
				}).start();
				// The first tick fires at once and then every 500 ms. The task runs on the timer's
				// own thread, so it only posts a message and leaves notification changes to the
				// Handler.
				timer.schedule(task, 0, 500);
			} else {
				// Without a network the service shows a toast and stops; the timer is created but
				// never scheduled.
				Toast.makeText(getApplicationContext(), "请检查网络是否正确", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "DownloadFileService is onDestory...");
		super.onDestroy();
	}
	
    Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
        	if(downloadFileUtils != null)
        	{
        		switch (msg.what) {
	                case updateProgress:
	                	long size 		= downloadFileUtils.getFileSize();
	                	long readSize   = downloadFileUtils.getTotalReadSize();
	                	// Skips ticks before the first bytes arrive, so the bar stays at 0 until
	                	// then.
	                	if(readSize > 0)
	                	{
	                		// Example: 512000 of 1024000 bytes gives 50.0, shown as "已下载50.00%"
	                		// with the bar at 50.
	                		float pospro             = readSize*100.0F/size;
	                		DecimalFormat   df   = new   DecimalFormat("0.00");
	    	        		String prosize       = df.format(pospro);
	                		remoteViews.setTextViewText(R.id.progressTv, "已下载" + prosize + "%");
	                		remoteViews.setProgressBar(R.id.progressBar, 100, (int)pospro, false);
	                    	notification.contentView = remoteViews;
	                    	notificationManager.notify(notificationID, notification); 
	                	}
	                    break;
	                case downloadSuccess:
	                {
	                	// Makes the notification go away when the user taps it.
	                	notification.flags = Notification.FLAG_AUTO_CANCEL;
	                	remoteViews.setTextViewText(R.id.progressTv, "下载完成");
	                	remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
	                	notification.contentView = remoteViews;
	                	notificationManager.notify(notificationID, notification);
	                	// Stops the ticks first, so no later progress message can overwrite the
	                	// finished state.
	                	if(timer != null && task != null)
	                	{
	                		timer.cancel();
	                		task.cancel();
	                		timer = null;
	                		task = null;
	                	}
	                	// Asks the system to stop this service; the rest of this case still runs
	                	// within this call.
	                	stopService(new Intent(getApplicationContext(), DownloadFileService.class));
	                	// Must point at the same path DownloadFileUtils wrote, filePath plus
	                	// "/updateapksamples.apk".
	                	Uri uri = Uri.fromFile(new File(filePath + "/" + "updateapksamples.apk"));
               		 	Intent install = new Intent(Intent.ACTION_VIEW);    
               		 	// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
               		 	// service context rather than an activity.
               		 	install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               		 	install.setDataAndType(uri,"application/vnd.android.package-archive"); 
               		 	startActivity(install); 
               		 	Intent intent = new Intent(Intent.ACTION_VIEW);
               		 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               		 	intent.setDataAndType(uri,"application/vnd.android.package-archive");
                   		 // setLatestEventInfo swaps the custom view for the standard layout, and
                   		 // posting under id 101 leaves a second entry that opens the installer
                   		 // again when tapped.
                   		 PendingIntent pend = PendingIntent.getActivity(getApplicationContext(), 0,intent, 0);  
                   		 notification.setLatestEventInfo(getApplicationContext(), "车宝更新包", "下载成功，点击安装", pend);
                     	notificationManager.notify(101, notification);   
	                }
	                	break;
	                case downloadError:
	                	if(timer != null && task != null)
	                	{
	                		timer.cancel();
	                		task.cancel();
	                		timer = null;
	                		task = null;
	                	}
	                	// On error the progress notification is simply removed, with no message to
	                	// the user.
	                	notificationManager.cancel(notificationID);
	                	stopService(new Intent(getApplicationContext(), DownloadFileService.class));
	                	break;
	                default:
	                    break;
	            }
        	}
        }
  };

    /**
     * Called from the download thread; the result and the exception are ignored, and only a code
     * is posted so all notification work runs on the Handler's thread.
     */
    DownloadFileCallback callback = new DownloadFileCallback() {  
        @Override  
        public void downloadSuccess(Object result) {  
        	Message msg = new Message();
        	msg.what = downloadSuccess;
        	handler.sendMessage(msg);  
        }  
        @Override  
        public void downloadError(Exception exception, String errMsg) {  
           Message msg = new Message();
           msg.what = downloadError;
           handler.sendMessage(msg); 
        }  
    };  
    
    /**
     * Builds a launcher-style intent for MainFragmentActivity with RESET_TASK_IF_NEEDED, so
     * tapping the notification brings the app's task forward rather than starting a second one.
     */
    private void testBack(Notification notice)
	{
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName comp = new ComponentName(this.getPackageName(), MainFragmentActivity.class.getName());
		notificationIntent.setComponent(comp);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notice.setLatestEventInfo(this, "test", "is ok", pIntent);
	}
    
}
