/*
 * Sets up process-wide services once per process start, before any screen runs: the chat SDK (main
 * process only), the push library, the map SDK, the Http and map helpers through their getInstance
 * calls, the bitmap helper, the asset database manager and the image loader. Static fields hold
 * the contexts and data that screens share, so getContext and getApplication return null until
 * onCreate has run. The order in onCreate matters: applicationContext must be set before
 * initHXSDK, whose process lookup reads it, and before initAsset, which passes it to the asset
 * manager.
 */
package cn.selvenor.cbclient;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.selvenor.cbclient.bean.OilConsumption;
import cn.selvenor.cbclient.bean.ResultsGift;
import cn.selvenor.cbclient.bean.ResultsHistoryIncome;
import cn.selvenor.cbclient.bean.ResultsOrder;
import cn.selvenor.cbclient.cityutil.AssetsDatabaseManager;
import cn.selvenor.cbclient.core.home.model.FirstPageData;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.core.setting.model.FuelTypeData;
import cn.selvenor.cbclient.util.BitmapHelp;
import cn.selvenor.cbclient.util.Http;
import cn.selvenor.cbclient.util.MapUtil;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.evdedor.android.calendar.CalendarView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class App extends Application {
	private static final String TAG = App.class.getSimpleName();
	/**
	 * Filled by initAsset only after AssetsDatabaseManager.initManager has run; it is null until
	 * onCreate reaches that step.
	 */
	public static AssetsDatabaseManager assetsDatabaseManager;

	public static Handler slideHandler;
	public static int windowsWidth; // 手机当前界面宽度
	public static int windowsHeight; // 手机当前界面高度

	public static double heightTitle;
	public static double heightBtn;
	public static double heightInput;
	public static double heightHeight;
	public static FuelTypeData fuelTypeData;

	/**
	 * Set to this Application at the start of onCreate and returned by getContext; it is null if
	 * read before then.
	 */
	public static Context c;
	public static ResultsLogin rLogin = null;
	public static FirstPageData userData = null;
	// Fields of the older screens (ui.*, adapter.*)
	public static BitmapUtils bitmapUtils;
	public static boolean coverShowed;
	public static Dialog dialogCalendar;
	public static float downX;
	public static Double earningsMax;
	public static int earningsPage;
	public static long fristTime;
	public static String greenAward = "0";
	public static String ubiGreenAward = "0";
	public static int index = -1;
	public static List<ResultsGift> list_gift;
	public static List<ResultsHistoryIncome> list_history;
	public static List<ResultsOrder> list_order;
	public static List<OilConsumption> oilList;
	public static String revenue;
	public static CalendarView viewCalendar;
	/**
	 * Application-level context captured in onCreate; getAppName reads it, and getApplication
	 * hands it to the asset manager.
	 */
	private static Context applicationContext;

	/**
	 * Per-instance guard for initHXSDK; it becomes true only after the chat SDK has been
	 * initialized in the main process, so later calls skip the process lookup.
	 */
	private boolean sdkInited = false;
	@Override
	public void onCreate() {
		super.onCreate();
		c = this;

		// This must come before initHXSDK, because getAppName calls getSystemService on this field
		// and would throw a NullPointerException if it were still null.
		applicationContext = this.getApplicationContext();
		// The boolean result is ignored, so in a secondary process onCreate still goes on to
		// initialize the push, map, network, bitmap, asset and image-loader components there.
		initHXSDK(applicationContext);
		FrontiaApplication.initFrontiaApplication(c);
		// 地图初始化
		initMap();
		// 网络请求
		Http.getInstance(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);

		initAsset();
		//初始化ImageLoader
		initImageLoader();


	}
	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// This is the maximum heap size in bytes, and the LRU memory cache below gets a fifth of
		// it; for example, a 256 MB heap (268435456 bytes) gives a cache of 53687091 bytes.
		int MAXMEMONRY = (int)Runtime.getRuntime().maxMemory();
		// Decoded images are kept at most 480x800 in memory and on disk and loaded by three
		// threads in FIFO order. Only one size per image is held in memory, and the disk cache is
		// unbounded, with file names taken from the URI hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	.memoryCacheExtraOptions(480, 800)
	.diskCacheExtraOptions(480,800, null)
	.threadPoolSize(3)
	.threadPriority(3)
	.tasksProcessingOrder(QueueProcessingType.FIFO)
	.denyCacheImageMultipleSizesInMemory()
	.memoryCache(new LruMemoryCache(MAXMEMONRY / 5))
	.diskCache(new UnlimitedDiskCache(cacheDir))
	.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
	.imageDownloader(new BaseImageDownloader(this))
	.imageDecoder(new BaseImageDecoder(false))
	.defaultDisplayImageOptions(DisplayImageOptions.createSimple())

	.writeDebugLogs()
	.build();



		// Initialize ImageLoader with configuration.
		 ImageLoader.getInstance().init(config);
	}

	private void initAsset() {
		// initManager must run before getManager, which returns the manager created here.
		AssetsDatabaseManager.initManager(getApplication());// 初始化资产库管理器
		// 获取管理对象，因为数据库需要通过管理对象才能够获取
		 assetsDatabaseManager = AssetsDatabaseManager.getManager();
	}

	private void initMap() {
		SDKInitializer.initialize(this);// 在使用 SDK 各组件之前初始化 context 信息
		MapUtil.getInstance(getApplicationContext());
	}

	/**
	 * 获取全局(静态)变量，需确定已经初始化才能调用。
	 *
	 * @return
	 */
	public static Context getContext() {
		return c;
	}
	public static Context getApplication() {
		return applicationContext;
	}

	/**
	 * 初始化环信SDK，在主进程中初始化返回true;否则返回false。
	 *
	 * @param context
	 * @return true 初始化成功，若同一application中重复初始化，则返回true <br>
	 *         false 当前不是主进程
	 */
	public synchronized  boolean initHXSDK(Context context) {
		// Returned when sdkInited is already true, so repeat calls in the main process report
		// success without initializing again.
		boolean initialized = true;
		if(!sdkInited) {
			int processID = android.os.Process.myPid();
			String processAppName = getAppName(processID);
			Log.d(TAG, "process app name : " + processAppName);

			// 如果app启用了远程的service，此application:onCreate会被调用多次
			// 加此判断保证SDK只在主进程中初始化
			// 默认的app会在以包名为默认的process name下运行，如果查到的process
			// name不是app
			// 的process name就立即返回

			if (processAppName == null
					|| !processAppName.equalsIgnoreCase("cn.selvenor.cbclient")) {
				Log.e(TAG, "enter the service process!");

				// 则此application::onCreate 是被service 调用的，直接返回
				return false;
			}

			EMChat.getInstance().init(context);

			// debugMode == true 时sdk 会在log里输出调试信息
			EMChat.getInstance().setDebugMode(true);
			Log.d(TAG, "initialize EMChat SDK");
			// Set only on this path; a false return leaves it false, so a later call repeats the
			// process check.
			sdkInited = true;
			return true;
		}
		return initialized;

	}

	/**
	 * Scans the running app processes for the given pid and returns that process's name, or null
	 * when no entry matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) applicationContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				// Returns at the first pid match; any exception raised while reading an entry is
				// swallowed and the scan moves on to the next one.
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

}
