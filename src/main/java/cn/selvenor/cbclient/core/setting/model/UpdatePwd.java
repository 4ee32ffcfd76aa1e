/*
 * Carries status and errormsg, filled by Gson by name. A missing errormsg stays null.
 */
package cn.selvenor.cbclient.core.setting.model;

/**
 * Gson reply of user/updatepwd.
 */
public class UpdatePwd {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
