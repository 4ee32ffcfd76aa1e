/*
 * Parses a trip-detail JSON reply into summary strings, a list of GPS points and an optional list
 * of driving-event points, all held as CBLatlng. Summary values stay as the server's strings with
 * no numeric conversion. MapForTrackActivity shows the strings in text views and uses getLatlngs,
 * getListLatlng and getActions to draw the track and event markers.
 */
package cn.selvenor.cbclient.core.stroke.model;

import cn.selvenor.cbclient.core.BaseItem;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trajectory extends BaseItem {
    private String risk;
    private String speeddes;
    private String speedadd;
    private String oil;
    private String drivemile;
    private String avgoil;
    private String oilprice;
    private String drivetime;
    private String avgspeed;
    private List<CBLatlng> latlngs;
    private List<CBLatlng> actions;

    /**
     * Every summary key and "gpslist" are required: getString and getJSONArray throw JSONException
     * when a key is missing, as does any point that CBLatlng rejects, so a Trajectory is either
     * built in full or not at all.
     */
    public Trajectory(JSONObject data) throws JSONException {
        /*风险指数*/
        setRisk(data.getString("risk"));
        /*速度描述*/
        setSpeeddes(data.getString("speeddes"));
        /*速度增加*/
        setSpeedadd(data.getString("speedadd"));
        /*油耗*/
        setOil(data.getString("oil"));
        /*里程*/
        setDrivemile(data.getString("drivemile"));
        /*平均油耗*/
        setAvgoil(data.getString("avgoil"));
        /*行程费用*/
        setOilprice(data.getString("oilprice"));
        /*平均速度*/
        setAvgspeed(data.getString("avgspeed"));
        /*用车时间*/
        setDrivetime(data.getString("drivetime"));

        /*轨迹*/
        JSONArray gps = data.getJSONArray("gpslist");
        // After construction latlngs is never null; an empty "gpslist" leaves it empty.
        latlngs = new ArrayList<>();
        if (gps.length() > 0){
            for (int i = 0; i < gps.length(); i++) {
                latlngs.add(new CBLatlng(gps.getJSONObject(i)));
            }
        }
        setLatlngs(latlngs);

        // "threeTypeList" is optional; when it is absent actions stays null, which is why callers
        // check getActions for null. Each entry goes through CBLatlng, so its "threeType" becomes
        // the point's type.
        if(data.has("threeTypeList")){
            JSONArray action = data.getJSONArray("threeTypeList");
            actions=new ArrayList<CBLatlng>();
            if (action.length()>0){
                for (int i=0;i<action.length();i++){
                    actions.add(new CBLatlng(action.getJSONObject(i)));
                }
            }
            setActions(actions);
        }
    }

    /**
     * Copies the points, in order, into a new list of LatLng for the polyline; the result is empty
     * rather than null when latlngs is null.
     */
    public List<LatLng> getListLatlng() {
        List<LatLng> listLatlng = new ArrayList<>();

        if (latlngs != null) {
            for (int i = 0; i < latlngs.size(); i++) {
                listLatlng.add(latlngs.get(i).getLatLng());
            }
        } else {
            return listLatlng;
        }
        return listLatlng;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getSpeeddes() {
        return speeddes;
    }

    public void setSpeeddes(String speeddes) {
        this.speeddes = speeddes;
    }

    public String getSpeedadd() {
        return speedadd;
    }

    public void setSpeedadd(String speedadd) {
        this.speedadd = speedadd;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getDrivemile() {
        return drivemile;
    }

    public void setDrivemile(String drivemile) {
        this.drivemile = drivemile;
    }

    public String getAvgoil() {
        return avgoil;
    }

    public void setAvgoil(String avgoil) {
        this.avgoil = avgoil;
    }

    public String getOilprice() {
        return oilprice;
    }

    public void setOilprice(String oilprice) {
        this.oilprice = oilprice;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getDrivetime() {
        return drivetime;
    }

    public void setDrivetime(String drivetime) {
        this.drivetime = drivetime;
    }

    public List<CBLatlng> getLatlngs() {
        return latlngs;
    }

    public void setLatlngs(List<CBLatlng> latlngs) {
        this.latlngs = latlngs;
    }

    public List<CBLatlng> getActions() {
        return actions;
    }

    public void setActions(List<CBLatlng> actions) {
        this.actions = actions;
    }
}
