package cn.selvenor.cbclient.core.carcondition.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month totals together with the per-day records of that month.
 */
public class MonthOilConsumption {

	private String monthOilPrice;//当月油耗价格
	private String monthDriveMile;//当月驾车里程
	private String monthDriveTime;//当月驾车时长
	private String monthAvgOil;//平均油耗
	private DayOilConsumption[] monthDriveDetail;//每月驾车详情,保存了该月每日的油耗详情
	private String month;//月份
	
	public MonthOilConsumption(){
		
	}
	
	/**
	 * Absent keys leave their fields null. The month field is never set here and needs setMonth.
	 */
	public MonthOilConsumption(JSONObject data,DayOilConsumption[] monthDriveDetail) throws JSONException{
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
		// The array is stored as passed, without a copy, and may be null. Later changes to it show
		// through getMonthDriveDetail.
		this.setMonthDriveDetail(monthDriveDetail);
	}
	
	/**
	 * @return the month
	 */
	public String getMonth() {
		return month;
	}
	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		this.month = month;
	}
	/**
	 * @return the monthDriveDetail
	 */
	public DayOilConsumption[] getMonthDriveDetail() {
		// Returns the stored array itself, so callers share it with this object.
		return monthDriveDetail;
	}
	/**
	 * @param monthDriveDetail the monthDriveDetail to set
	 */
	public void setMonthDriveDetail(DayOilConsumption[] monthDriveDetail) {
		this.monthDriveDetail = monthDriveDetail;
	}
	/**
	 * @return the monthOilPrice
	 */
	public String getMonthOilPrice() {
		return monthOilPrice;
	}
	/**
	 * @param monthOilPrice the monthOilPrice to set
	 */
	public void setMonthOilPrice(String monthOilPrice) {
		this.monthOilPrice = monthOilPrice;
	}
	/**
	 * @return the monthDriveMile
	 */
	public String getMonthDriveMile() {
		return monthDriveMile;
	}
	/**
	 * @param monthDriveMile the monthDriveMile to set
	 */
	public void setMonthDriveMile(String monthDriveMile) {
		this.monthDriveMile = monthDriveMile;
	}
	/**
	 * @return the monthDriveTime
	 */
	public String getMonthDriveTime() {
		return monthDriveTime;
	}
	/**
	 * @param monthDriveTime the monthDriveTime to set
	 */
	public void setMonthDriveTime(String monthDriveTime) {
		this.monthDriveTime = monthDriveTime;
	}
	/**
	 * @return the monthAvgOil
	 */
	public String getMonthAvgOil() {
		return monthAvgOil;
	}
	/**
	 * @param monthAvgOil the monthAvgOil to set
	 */
	public void setMonthAvgOil(String monthAvgOil) {
		this.monthAvgOil = monthAvgOil;
	}
	
	
}
