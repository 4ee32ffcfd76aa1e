/*
 * Holds one map position with a timestamp and turns it into a Baidu map LatLng when asked. The
 * position comes either from two numeric strings or from a JSON object. The JSON constructor reads
 * all three keys before checking any of them, so a missing key throws JSONException. Empty values
 * leave latitude and longitude at 0.0 and the time null.
 */
package cn.selvenor.cbclient.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CBLatlng extends BaseItem {
	/**
	 * Builds a new LatLng on every call, so a later setter change appears only in the next call.
	 */
	public LatLng getLatLng(){
		return new LatLng(getLatitude(), getLongitude());
	}
	/**
	 * Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException on
	 * null; the time stays null on this path.
	 */
	public CBLatlng(String latiude,String longitud){
		this.setLatitude(Double.valueOf(latiude));
		this.setLongitude(Double.valueOf(longitud));
	}
	public CBLatlng(JSONObject data) throws JSONException{
		String lng=data.getString("longitude");
		String lat=data.getString("latitude");
		String ts=data.getString("datatime");
		// Either all three values are stored or none is, so a record never gets coordinates
		// without a time.
		if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)&&!TextUtils.isEmpty(ts)){
		this.setLongitude(Double.valueOf(lng));
		this.setLatitude(Double.valueOf(lat));
		this.setDatatime(ts);
		}
	}
	private double latitude;
	private double longitude;
	private String datatime;
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getDatatime() {
		return datatime;
	}
	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}
	
	
}
