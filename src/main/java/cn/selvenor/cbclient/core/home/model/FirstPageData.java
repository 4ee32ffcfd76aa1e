/*
 * Flattens the home page reply into public string fields. The constructor checks for five optional
 * section objects: personInfo, carInfo, driveInfo, securityInfo and incomeInfo. For each one
 * present, it copies every listed key through its setter. Sections that are absent leave their
 * fields null, but inside a present section every key is required, since getString throws
 * JSONException on a missing key and aborts construction. MainFragmentY builds one from each
 * successful reply and reads it from the views and App.userData.
 */
package cn.selvenor.cbclient.core.home.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装首页数据类
 */
public class FirstPageData {
    /****************************人员信息********************************/
    public String userName;
    /**
     * Set from personInfo; null whenever that section is absent from the reply.
     */
    public String userTel;
    /**
     * Set from personInfo alongside userTel; both stay null together when the section is missing.
     */
    public String userEmail;
    /**
     * 行车天数
     */
    public String everyDay;
    /**
     * 安全天数
     */
    public String safeDay;
    /**
     * 头像地址
     */
    public String headUrl;
    /**
     * 新头像地址
     */
    public String headUrlNew;
    /**
     * 积分
     */
    public String rewardPoint;
    /**
     * 是否激活obd
     */
    public String isObdActive;
    /**
     * 安全里程
     */
    public String alreadyDriveMile;

    /******************************************车辆信息********************************/
    /**
     * 车牌号
     */
    public String plateNumber;
    /**
     * 车型
     */
    public String carModel;
    /**
     * 车辆的默认油号
     */
    public String defaultOilType;

    /*******************************************行驶信息*******************************/
    /**
     * 驾驶里程
     */
    public String driveMile;
    /**
     * 驾驶时间
     */
    public String driveTime;
    /**
     * 驾驶风险
     */
    public String driveRisk;
    /**
     * 驾驶油耗
     */
    public String driveOil;
    /**
     * 驾驶费用
     */
    public String driveFee;

    /**********************************************安全信息*****************************/
    /**
     * 行车时间积分
     */
    public String timePoint;
    /**
     * 行车里程积分
     */
    public String milePoint;
    /**
     * 驾驶风险积分
     */
    public String riskPoint;
    /**
     * 安全驾驶评级
     */
    public String driveLevel;

    /**********************************************收益信息*****************************/
    /**
     * 昨日收益金额
     */
    public String yesterdayIncome;
    /**
     * 累计收益金额
     */
    public String totalIncome;
    /**
     * 现金账户余额
     */
    public String cashAmount;
    /**
     * 当前排名
     */
    public String ranking;
    /**
     * 累计绿点余额
     */
    public String totalGreenIncome;

