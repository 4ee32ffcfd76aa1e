package cn.selvenor.cbclient.core.address.model;

/**
 * Gson reply of userapp/deleteaddress.
 */
public class DeleteAddress {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
