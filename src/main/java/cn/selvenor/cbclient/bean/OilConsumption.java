/*
 * Holds one fuel record as strings: date, fuel amount, mileage, period and oil code. It is built
 * from five strings or from a JSON object.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OilConsumption {
	private String oilDate;
	private String oil;
	private String mileAge;
	private String periodTime;
	private String oilCode;

	public OilConsumption() {
	}

	/**
	 * Argument order is date, oil, mileage, period, code.
	 */
	public OilConsumption(String oilDate, String oil, String mileAge,
			String periodTime, String oilCode) {
		this.setOilDate(oilDate);
		this.setOil(oil);
		this.setMileAge(mileAge);
		this.setPeriodTime(periodTime);
		this.setOilCode(oilCode);
	}

	/**
	 * Unlike the other beans, every key here is required; a missing oil, mileage, periodtime or
	 * oilcode key throws JSONException. The date is not read from JSON, so oilDate stays null on
	 * this path.
	 */
	public OilConsumption(JSONObject data) throws JSONException {
		this.setOil(data.getString("oil"));
		this.setMileAge(data.getString("mileage"));
		this.setPeriodTime(data.getString("periodtime"));
		this.setOilCode(data.getString("oilcode"));
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getMileAge() {
		return mileAge;
	}

	public void setMileAge(String mileAge) {
		this.mileAge = mileAge;
	}

	public String getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(String periodTime) {
		this.periodTime = periodTime;
	}

	public String getOilCode() {
		return oilCode;
	}

	public void setOilCode(String oilCode) {
		this.oilCode = oilCode;
	}

	public String getOilDate() {
		return oilDate;
	}

	public void setOilDate(String oilDate) {
		this.oilDate = oilDate;
	}

}
