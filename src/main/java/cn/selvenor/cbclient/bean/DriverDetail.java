/*
 * Holds a driving summary of fuel, time and distance as strings read from a JSON object; each key
 * is optional, so an absent key leaves its field null.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverDetail {
	private String oil;
	private String driverTime;
	private String driverDistance;

	public DriverDetail() {
	}

	/**
	 * Key mapping: drtime goes to driver time, drmile to distance and oil to oil. Unlike
	 * OilConsumption, a missing key here does not throw.
	 */
	public DriverDetail(JSONObject data) throws JSONException {
		if (data.has("drtime")) {
			this.setDriverTime(data.getString("drtime"));
		}

		if (data.has("drmile")) {
			this.setDriverDistance(data.getString("drmile"));
		}
		if (data.has("oil")) {
			this.setOil(data.getString("oil"));
		}
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getDriverTime() {
		return driverTime;
	}

	public void setDriverTime(String driverTime) {
		this.driverTime = driverTime;
	}

	public String getDriverDistance() {
		return driverDistance;
	}

	public void setDriverDistance(String driverDistance) {
		this.driverDistance = driverDistance;
	}
}
