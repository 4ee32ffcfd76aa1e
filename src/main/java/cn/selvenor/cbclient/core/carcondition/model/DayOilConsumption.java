package cn.selvenor.cbclient.core.carcondition.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day's driving record parsed from JSON. Every value is kept as the raw string.
 */
public class DayOilConsumption {

	private String dayOilPrice;//每日油耗价格
	private String dayDriveMile;//每日驾车里程
	private String dayDriveTime;//每日驾车时长
	private String dayOil;//平均油耗
	private String driveDate;//驾车日期
	
	public DayOilConsumption(){
		
	}
	
	/**
	 * Each key is optional, and an absent key leaves its field null. Note that "drtime" fills
	 * driveDate, while the drive time comes from "duration".
	 */
	public DayOilConsumption(JSONObject data) throws JSONException{
		if (data.has("duration")) {
			this.setDayDriveTime(data.getString("duration"));
		}
		if (data.has("dayoilprice")) {
			this.setDayOilPrice(data.getString("dayoilprice"));
		}
		if (data.has("daymile")) {
			this.setDayDriveMile(data.getString("daymile"));
		}
		// The key is spelled "avgloil", not "avgoil". A different spelling here would leave dayOil
		// null.
		if (data.has("avgloil")) {
			this.setDayOil(data.getString("avgloil"));
		}
		if (data.has("drtime")) {
			this.setDriveDate(data.getString("drtime"));
		}
	}
	/**
	 * @return the dayOilPrice
	 */
	public String getDayOilPrice() {
		return dayOilPrice;
	}
	/**
	 * @param dayOilPrice the dayOilPrice to set
	 */
	public void setDayOilPrice(String dayOilPrice) {
		this.dayOilPrice = dayOilPrice;
	}
	/**
	 * @return the dayDriveMile
	 */
	public String getDayDriveMile() {
		return dayDriveMile;
	}
	/**
	 * @param dayDriveMile the dayDriveMile to set
	 */
	public void setDayDriveMile(String dayDriveMile) {
		this.dayDriveMile = dayDriveMile;
	}
	/**
	 * @return the dayDriveTime
	 */
	public String getDayDriveTime() {
		return dayDriveTime;
	}
	/**
	 * @param dayDriveTime the dayDriveTime to set
	 */
	public void setDayDriveTime(String dayDriveTime) {
		this.dayDriveTime = dayDriveTime;
	}
	/**
	 * @return the dayOil
	 */
	public String getDayOil() {
		return dayOil;
	}
	/**
	 * @param dayOil the dayOil to set
	 */
	public void setDayOil(String dayOil) {
		this.dayOil = dayOil;
	}
	/**
	 * @return the driveDate
	 */
	public String getDriveDate() {
		return driveDate;
	}
	/**
	 * @param driveDate the driveDate to set
	 */
	public void setDriveDate(String driveDate) {
		this.driveDate = driveDate;
	}
	
	
}
