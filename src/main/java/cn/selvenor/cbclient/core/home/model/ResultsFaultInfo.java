/*
 * Describes one fault entry (code, description, time and type) built from either of two JSON
 * shapes or from plain values. equals and hashCode use only faultCode, so two entries with the
 * same code count as duplicates in hash sets or in contains checks, whatever their other fields
 * hold.
 */
package cn.selvenor.cbclient.core.home.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsFaultInfo {

    JSONObject data;

    JSONArray jsonArray;

    /**
     * 故障码
     */
    private String faultCode;

    /**
     * 故障描述
     */
    private String faultDesc;

    /**
     * 故障时间
     */
    private String faultTime;

    /**
     * 故障类型
     */
    private String faultType;

    @Override
    public boolean equals(Object o) {
        // Starts true, so the this == o branch needs no body. A subclass instance passes
        // instanceof but fails the exact class check and compares unequal.
        boolean result = true;
        if (this == o) {

        } else if (o == null) {
            result = false;
        } else if (!(o instanceof ResultsFaultInfo)) {
            result = false;
        } else if (o.getClass() == ResultsFaultInfo.class) {
            ResultsFaultInfo temp = (ResultsFaultInfo) o;
            String code = temp.getFaultCode();
            // Null-safe compare: two null codes are equal, while null against a non-null code is
            // not.
            if (code == null ? this.faultCode != null : !code.equals(this.faultCode)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash depends only on faultCode, and a null code hashes to 0.
        return faultCode == null ? 0 : faultCode.hashCode();
    }

    public ResultsFaultInfo() {

    }

    public ResultsFaultInfo(JSONObject data, int index) throws JSONException {
        // Only index 1 reads faultcode and faultinfo, setting time and type to empty strings. Any
        // other index leaves all four fields null.
        if (1 == index) {
            setFaultCode(data.getString("faultcode"));
            setFaultDesc(data.getString("faultinfo"));
            setFaultTime("");
            setFaultType("");
        }
    }

    /**
     * faultTime is not set here and stays null.
     */
    public ResultsFaultInfo(String faultCode, String faultDesc, String faultType) {
        this.setFaultCode(faultCode);
        this.setFaultDesc(faultDesc);
        this.setFaultType(faultType);
    }

    public ResultsFaultInfo(JSONObject data) throws JSONException {
        // warnttype fills both code and type, so entries of this shape compare equal whenever
        // their warning types match.
        this.setFaultCode(data.getString("warnttype"));
        this.setFaultDesc(data.getString("reason"));
        this.setFaultTime(data.getString("warntime"));
        this.setFaultType(data.getString("warnttype"));
    }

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

}
