package cn.selvenor.cbclient.core.profit.model;

/**
 * Gson reply of ApiForApp:getUserInfo: the car owner's data for the insurance order.
 */
public class UserInfo {
	private Msg msg;

	public Msg getMsg() {
		return msg;
	}

	public static class Msg {
		private String owner_name;
		private String owner_phone;
		private String owner_idnum;
		private String carnum;

		public String getOwner_name() {
			return owner_name;
		}
		public String getOwner_phone() {
			return owner_phone;
		}
		public String getOwner_idnum() {
			return owner_idnum;
		}
		public String getCarnum() {
			return carnum;
		}
	}
}
