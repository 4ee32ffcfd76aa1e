package cn.selvenor.cbclient.core.spread.model;

import java.util.List;

/**
 * Gson reply of promotion/promotionIncomeInfo: one page of promotion income and withdrawal rows,
 * and the amount not yet withdrawn.
 */
public class PromotionIncomeInfoData {
	private int status;
	private String errormsg;
	private String noWithdrawal;
	private List<IncomeInfo> cashList;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getNoWithdrawal() {
		return noWithdrawal;
	}
	public List<IncomeInfo> getCashList() {
		return cashList;
	}

	/**
	 * incomeType "4" is a withdrawal, whose withDrawStatus is "1" applied, "2" done, "3" failed.
	 */
	public static class IncomeInfo {
		private String id;
		private String incomeDesc;
		private String datatime;
		private String incomeType;
		private String withDrawStatus;
		private String income;

		public String getId() {
			return id;
		}
		public String getIncomeDesc() {
			return incomeDesc;
		}
		public String getDatatime() {
			return datatime;
		}
		public String getIncomeType() {
			return incomeType;
		}
		public String getWithDrawStatus() {
			return withDrawStatus;
		}
		public String getIncome() {
			return income;
		}
	}
}
