package cn.selvenor.cbclient.bean;

/**
 * Gson reply of drivedata/rewardaccept as the older UBI award tab reads it: status and the
 * received amount.
 */
public class RewardAcceptData {
	private int status;
	private String price;

	public int getStatus() {
		return status;
	}
	public String getPrice() {
		return price;
	}
}
