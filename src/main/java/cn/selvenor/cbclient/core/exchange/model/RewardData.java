/*
 * Holds one page of point records: a status and a list of Reward entries, each with id,
 * description, time and point value as strings filled by Gson.
 */
package cn.selvenor.cbclient.core.exchange.model;

import java.util.List;

/**
 * Gson reply of user/rewardPointList: one page of point records.
 */
public class RewardData {
	private int status;
	/**
	 * This is null, not an empty list, when the reply has no rewardList key.
	 */
	private List<Reward> rewardList;

	public int getStatus() {
		return status;
	}
	public List<Reward> getRewardList() {
		return rewardList;
	}

	public static class Reward {
		private String rewardPointId;
		private String rewardPointDesc;
		private String datatime;
		private String rewardPoint;

		public String getRewardPointId() {
			return rewardPointId;
		}
		public String getRewardPointDesc() {
			return rewardPointDesc;
		}
		public String getDatatime() {
			return datatime;
		}
		public String getRewardPoint() {
			return rewardPoint;
		}
	}
}
