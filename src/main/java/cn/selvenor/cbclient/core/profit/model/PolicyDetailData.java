/*
 * Holds one policy: status and errormsg at the top level, and under msg the owner, vehicle and
 * amount fields plus the coverage items as a list of name and price pairs. Gson fills every
 * private field by name.
 */
package cn.selvenor.cbclient.core.profit.model;

import java.util.List;

/**
 * Gson reply of ApiForApp:getPolicyDetail: the policy with its insurance items.
 */
public class PolicyDetailData {
	private int status;
	private String errormsg;
	/**
	 * This is null when the reply carries no msg object.
	 */
	private PolicyDetail msg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public PolicyDetail getMsg() {
		return msg;
	}

	public static class PolicyDetail {
		/**
		 * The field names mirror the JSON keys exactly, so renaming one leaves it unfilled.
		 */
		private String company_name;
		private String order_owner_name;
		private String order_receiver_phone;
		private String order_insured_id_num;
		private String order_vehicle_num;
		private String price;
		private String balance;
		/**
		 * This is null rather than an empty list when the key is missing, so check it before
		 * iterating.
		 */
		private List<Insurance> insurance;

		public String getCompany_name() {
			return company_name;
		}
		public String getOrder_owner_name() {
			return order_owner_name;
		}
		public String getOrder_receiver_phone() {
			return order_receiver_phone;
		}
		public String getOrder_insured_id_num() {
			return order_insured_id_num;
		}
		public String getOrder_vehicle_num() {
			return order_vehicle_num;
		}
		public String getPrice() {
			return price;
		}
		public String getBalance() {
			return balance;
		}
		public List<Insurance> getInsurance() {
			return insurance;
		}

		public static class Insurance {
			private String name;
			/**
			 * Each item's price is a string, so summing the items needs parsing.
			 */
			private String price;

			public String getName() {
				return name;
			}
			public String getPrice() {
				return price;
			}
		}
	}
}
