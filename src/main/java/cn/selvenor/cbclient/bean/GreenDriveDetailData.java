/*
 * Serializable holder for a reward history response: error code and message, a numeric status, and
 * a list of RewardInfo entries. Each entry has a date-time, a usage status and a price, all
 * strings.
 */
package cn.selvenor.cbclient.bean;

import java.io.Serializable;
import java.util.List;

public class GreenDriveDetailData implements Serializable{
	private static final long serialVersionUID = -7120485790139309380L;
	
	/**
	 * Stored and returned as the same reference. For the whole object to serialize, the List
	 * implementation itself must be serializable; RewardInfo being Serializable alone is not
	 * enough.
	 */
	private List<RewardInfo> rewardinfo;
	private String errorcode;
	private String errormsg;
	private int status;
	public List<RewardInfo> getRewardinfo() {
		return rewardinfo;
	}
	public void setRewardinfo(List<RewardInfo> rewardinfo) {
		this.rewardinfo = rewardinfo;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}



	/**
	 * Static nested, so it serializes without an enclosing instance; its serialVersionUID is
	 * separate from the outer class's.
	 */
	public static class RewardInfo implements Serializable{

		private static final long serialVersionUID = -5554700763943877094L;
		
		private String datetime;
		private String ustatus;
		private String price;
		public String getDatetime() {
			return datetime;
		}
		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}
		public String getUstatus() {
			return ustatus;
		}
		public void setUstatus(String ustatus) {
			this.ustatus = ustatus;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		
	}

}
