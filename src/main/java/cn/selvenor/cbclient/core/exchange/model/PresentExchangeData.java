package cn.selvenor.cbclient.core.exchange.model;

/**
 * Gson reply of present/presentExchange: the new point balance and, if any, the cash added.
 */
public class PresentExchangeData {
	private int status;
	private String errormsg;
	private String rewardPoint;
	private String currency;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getRewardPoint() {
		return rewardPoint;
	}
	public String getCurrency() {
		return currency;
	}
}
