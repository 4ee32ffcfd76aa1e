/*
 * Carries one day's driving and fuel figures as strings, copied from a JSON object whose keys
 * differ from the field names. Every key is optional: a missing key leaves its field null instead
 * of throwing, so any getter may return null. MonthOilConsumption keeps an array of these as its
 * daily detail.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DayOilConsumption {
	private String dayOilPrice;
	private String dayDriveMile;
	private String dayDriveTime;
	private String dayOil;
	private String driveDate;

	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public DayOilConsumption() {
	}

	/**
	 * Key mapping: duration goes to drive time, dayoilprice to oil price, daymile to mileage,
	 * avgloil to dayOil and drtime to drive date. Each read is guarded by has(), so absent keys
	 * are skipped.
	 */
	public DayOilConsumption(JSONObject data) throws JSONException {
		if (data.has("duration")) {
			this.setDayDriveTime(data.getString("duration"));
		}
		if (data.has("dayoilprice")) {
			this.setDayOilPrice(data.getString("dayoilprice"));
		}
		if (data.has("daymile")) {
			this.setDayDriveMile(data.getString("daymile"));
		}
		if (data.has("avgloil")) {
			this.setDayOil(data.getString("avgloil"));
		}
		if (data.has("drtime")) {
			this.setDriveDate(data.getString("drtime"));
		}
	}

	public String getDayOilPrice() {
		return dayOilPrice;
	}

	public void setDayOilPrice(String dayOilPrice) {
		this.dayOilPrice = dayOilPrice;
	}

	public String getDayDriveMile() {
		return dayDriveMile;
	}

	public void setDayDriveMile(String dayDriveMile) {
		this.dayDriveMile = dayDriveMile;
	}

	public String getDayDriveTime() {
		return dayDriveTime;
	}

	public void setDayDriveTime(String dayDriveTime) {
		this.dayDriveTime = dayDriveTime;
	}

	public String getDayOil() {
		return dayOil;
	}

	public void setDayOil(String dayOil) {
		this.dayOil = dayOil;
	}

	public String getDriveDate() {
		return driveDate;
	}

	public void setDriveDate(String driveDate) {
		this.driveDate = driveDate;
	}
}
