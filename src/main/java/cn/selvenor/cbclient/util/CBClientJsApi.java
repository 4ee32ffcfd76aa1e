/*
 * Exposes two methods to JavaScript running in a WebView through @JavascriptInterface, and each
 * one starts an activity from a Context kept in a static field. getInstance creates the single
 * instance lazily and stores the context only on that first call, so a context passed on any later
 * call is ignored.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.selvenor.cbclient.core.exchange.activity.InsuranceOrderActivity;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity;

public class CBClientJsApi {
	private static final String TAG = "CBClientJsApi";
	/**
	 * Shared by every call on the instance and never replaced after the first getInstance.
	 */
	static Context mContext;
	static CBClientJsApi cbNativeClientJsApi;
	
	public static final int ACTION_REQUEST_EDITIMAGE = 9;
	
	
	protected WebView mBusyWebView;
	
	public static CBClientJsApi getInstance(Context context){
		if(cbNativeClientJsApi == null){
			mContext = context;
			cbNativeClientJsApi = new CBClientJsApi();
		}
		return cbNativeClientJsApi;
	}
	
	@JavascriptInterface
	public void createCarInsurance(){
		Log.d(TAG,"createCarInsurance start");
		Intent recordIntent = new Intent(mContext,SafeDrivingBaseInfoActivity.class);
		mContext.startActivity(recordIntent);
	}
	
	@JavascriptInterface
	public void carInsuranceInfo(String id){
  			// The id from the page reaches InsuranceOrderActivity unchanged as the "oid" extra.
  			Log.d(TAG, "id＝＝" + id);
			Intent recordIntent = new Intent(mContext,InsuranceOrderActivity.class);
			recordIntent.putExtra("oid", id);
	    	mContext.startActivity(recordIntent);
	}

}
