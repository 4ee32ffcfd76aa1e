/*
 * Wraps View.postOnAnimation, which needs API level 16, in a static helper.
 */
package cn.selvenor.cbclient.core.huanxin;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	public static void postOnAnimation(View v,Runnable r){
	    v.postOnAnimation(r);
	}
	

}