    /**
     * A reply with none of the five sections still builds an object with every field null, so
     * callers must not assume a field was filled.
     */
    public FirstPageData(JSONObject json) throws JSONException {
        // 1.获取人员信息
        if (json.has("personInfo")) {
            // getJSONObject throws if personInfo exists but is not an object, so a bad section
            // type fails the whole construction.
            JSONObject data = json.getJSONObject("personInfo");

            // Each of these ten keys must be present; one missing key discards everything read so
            // far, because the constructor throws.
            setUserName(data.getString("userName"));
            setUserTel(data.getString("userTel"));
            setUserEmail(data.getString("userEmail"));
            setEveryDay(data.getString("everyDay"));
            setSafeDay(data.getString("safeDay"));
            setHeadUrl(data.getString("headUrl"));
            setHeadUrlNew(data.getString("headUrlNew"));
            setRewardPoint(data.getString("rewardPoint"));
            setIsObdActive(data.getString("isObdActive"));
            // Read by MainFragmentY only for logins whose user type is "1", where it fills the
            // safe mileage view.
            setAlreadyDriveMile(data.getString("alreadyDriveMile"));
        }

        // 2.获取车辆信息
        if (json.has("carInfo")) {
            // Only three keys are read from carInfo; any other keys in the section are ignored.
            JSONObject data = json.getJSONObject("carInfo");

            setPlateNumber(data.getString("plateNumber"));
            setCarModel(data.getString("carModel"));
            setDefaultOilType(data.getString("defaultOilType"));
        }

        // 3.获取行驶信息
        if (json.has("driveInfo")) {
            // MainFragmentY shows driveMile, driveTime and driveFee, so a reply without driveInfo
            // leaves those views given null.
            JSONObject data = json.getJSONObject("driveInfo");

            setDriveMile(data.getString("driveMile"));
            // Kept as one string; MainFragmentY splits it into hours and minutes with TimeUtil
            // when displaying it.
            setDriveTime(data.getString("driveTime"));
            setDriveRisk(data.getString("driveRisk"));
            setDriveOil(data.getString("driveOil"));
            setDriveFee(data.getString("driveFee"));
        }

        // 4.获取安全信息
        if (json.has("securityInfo")) {
            // The three point values are stored here but only driveLevel is shown by
            // MainFragmentY.
            JSONObject data = json.getJSONObject("securityInfo");

            setTimePoint(data.getString("timePoint"));
            setMilePoint(data.getString("milePoint"));
            setRiskPoint(data.getString("riskPoint"));
            // Stored as text and parsed as a float by MainFragmentY for the rating bar, with 0
            // used if it is not a number.
            setDriveLevel(data.getString("driveLevel"));
        }

        // 5.获取收益信息
        if (json.has("incomeInfo")) {
            // Income values are read back both in onPostExecute and, through App.userData, on
            // every onResume.
            JSONObject data = json.getJSONObject("incomeInfo");

            // Shown as-is in the yesterday income view.
            setYesterdayIncome(data.getString("yesterdayIncome"));
            setTotalIncome(data.getString("totalIncome"));
            // 现金余额取自ubiCashIncome字段
            setCashAmount(data.getString("ubiCashIncome"));
            // Each value is kept as a String, so any numeric use must parse it first.
            setRanking(data.getString("ranking"));
            // Shown as-is in the green income view, next to yesterdayIncome and totalIncome.
            setTotalGreenIncome(data.getString("totalGreenIncome"));
        }

    }

    /******************************************************************************/
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getEveryDay() {
        return everyDay;
    }

    public void setEveryDay(String everyDay) {
        this.everyDay = everyDay;
    }

    public String getSafeDay() {
        return safeDay;
    }

    public void setSafeDay(String safeDay) {
        this.safeDay = safeDay;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    

    public String getHeadUrlNew() {
        return headUrlNew;
    }

    public void setHeadUrlNew(String headUrlNew) {
        this.headUrlNew = headUrlNew;
    }

    public String getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(String rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getIsObdActive() {
        return isObdActive;
    }

    public void setIsObdActive(String isObdActive) {
        this.isObdActive = isObdActive;
    }

    public String getAlreadyDriveMile() {
        return alreadyDriveMile;
    }

    public void setAlreadyDriveMile(String alreadyDriveMile) {
        this.alreadyDriveMile = alreadyDriveMile;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getDefaultOilType() {
        return defaultOilType;
    }

    public void setDefaultOilType(String defaultOilType) {
        this.defaultOilType = defaultOilType;
    }

    public String getDriveMile() {
        return driveMile;
    }

    public void setDriveMile(String driveMile) {
        this.driveMile = driveMile;
    }

    public String getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(String driveTime) {
        this.driveTime = driveTime;
    }

    public String getDriveRisk() {
        return driveRisk;
    }

    public void setDriveRisk(String driveRisk) {
        this.driveRisk = driveRisk;
    }

    public String getDriveOil() {
        return driveOil;
    }

    public void setDriveOil(String driveOil) {
        this.driveOil = driveOil;
    }

    public String getDriveFee() {
        return driveFee;
    }

    public void setDriveFee(String driveFee) {
        this.driveFee = driveFee;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public String getMilePoint() {
        return milePoint;
    }

    public void setMilePoint(String milePoint) {
        this.milePoint = milePoint;
    }

    public String getRiskPoint() {
        return riskPoint;
    }

    public void setRiskPoint(String riskPoint) {
        this.riskPoint = riskPoint;
    }

    public String getDriveLevel() {
        return driveLevel;
    }

    public void setDriveLevel(String driveLevel) {
        this.driveLevel = driveLevel;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        // Holds the reply's ubiCashIncome value; the field name differs from the JSON key.
        this.cashAmount = cashAmount;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getTotalGreenIncome() {
        return totalGreenIncome;
    }

    public void setTotalGreenIncome(String totalGreenIncome) {
        this.totalGreenIncome = totalGreenIncome;
    }
}
