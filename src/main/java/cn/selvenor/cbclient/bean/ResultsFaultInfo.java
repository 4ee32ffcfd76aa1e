/*
 * Holds a vehicle fault or warning: code, description, time and type. It is built from JSON in two
 * layouts or from three strings. Equality and hashing use only the fault code, so two entries with
 * the same code count as duplicates in sets and maps whatever their description or time.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsFaultInfo {
	@Override
	public boolean equals(Object o) {
		boolean b;
		if (this == o) {
			b = true;
		} else if (o == null) {
			b = false;
		} else if (!(o instanceof ResultsFaultInfo)) {
			b = false;
		} else if (o.getClass() == ResultsFaultInfo.class) {
			ResultsFaultInfo gift = (ResultsFaultInfo) o;
			if (this.faultCode == null ? gift.getFaultCode() == null
					: this.faultCode.equals(gift.getFaultCode())) {
				b = true;
			} else {
				b = false;
			}
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null code hashes to 0, otherwise the code's own hash is
		// used.
		return faultCode == null ? 0 : faultCode.hashCode();
	}

	public ResultsFaultInfo() {
	}

	/**
	 * Only type 1 reads the JSON, from faultcode and faultinfo, and sets time and type to empty
	 * strings. Any other type leaves every field null.
	 */
	public ResultsFaultInfo(JSONObject data, int type) throws JSONException {
		if (1 == type) {
			setFaultCode(data.getString("faultcode"));
			setFaultDesc(data.getString("faultinfo"));
			setFaultTime("");
			setFaultType("");
		}
	}
	
	/**
	 * The third argument becomes the fault type; the time stays null.
	 */
	public ResultsFaultInfo(String faultCode,String faultDesc,String otberMsg) {
			setFaultCode(faultCode);
			setFaultDesc(faultDesc);
			setFaultType(otberMsg);
	}


	/**
	 * Warning layout: warnttype fills both code and type, so equality for these entries compares
	 * warning types.
	 */
	public ResultsFaultInfo(JSONObject data) throws JSONException {
		setFaultCode(data.getString("warnttype"));
		setFaultDesc(data.getString("reason"));
		setFaultTime(data.getString("warntime"));
		setFaultType(data.getString("warnttype"));
	}

	


	private String faultCode;
	private String faultDesc;
	private String faultTime;
	private String faultType;

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultDesc() {
		return faultDesc;
	}

	public void setFaultDesc(String faultDesc) {
		this.faultDesc = faultDesc;
	}

	public String getFaultTime() {
		return faultTime;
	}

	public void setFaultTime(String faultTime) {
		this.faultTime = faultTime;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}

	JSONArray jsonArray;
	JSONObject data;

}
