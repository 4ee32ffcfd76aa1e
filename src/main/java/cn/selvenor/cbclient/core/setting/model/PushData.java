/*
 * Holds the push settings: a status plus Push entries of id, description, prompt and on/off state,
 * all filled by Gson.
 */
package cn.selvenor.cbclient.core.setting.model;

import java.util.List;

/**
 * Gson reply of push/findPushSet: the push switches; btnState "1" is on.
 */
public class PushData {
	private int status;
	private List<Push> pushList;

	public int getStatus() {
		return status;
	}
	public List<Push> getPushList() {
		return pushList;
	}

	public static class Push {
		private String id;
		private String desc;
		private String prompt;
		/**
		 * btnState is a String, so test it with "1".equals(...) rather than a numeric compare. A
		 * missing value is null.
		 */
		private String btnState;

		public String getId() {
			return id;
		}
		public String getDesc() {
			return desc;
		}
		public String getPrompt() {
			return prompt;
		}
		public String getBtnState() {
			return btnState;
		}
	}
}
