/*
 * Gathers one month's fuel and driving totals, read as optional strings from a JSON object,
 * together with an array of DayOilConsumption entries built by the caller. The month label is
 * never read from JSON and must be set through setMonth. Getters return null for any key absent
 * from the JSON.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthOilConsumption {
	private String month;
	private String monthOilPrice;
	private String monthDriveMile;
	/**
	 * Kept by reference, so changes a caller makes to the array after construction show through
	 * getMonthDriveDetail.
	 */
	private DayOilConsumption[] monthDriveDetail;
	private String monthDriveTime;
	private String monthAvgOil;

	/**
	 * Leaves all fields, including the detail array, null.
	 */
	public MonthOilConsumption() {
	}

	/**
	 * Key mapping: monthoilprice, monthmile, monthduration and monthavgoil go to price, mileage,
	 * drive time and average oil. The detail array is stored even when null or empty.
	 */
	public MonthOilConsumption(JSONObject data,
			DayOilConsumption[] monthDriveDetail) throws JSONException {
		if (data.has("monthoilprice")) {
			this.setMonthOilPrice(data.getString("monthoilprice"));
		}
		if (data.has("monthmile")) {
			this.setMonthDriveMile(data.getString("monthmile"));
		}

		if (data.has("monthduration")) {
			this.setMonthDriveTime(data.getString("monthduration"));
		}
		if (data.has("monthavgoil")) {
			this.setMonthAvgOil(data.getString("monthavgoil"));
		}
		this.setMonthDriveDetail(monthDriveDetail);
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public DayOilConsumption[] getMonthDriveDetail() {
		return monthDriveDetail;
	}

	public void setMonthDriveDetail(DayOilConsumption[] monthDriveDetail) {
		this.monthDriveDetail = monthDriveDetail;
	}

	public String getMonthOilPrice() {
		return monthOilPrice;
	}

	public void setMonthOilPrice(String monthOilPrice) {
		this.monthOilPrice = monthOilPrice;
	}

	public String getMonthDriveMile() {
		return monthDriveMile;
	}

	public void setMonthDriveMile(String monthDriveMile) {
		this.monthDriveMile = monthDriveMile;
	}

	public String getMonthDriveTime() {
		return monthDriveTime;
	}

	public void setMonthDriveTime(String monthDriveTime) {
		this.monthDriveTime = monthDriveTime;
	}

	public String getMonthAvgOil() {
		return monthAvgOil;
	}

	public void setMonthAvgOil(String monthAvgOil) {
		this.monthAvgOil = monthAvgOil;
	}

}
