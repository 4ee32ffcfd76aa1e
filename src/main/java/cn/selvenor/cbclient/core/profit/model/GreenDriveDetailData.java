/*
 * A serializable holder of an int status, two String values and a list of RewardInfo entries. Each
 * entry is itself a serializable set of four String values with getters and setters.
 */
package cn.selvenor.cbclient.core.profit.model;

import java.io.Serializable;
import java.util.List;

public class GreenDriveDetailData implements Serializable
{

	private static final long serialVersionUID = -7120485790139309380L;

	/**
	 * Must stay Serializable because entries are written along with the outer object's list; a
	 * non-serializable entry would make serializing a non-empty list throw
	 * NotSerializableException.
	 */
	public static class RewardInfo implements Serializable
	{
		private static final long serialVersionUID = -5554700763943877094L;

		private String datetime;
		private String price;
		private String ustatus;

		public String getDatetime()
		{
			return datetime;
		}

		public void setDatetime(String datetime)
		{
			this.datetime = datetime;
		}

		public String getUstatus()
		{
			return ustatus;
		}

		public void setUstatus(String ustatus)
		{
			this.ustatus = ustatus;
		}

		public String getPrice()
		{
			return price;
		}

		public void setPrice(String price)
		{
			this.price = price;
		}

		private String stateMsg;

		public String getStateMsg()
		{
			return stateMsg;
		}

		public void setStateMsg(String stateMsg)
		{
			this.stateMsg = stateMsg;
		}

	}

	/**
	 * The list is stored and returned as the same reference with no copy, so changes to the
	 * returned list show in this object. It is null until set, and the outer object can be
	 * serialized only if the list itself is serializable.
	 */
	private List<RewardInfo> rewardinfo;
	private String errorcode;
	private String errormsg;
	private int status;

	public List<RewardInfo> getRewardinfo()
	{
		return rewardinfo;
	}

	public void setRewardinfo(List<RewardInfo> rewardinfo)
	{
		this.rewardinfo = rewardinfo;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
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
