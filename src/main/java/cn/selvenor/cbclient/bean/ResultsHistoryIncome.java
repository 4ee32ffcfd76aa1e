/*
 * Holds one income history entry of time and amount; which JSON key holds the amount depends on
 * the logged-in user's type held in App.rLogin.
 */
package cn.selvenor.cbclient.bean;

import cn.selvenor.cbclient.App;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultsHistoryIncome {
	public String time;

	public String income;

	/**
	 * Prints its parameters, not the fields. This is an overload and does not override
	 * Object.toString.
	 */
	public String toString(String time, String info) {
		return "ResultsHistoryIncome [time=" + time + ", income=" + info + "]";
	}

	public ResultsHistoryIncome(JSONObject data) throws JSONException {
		// User type "0" reads the key income, and any other type reads incom. App.rLogin and its
		// user type must be non-null before construction, or this line throws
		// NullPointerException.
		if (App.rLogin.getUserType().equals("0")) {
			setTime(data.getString("time"));
			setIncome(data.getString("income"));
		} else {
			setTime(data.getString("time"));
			setIncome(data.getString("incom"));
		}
	}

	/**
	 * Named like a setter but only returns time, the same as getTime.
	 */
	public String setTime() {
		return time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

}
