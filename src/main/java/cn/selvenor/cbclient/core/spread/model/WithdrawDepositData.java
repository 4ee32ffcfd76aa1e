package cn.selvenor.cbclient.core.spread.model;

/**
 * Gson reply of promotion/withdrawDeposit: id of the new withdrawal.
 */
public class WithdrawDepositData {
	private int status;
	private String errormsg;
	private String id;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getId() {
		return id;
	}
}
