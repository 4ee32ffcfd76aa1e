/*
 * Holds one warning record with its type, reason and time, built either from three strings or from
 * a JSON object.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Detection extends BaseItem {
    /**
     * Argument order is type, reason, time, the same order as the JSON keys warnttype, reason and
     * warntime.
     */
    public Detection( String warnttype, String reason,String warntime) {
		setWarntime(warntime);
        setReason(reason);
        setWarnttype(warnttype);
	}
	/**
	 * All three keys are required; a missing one throws JSONException before any field is set.
	 */
	public Detection(JSONObject data) throws JSONException {
		String warnttype=data.getString("warnttype");
		String reason=data.getString("reason");
		String warntime=data.getString("warntime");
		this.setWarntime(warntime);
		this.setReason(reason);
		this.setWarnttype(warnttype);
	}
	private String warnttype;
    private String reason;
	public String getWarnttype() {
		return warnttype;
	}
	public void setWarnttype(String warnttype) {
		this.warnttype = warnttype;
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
	private String warntime;

}
