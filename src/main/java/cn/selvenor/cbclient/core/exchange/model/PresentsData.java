/*
 * Carries a list of presents together with a status, a reward-point value and an error message and
 * code, with each entry held in the nested Present class. Every field is public and also has a
 * bean getter and setter, so callers can use either form; the accessors only read or write the
 * field. Both classes implement Serializable with a fixed serialVersionUID, so instances can be
 * written with Java serialization, for example into an Intent extra.
 */
package cn.selvenor.cbclient.core.exchange.model;

import java.io.Serializable;
import java.util.List;

public class PresentsData implements Serializable  {
	/**
	 * Fixed so serialized data still matches this class after compatible changes; with a computed
	 * value, adding a field would make reading older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1676202577806891713L;
	public int status;
	public String rewardPoint;
	public List<Present> values;
	
	public String errormsg;
	
	public String errorcode;
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns the same list reference the field holds, so changes made through it alter this
	 * object; it stays null until set.
	 */
	public List<Present> getValues() {
		return values;
	}
	public void setValues(List<Present> values) {
		this.values = values;
	}
	
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	
	public String getRewardPoint() {
		return rewardPoint;
	}
	public void setRewardPoint(String rewardPoint) {
		this.rewardPoint = rewardPoint;
	}
	public String getErrorcode() {
	
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
	
		this.errorcode = errorcode;
	}
	

	/**
	 * Static nested, so a Present can be created and serialized without an enclosing PresentsData.
	 * Every value except the exchange flag is kept as a string exactly as set, with no parsing or
	 * checks.
	 */
	public static class Present implements Serializable {
		public static final long serialVersionUID = 4647061618846210773L;
		public String id;
		public String name;
		public String pType;
		public String imgaddr;
		public String limgaddr;
		public String charge;
		public String pstatus;
		public String days;
		public String desc;
		public String addDays;
		public String rewardPoint;
		/**
		 * The accessors are named isCanExchange and setCanExchange, so bean-style introspection
		 * sees the property canExchange rather than the field name.
		 */
		public boolean isCanExchange;
		/**
		 * @return whether the present can be exchanged
		 */
		public boolean isCanExchange() {
			return isCanExchange;
		}
		/**
		 * @param doesUserHaveRight whether the present can be exchanged
		 */
		public void setCanExchange(boolean doesUserHaveRight) {
			this.isCanExchange = doesUserHaveRight;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getAddDays() {
			return addDays;
		}
		public void setAddDays(String addDays) {
			this.addDays = addDays;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public String getpType() {
			return pType;
		}
		public void setpType(String pType) {
			this.pType = pType;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getImgaddr() {
			return imgaddr;
		}
		public void setImgaddr(String imgaddr) {
			this.imgaddr = imgaddr;
		}
		public String getLimgaddr() {
			return limgaddr;
		}
		public void setLimgaddr(String limgaddr) {
			this.limgaddr = limgaddr;
		}
		public String getCharge() {
			return charge;
		}
		public void setCharge(String charge) {
			this.charge = charge;
		}
		
		public String getPstatus() {
		
			return pstatus;
		}
		public void setPstatus(String pstatus) {
		
			this.pstatus = pstatus;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		public String getRewardPoint() {
		
			return rewardPoint;
		}
		public void setRewardPoint(String rewardPoint) {
		
			this.rewardPoint = rewardPoint;
		}
		
	}
}
