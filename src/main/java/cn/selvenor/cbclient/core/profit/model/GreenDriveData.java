/*
 * A serializable holder of seven String values and one int status, all in private fields reached
 * only through matching getter and setter pairs with no checks or conversion.
 */
package cn.selvenor.cbclient.core.profit.model;

import java.io.Serializable;

public class GreenDriveData implements Serializable
{

	/**
	 * Pinned serial version so serialized instances remain compatible; changing it breaks
	 * deserialization of earlier data.
	 */
	private static final long serialVersionUID = 4332726744807111323L;

	/**
	 * The String fields start null and are returned exactly as they were stored.
	 */
	private String totalreward;
	private String errorcode;
	private String errormsg;
	private String receivedcount;
	private String reservecount;
	private String btnstatus;
	/**
	 * Primitive, so it reads 0 until setStatus is called.
	 */
	private int status;
	private String acceptmsg;

	public String getAcceptmsg()
	{
		return acceptmsg;
	}

	public void setAcceptmsg(String acceptmsg)
	{
		this.acceptmsg = acceptmsg;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getTotalreward()
	{
		return totalreward;
	}

	public void setTotalreward(String totalreward)
	{
		this.totalreward = totalreward;
	}

	public String getReceivedcount()
	{
		return receivedcount;
	}

	public void setReceivedcount(String receivedcount)
	{
		this.receivedcount = receivedcount;
	}

	public String getReservecount()
	{
		return reservecount;
	}

	public void setReservecount(String reservecount)
	{
		this.reservecount = reservecount;
	}

	public String getBtnstatus()
	{
		return btnstatus;
	}

	public void setBtnstatus(String btnstatus)
	{
		this.btnstatus = btnstatus;
	}

	public String getErrormsg()
	{
		return errormsg;
	}

	public void setErrormsg(String errormsg)
	{
		this.errormsg = errormsg;
	}

	public String getErrorcode()
	{
		return errorcode;
	}

	public void setErrorcode(String errorcode)
	{
		this.errorcode = errorcode;
	}

}
