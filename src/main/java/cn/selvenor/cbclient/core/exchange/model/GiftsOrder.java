/*
 * Holds the parsed order list: status and errormsg at the top level, a list of Order summaries,
 * and under each order an OrderInfo with coupon, express and expiry text. There are no setters, so
 * Gson fills the private fields by name, and any key missing from the reply stays null (or 0 for
 * status).
 */
package cn.selvenor.cbclient.core.exchange.model;

import java.util.List;

/**
 * Gson reply of present/ordersList: the user's exchange orders. ptype "0" physical, "1" virtual,
 * "2" insurance.
 */
public class GiftsOrder {
	private int status;
	private String errormsg;
	private List<Order> gifts;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public List<Order> getGifts() {
		return gifts;
	}

	public static class Order {
		private String oid;
		/**
		 * ptype is a String, so checks against its codes must compare strings, not numbers.
		 */
		private String ptype;
		private String state;
		private String stateDesc;
		private String pname;
		private String imgaddr;
		private OrderInfo orderInfo;

		public String getOid() {
			return oid;
		}
		public String getPtype() {
			return ptype;
		}
		public String getState() {
			return state;
		}
		public String getStateDesc() {
			return stateDesc;
		}
		public String getPname() {
			return pname;
		}
		public String getImgaddr() {
			return imgaddr;
		}
		public OrderInfo getOrderInfo() {
			return orderInfo;
		}

		public static class OrderInfo {
			private String couponCode;
			private String express;
			private String outofdate;

			public String getCouponCode() {
				return couponCode;
			}
			public String getExpress() {
				return express;
			}
			public String getOutofdate() {
				return outofdate;
			}
		}
	}
}
