package cn.selvenor.cbclient.core.profit.model;

/**
 * Gson reply of ApiForApp:addOrder: msg.order_id is the new insurance order.
 */
public class AddInsuranceOrder {
	private int status;
	private String errormsg;
	private Msg msg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public Msg getMsg() {
		return msg;
	}

	public static class Msg {
		private String order_id;

		public String getOrder_id() {
			return order_id;
		}
	}
}
