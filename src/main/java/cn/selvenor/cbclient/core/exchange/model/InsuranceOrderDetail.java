/*
 * Carries one insurance order: status and errormsg at the top level, and the order itself under
 * msg as an InsuranceDetail. There are no setters, so the values come only from Gson filling the
 * private fields by name.
 */
package cn.selvenor.cbclient.core.exchange.model;

/**
 * Gson reply of ApiForApp:getOrderDetail: one insurance order.
 */
public class InsuranceOrderDetail {
	private int status;
	private String errormsg;
	/**
	 * This is null when the reply has no msg object, so read the detail only after checking for
	 * that.
	 */
	private InsuranceDetail msg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public InsuranceDetail getMsg() {
		return msg;
	}

	public static class InsuranceDetail {
		/**
		 * The snake_case names stay as they are because Gson matches them to the JSON keys.
		 * Renaming one leaves that field null.
		 */
		private String order_id;
		private String change_time;
		private String stateDesc;
		private String order_receiver_name;
		private String order_receiver_phone;
		private String order_receiver_address;
		/**
		 * Mileage, balance and price arrive as strings. Any arithmetic needs an explicit parse,
		 * which fails on empty or malformed text.
		 */
		private String mileage;
		private String company_pre;
		private String company_name;
		private String balance;
		private String price;

		public String getOrder_id() {
			return order_id;
		}
		public String getChange_time() {
			return change_time;
		}
		public String getStateDesc() {
			return stateDesc;
		}
		public String getOrder_receiver_name() {
			return order_receiver_name;
		}
		public String getOrder_receiver_phone() {
			return order_receiver_phone;
		}
		public String getOrder_receiver_address() {
			return order_receiver_address;
		}
		public String getMileage() {
			return mileage;
		}
		public String getCompany_pre() {
			return company_pre;
		}
		public String getCompany_name() {
			return company_name;
		}
		public String getBalance() {
			return balance;
		}
		public String getPrice() {
			return price;
		}
	}
}
