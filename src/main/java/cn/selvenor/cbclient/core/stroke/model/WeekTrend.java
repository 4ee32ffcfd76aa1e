/*
 * Holds one week's driving summary: totals and averages kept as strings from a JSON reply, the
 * date range and span from a Bundle, and a seven-slot array of daily fuel cost. The constructor
 * sets startDate and endDate before calling extractWeekCost, because that method asks TimeUtil for
 * the week's day strings from those two fields. The fields are public and also have getters and
 * setters.
 */
package cn.selvenor.cbclient.core.stroke.model;

import android.os.Bundle;

import cn.selvenor.cbclient.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekTrend {
    /**
     * 本周里程
     */
    public String mile;
    /**
     * 本周油耗
     */
    public String oil;
    /**
     * 本周用车时间
     */
    public String time;
    /**
     * 平均油耗
     */
    public String oilPercent;
    /**
     * 平均速度
     */
    public String speed;
    /**
     * 本周费用
     */
    public String cost;
    /**
     * 驾驶建议
     */
    public String advice;
    /**
     * 开始时间
     */
    public String startDate;
    /**
     * 结束时间
     */
    public String endDate;
    /*每周一到周日油价*/
    private double[] weekCost;
    /**
     * Taken as-is from the "span" extra.
     */
    public String dateSpan;

    /**
     * 根据本周日期解析每天的油费，无匹配的日期为0
     */
    private double[] extractWeekCost(JSONObject data) {
        // Slot i of the result is matched by exact string comparison between dat[i] and each
        // entry's "drtime".
        String dat[] = TimeUtil.getWeeks(startDate, endDate);
        double[] oilCost = new double[7];
        try {
            JSONArray weekoil = data.getJSONArray("weekoil");

            for (int i = 0; i < oilCost.length; i++) {
                // For each day the entries are scanned; a non-matching entry writes 0, and the
                // first match stores its price and stops, so a slot ends with the matched price or
                // 0. Example: one entry whose drtime equals dat[3] with price "12.3" fills only
                // slot 3, and because the price is parsed as a float and widened, it holds
                // 12.300000190734863.
                for (int j = 0; j < weekoil.length(); j++) {
                    JSONObject json = (JSONObject) weekoil.get(j);
                    try {
                        if (json.getString("drtime").equals(dat[i])) {
                            oilCost[i] = Float.parseFloat(json.getString("dayoilprice"));
                            break;
                        } else {
                            oilCost[i] = 0;
                        }
                    } catch (NumberFormatException e) {
                        // An unparseable price is only printed and the scan goes on to the next
                        // entry, so the slot stays 0 unless a later entry matches.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // A missing "weekoil" array, or an entry without "drtime" or "dayoilprice", ends the
            // whole scan here; slots already filled keep their values and the rest stay 0.
            e.printStackTrace();
        }
        return oilCost;
    }

    /**
     * Reads "start", "end" and "span" from the Bundle; every data key read here is required and a
     * missing one throws JSONException, while problems inside "weekoil" never make the constructor
     * throw.
     */
    public WeekTrend(JSONObject data, Bundle extra) throws JSONException {
        setStartDate(extra.getString("start"));
        setEndDate(extra.getString("end"));
        setDateSpan(extra.getString("span"));
        setMile(data.getString("totalmile"));
        setOil(data.getString("totaloil"));
        setTime(data.getString("totaltime"));
        setOilPercent(data.getString("avgoil"));
        setSpeed(data.getString("avgspeed"));
        setCost(data.getString("totalMoney"));
        setAdvice(data.getString("driveadvice"));
        setWeekCost(extractWeekCost(data));
    }

    public String getDateSpan() {
        return dateSpan;
    }

    public void setDateSpan(String dateSpan) {
        this.dateSpan = dateSpan;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOilPercent() {
        return oilPercent;
    }

    public void setOilPercent(String oilPercent) {
        this.oilPercent = oilPercent;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public double[] getWeekCost() {
        return weekCost;
    }

    public void setWeekCost(double[] weekCost) {
        this.weekCost = weekCost;
    }
}
