/*
 * Only status and errormsg are read. Gson fills them by name, and an absent errormsg stays null.
 */
package cn.selvenor.cbclient.core.setting.model;

/**
 * Gson reply of userapp/feedback.
 */
public class FeedbackData {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
