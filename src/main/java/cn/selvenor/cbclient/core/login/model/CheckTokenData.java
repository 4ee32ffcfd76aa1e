package cn.selvenor.cbclient.core.login.model;

/**
 * Gson reply of user/checkTokenStatus: status 1 while the token is valid.
 */
public class CheckTokenData {
	private int status;
	private String userType;
	private String userId;

	public int getStatus() {
		return status;
	}
	public String getUserType() {
		return userType;
	}
	public String getUserId() {
		return userId;
	}
}
