package cn.selvenor.cbclient.core.profit.model;

/**
 * Gson reply of drivedata/rewardaccept: the incomes after applying for or receiving a reward.
 */
public class RewardAcceptData {
	private int status;
	private String errormsg;
	private String totalGreenIncome;
	private String yesterdayIncome;
	private String allIncome;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getTotalGreenIncome() {
		return totalGreenIncome;
	}
	public String getYesterdayIncome() {
		return yesterdayIncome;
	}
	public String getAllIncome() {
		return allIncome;
	}
}
