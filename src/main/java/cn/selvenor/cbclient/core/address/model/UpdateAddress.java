package cn.selvenor.cbclient.core.address.model;

/**
 * Gson reply of userapp/updateaddress.
 */
public class UpdateAddress {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
