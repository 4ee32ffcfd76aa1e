/*
 * Serializable holder for a reward status response: error code and message, a numeric status, a
 * button status, an accept message, received and reserved counts, and a total reward. It has no
 * parsing of its own. Counts and totals stay as strings, so callers must convert them before any
 * arithmetic.
 */
package cn.selvenor.cbclient.bean;

import java.io.Serializable;

public class GreenDriveData implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible class
	 * changes; changing it makes data serialized earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 4332726744807111323L;
	private String errorcode;
	private String errormsg;
	private String btnstatus;
	private String acceptmsg;
	private String receivedcount;
	/**
	 * The only int field; it is 0 until set.
	 */
	private int status;
	private String reservecount;
	private String totalreward;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTotalreward() {
		return totalreward;
	}

	public void setTotalreward(String totalreward) {
		this.totalreward = totalreward;
	}

	public String getReceivedcount() {
		return receivedcount;
	}

	public void setReceivedcount(String receivedcount) {
		this.receivedcount = receivedcount;
	}

	public String getReservecount() {
		return reservecount;
	}

	public void setReservecount(String reservecount) {
		this.reservecount = reservecount;
	}

	public String getAcceptmsg() {
		return acceptmsg;
	}

	public void setAcceptmsg(String acceptmsg) {
		this.acceptmsg = acceptmsg;
	}

	public String getBtnstatus() {
		return btnstatus;
	}

	public void setBtnstatus(String btnstatus) {
		this.btnstatus = btnstatus;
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

}
