package cn.selvenor.cbclient.core.login.model;

/**
 * Gson reply of user/logout.
 */
public class LogoutData {
	private int status;

	public int getStatus() {
		return status;
	}
}
