/*
 * Lazily creates one BitmapUtils backed by a 10 MB disk cache in the SD-card thumbnails folder,
 * and returns that same instance to every later caller.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10;//硬盘缓存的最大大小
	private static BitmapUtils bitmapUtils;
	private static String diskCachePath=CameraUtil.getSDCardPath() + "chebao"
			+ "/cache/" + "thumbnails";
	
	private BitmapHelp() {
		
	}
	
	/**
	 * 获取全局共用的BitmapUtils对象（首次调用时创建），
	 * 通过它获取的图片均会被存入该初始化的硬盘缓存中
	 * @param context 上下文
	 * @return BitmapUtils
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		// Only the Context given on the first call is kept; later calls ignore their argument.
		if(bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context, diskCachePath, DISK_CACHE_SIZE);
		}
		return bitmapUtils;
	}
}
