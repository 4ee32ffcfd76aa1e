/*
 * Reports network availability by delegating to NetUtil for the given context.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;

public class CommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}
}
