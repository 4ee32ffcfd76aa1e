/*
 * Holds one order's detail flat at the top level of the reply, beside status and errormsg, with
 * delivery or coupon data nested in OrderInfo. Gson fills the private fields by name, and any key
 * the reply omits stays null.
 */
package cn.selvenor.cbclient.core.exchange.model;

/**
 * Gson reply of present/orderDetail: one physical or virtual exchange order.
 */
public class OrderDetail {
	private int status;
	private String errormsg;
	private String imgaddr;
	private String pname;
	/**
	 * Points and quantity are strings as sent. Parse them before doing sums, since empty or
	 * malformed text would fail.
	 */
	private String rewardPoint;
	private String num;
	private String oid;
	private String orderTime;
	private String stateDesc;
	/**
	 * OrderInfo fields that the reply leaves out stay null, so a screen showing them must allow
	 * for null.
	 */
	private OrderInfo orderInfo;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getImgaddr() {
		return imgaddr;
	}
	public String getPname() {
		return pname;
	}
	public String getRewardPoint() {
		return rewardPoint;
	}
	public String getNum() {
		return num;
	}
	public String getOid() {
		return oid;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public String getStateDesc() {
		return stateDesc;
	}
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	/**
	 * Delivery data (physical) or coupon data (virtual).
	 */
	public static class OrderInfo {
		private String express;
		private String expressNumber;
		private String revPerson;
		private String revPhone;
		private String revAddr;
		private String outofdate;
		private String couponCode;

		public String getExpress() {
			return express;
		}
		public String getExpressNumber() {
			return expressNumber;
		}
		public String getRevPerson() {
			return revPerson;
		}
		public String getRevPhone() {
			return revPhone;
		}
		public String getRevAddr() {
			return revAddr;
		}
		public String getOutofdate() {
			return outofdate;
		}
		public String getCouponCode() {
			return couponCode;
		}
	}
}
