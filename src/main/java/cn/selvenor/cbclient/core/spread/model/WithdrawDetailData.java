/*
 * Holds one withdrawal's detail flat at the top level: status and errormsg, then the state,
 * account holder, account, amount, times and result message, all strings filled by Gson.
 */
package cn.selvenor.cbclient.core.spread.model;

/**
 * Gson reply of promotion/withdrawDepositDetail. withdrawStatus "1" applied, "2" done, "3" failed.
 */
public class WithdrawDetailData {
	private int status;
	private String errormsg;
	/**
	 * withdrawStatus is a string code, so compare it with equals against "1", "2" or "3", never
	 * with ==.
	 */
	private String withdrawStatus;
	private String userName;
	private String alipayAccount;
	private String withdrawAmount;
	private String applicationTime;
	/**
	 * endTime and resultMsg stay null whenever the reply omits them.
	 */
	private String endTime;
	private String resultMsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getWithdrawStatus() {
		return withdrawStatus;
	}
	public String getUserName() {
		return userName;
	}
	public String getAlipayAccount() {
		return alipayAccount;
	}
	public String getWithdrawAmount() {
		return withdrawAmount;
	}
	public String getApplicationTime() {
		return applicationTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getResultMsg() {
		return resultMsg;
	}
}
