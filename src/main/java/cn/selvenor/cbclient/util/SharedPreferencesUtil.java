/*
 * Static helpers for reading and writing string, boolean and int values in the private preferences
 * file named "chebao", together with the key names used for them. Every getter and setter first
 * calls initPreference, which takes the context from App when none is set and re-fetches the
 * preferences object and a fresh editor. Setters write synchronously through commit.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selvenor.cbclient.App;

public class SharedPreferencesUtil {
	/**
	 * Public and static, so a caller may set it before the first access; otherwise the application
	 * context from App is used.
	 */
	public static Context context=null;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	
	/**
	 * Key names are public and not final, so any code can reassign them and change which entry
	 * later calls read or write.
	 */
	public static String SHARD_KEY_USERNAME = "shared_key_username";
	public static String SHARD_KEY_RESULT_LOGIN = "shared_key_result_login";
	public static String SHARD_KEY_FIRST = "shared_key_first";
	public static String SHARD_KEY_MAIL = "shared_key_mail";
	public static String SHARD_KEY_MAIL_PWD = "shared_key_mail_pwd";
	public static String SHARD_KEY_PHONE = "shared_key_phone";
	public static String SHARD_KEY_EClOSURE = "shared_key_eclosure";
	public static String SHARD_KEY_PARKING_ALARM = "shared_key_parking_alarm";
	public static String SHARD_KEY_CAR_DETECTION_POINT = "shared_key_car_detection_point";
	public static String SHARD_KEY_CAR_FAULT_ITEMS = "shared_key_car_fault_items";
	public static String SHARD_KEY_CAR_DETECTION_TIME = "shared_key_car_detection_time";
	public static String SHARD_KEY_LOGIN_STATUS = "shard_key_login_status";
	public static String SHARD_KEY_WARNING_FLAG = "shard_key_warning_flag";
	public static String SHARD_KEY_TOKEN = "shard_key_token";
	public static String SHARD_KEY_USERTYPE = "shard_key_usertype";
	public static String SHARD_KEY_USERID = "shard_key_userid";
	public static String SHARD_KEY_CUR_DATE = "shard_key_cur_date";
	
	
	public static void initPreference(){
		if(context==null){
			context = App.getContext();
		}
		// Re-fetched on every call; MODE_PRIVATE keeps the file readable only by this app.
		sp = context.getSharedPreferences("chebao",Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	public static void setSharedPreference(String key,String value){
		initPreference();
		editor.putString(key, value);
		// commit writes to disk on the calling thread before returning; its success flag is
		// ignored.
		editor.commit();
	}
	
	/**
	 * Returns defaultValue when the key is absent; a key stored with a different type makes the
	 * Android getter throw ClassCastException.
	 */
	public static String getSharedPreference(String key,String defaultValue){	
		initPreference();
		return sp.getString(key, defaultValue);
	}
	public static boolean getSharedPreference(String key,boolean defaultValue){	
		initPreference();
		return sp.getBoolean(key, defaultValue);
	}
	
	public static void setSharedPreference(String key,boolean values){
		initPreference();
		editor.putBoolean(key, values);
		editor.commit();
	}
	
	public static void setSharedPreference(String key,int values){
		initPreference();
		editor.putInt(key, values);
		editor.commit();
	}
	
}
