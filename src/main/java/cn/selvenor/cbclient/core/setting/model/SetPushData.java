/*
 * Only status and errormsg come back, set by Gson by name. Missing keys leave null or 0.
 */
package cn.selvenor.cbclient.core.setting.model;

/**
 * Gson reply of push/setPushType.
 */
public class SetPushData {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
