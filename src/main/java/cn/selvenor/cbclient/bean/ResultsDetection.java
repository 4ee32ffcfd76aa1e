/*
 * Holds a warning's topic, reason and time read from a JSON object; all three keys are required,
 * and a missing one throws JSONException.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultsDetection {
	/**
	 * Public as well as reachable through setters, so direct writes skip the setters.
	 */
	public String reason;

	public String topic;

	public String warntime;
	
	public ResultsDetection(JSONObject data) throws JSONException {
			setTopic(data.getString("topic"));
			setReason(data.getString("reason"));
			setWarntime(data.getString("warntime"));
	}

	/**
	 * Lists topic, reason and warning time for logging.
	 */
	@Override
	public String toString() {
		return "ResultsGift [topic=" + topic + ", reason=" + reason + ", warntime="
				+ warntime + "]";
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getWarntime() {
		return warntime;
	}

	public void setWarntime(String warntime) {
		this.warntime = warntime;
	}

}
