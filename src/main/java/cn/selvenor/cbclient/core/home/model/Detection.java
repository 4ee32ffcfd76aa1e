/*
 * Holds one warning record of three strings (type, reason and time), built from separate values,
 * from a JSON object with keys warnttype, reason and warntime, or from a Parcel. writeToParcel and
 * CREATOR carry the fields in the same order, so a Detection can travel in an Intent or a Bundle.
 */
package cn.selvenor.cbclient.core.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.selvenor.cbclient.core.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Detection extends BaseItem implements Parcelable {
    private String warnttype, reason, warntime;
    
    public Detection(String warnttype, String reason, String warntime) {
        this.warnttype = warnttype;
        this.reason = reason;
        this.warntime = warntime;
    }
    
    public Detection(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException if any of the three keys is missing, so construction
        // fails rather than returning a partial record.
        this(jsonObject.getString("warnttype"), jsonObject.getString("reason"), jsonObject.getString("warntime"));
    }
    
    /**
     * Used by CREATOR, which then assigns the fields directly.
     */
    public Detection(){}

    /********* get/set ********/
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order written here (warnttype, reason, warntime) must match the reads in
        // createFromParcel, or the values land in the wrong fields.
        parcel.writeString(warnttype);
        parcel.writeString(reason);
        parcel.writeString(warntime);
    }

    public static final Parcelable.Creator<Detection> CREATOR = new Creator<Detection>() {

        @Override
        public Detection createFromParcel(Parcel source) {
            Detection mDetection = new Detection();
            mDetection.warnttype = source.readString();
            mDetection.reason = source.readString();
            mDetection.warntime = source.readString() ;
            return mDetection;
        }

        @Override
        public Detection[] newArray(int size) {
            return new Detection[size];
        }
    };
}
