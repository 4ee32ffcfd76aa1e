package cn.selvenor.cbclient.core.address.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson reply of userapp/useraddress: the user's delivery addresses. status is compared as the
 * string "1".
 */
public class UserAddresses {
	private String status;
	private String errormsg;
	private List<UserAddress> address;

	public String getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public List<UserAddress> getAddress() {
		return address;
	}

	/**
	 * One address; Serializable so it travels in an Intent. sign "1" marks the default address.
	 */
	public static class UserAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String receiver;
		private String phone;
		private String province;
		private String city;
		private String area;
		private String detailarea;
		private String sign;

		public String getId() {
			return id;
		}
		public String getReceiver() {
			return receiver;
		}
		public String getPhone() {
			return phone;
		}
		public String getProvince() {
			return province;
		}
		public String getCity() {
			return city;
		}
		public String getArea() {
			return area;
		}
		public String getDetailarea() {
			return detailarea;
		}
		public String getSign() {
			return sign;
		}
	}
}
