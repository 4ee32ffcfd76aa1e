package cn.selvenor.cbclient.core.profit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of income/incomeAccountlist: a day's income, its remark and date (yyyy-MM-dd).
 */
public class AllIncome {
	private String income;
	private String remark;
	private String date;

	public AllIncome(JSONObject data) throws JSONException {
		income = data.getString("income");
		remark = data.getString("remark");
		date = data.getString("date");
	}

	public String getIncome() {
		return income;
	}
	public String getRemark() {
		return remark;
	}
	public String getDate() {
		return date;
	}
}
