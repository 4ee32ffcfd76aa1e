package cn.selvenor.cbclient.core.carcondition.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Week totals together with the per-day records of that week.
 */
public class WeekOilConsumption {

	private String weekOilPrice;//当周油耗价格
	private String weekDriveMile;//当周驾车里程
	private String weekDriveTime;//当周驾车时长
	private String weekAvgOil;//平均油耗
	private DayOilConsumption[] weekDriveDetail;//每周驾车详情,保存了该周每日的油耗详情
	private String week;//周
	
	public WeekOilConsumption(){
		
	}
	
	/**
	 * Absent keys leave their fields null. The week field is never set here and needs setWeek.
	 */
	public WeekOilConsumption(JSONObject data,DayOilConsumption[] weekDriveDetail) throws JSONException{
		if (data.has("weekoilprice")) {
			this.setWeekOilPrice(data.getString("weekoilprice"));
		}
		if (data.has("weekmile")) {
			this.setWeekDriveMile(data.getString("weekmile"));
		}
		if (data.has("weekduration")) {
			this.setWeekDriveTime(data.getString("weekduration"));
		}
		if (data.has("weekavgoil")) {
			this.setWeekAvgOil(data.getString("weekavgoil"));
		}
		// The array is stored as passed, without a copy, and may be null. Later changes to it show
		// through getWeekDriveDetail.
		this.setWeekDriveDetail(weekDriveDetail);
	}
	
	/**
	 * @return the week
	 */
	public String getWeek() {
		return week;
	}
	/**
	 * @param week the week to set
	 */
	public void setWeek(String week) {
		this.week = week;
	}
	/**
	 * @return the weekDriveDetail
	 */
	public DayOilConsumption[] getWeekDriveDetail() {
		// Returns the stored array itself, so callers share it with this object.
		return weekDriveDetail;
	}
	/**
	 * @param weekDriveDetail the weekDriveDetail to set
	 */
	public void setWeekDriveDetail(DayOilConsumption[] weekDriveDetail) {
		this.weekDriveDetail = weekDriveDetail;
	}
	/**
	 * @return the weekOilPrice
	 */
	public String getWeekOilPrice() {
		return weekOilPrice;
	}
	/**
	 * @param weekOilPrice the weekOilPrice to set
	 */
	public void setWeekOilPrice(String weekOilPrice) {
		this.weekOilPrice = weekOilPrice;
	}
	/**
	 * @return the weekDriveMile
	 */
	public String getWeekDriveMile() {
		return weekDriveMile;
	}
	/**
	 * @param weekDriveMile the weekDriveMile to set
	 */
	public void setWeekDriveMile(String weekDriveMile) {
		this.weekDriveMile = weekDriveMile;
	}
	/**
	 * @return the weekDriveTime
	 */
	public String getWeekDriveTime() {
		return weekDriveTime;
	}
	/**
	 * @param weekDriveTime the weekDriveTime to set
	 */
	public void setWeekDriveTime(String weekDriveTime) {
		this.weekDriveTime = weekDriveTime;
	}
	/**
	 * @return the weekAvgOil
	 */
	public String getWeekAvgOil() {
		return weekAvgOil;
	}
	/**
	 * @param weekAvgOil the weekAvgOil to set
	 */
	public void setWeekAvgOil(String weekAvgOil) {
		this.weekAvgOil = weekAvgOil;
	}
	
	
	
}
