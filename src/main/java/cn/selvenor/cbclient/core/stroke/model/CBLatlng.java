/*
 * One map point with latitude, longitude, timestamp and an optional driving-event type, built from
 * strings or from a JSON object and turned into a Baidu LatLng for drawing. Trajectory uses it
 * both for GPS track points and for event points.
 */
package cn.selvenor.cbclient.core.stroke.model;

import android.text.TextUtils;

import cn.selvenor.cbclient.core.BaseItem;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CBLatlng extends BaseItem {
    private double latitude;
    private double longitude;
    private String datatime;
    /**
     * Set only when the JSON holds "threeType", otherwise null.
     */
    private String type;//驾驶行为类型，取自threeType

    /**
     * Builds a new LatLng on each call from the current coordinates.
     */
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Unparseable input is only printed; if latitude parses but longitude does not, latitude is
     * set and longitude stays 0.0.
     */
    public CBLatlng(String latitude, String longitude) {
        try {
            setLatitude(Double.valueOf(latitude));
            setLongitude(Double.valueOf(longitude));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public CBLatlng(JSONObject data) throws JSONException {
        if(data.has("threeType")){
            setType(data.getString("threeType"));
        }
        // getString throws JSONException when any of the three keys is missing, so the whole
        // constructor fails instead of making a partial point.
        String lon = data.getString("longitude");
        String lat = data.getString("latitude");
        String da = data.getString("datatime");
        // Coordinates and datatime are stored only when all three strings are non-empty; otherwise
        // the point stays at 0.0, 0.0 with a null datatime. Longitude is set before latitude, so a
        // bad latitude leaves longitude set, and datatime is stored even when parsing fails.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon) && !TextUtils.isEmpty(da)) {
            try {
                setLongitude(Double.valueOf(lon));
                setLatitude(Double.valueOf(lat));
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setDatatime(da);

        }
    }


    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
