/*
 * Turns a login server reply, already parsed into a JSONObject, into a flat holder of strings and
 * star-rating floats that the rest of the client reads through getters and setters. Two
 * constructors handle two reply shapes. One is keyed on a numeric status with flat user fields.
 * The other is keyed on a token plus arrays named base, car and user, whose first elements carry
 * the data. In both, a non-empty token is the success signal, and the other fields are filled only
 * after it is set; on failure they stay null and the token is empty.
 */
package cn.selvenor.cbclient.core.login.model;

import cn.selvenor.cbclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultsLogin {
	private String userId;
	private String name;
	private String token;
	private String phone;
	/**
	 * Set from usertype in the array-based reply. The value "0" selects the branch that also reads
	 * car data, driving stats and star ratings; any other value takes the gift-package branch.
	 */
	private String userType;

	private String safeday;// 安全天数
	private String income;// 总收益
	private String drivetime;// 驾驶时长
	private String flag;// 用于判断是否有新的警报信息
	/**
	 * The three star fields stay 0 unless the "0" user-type branch runs. There they come from
	 * timepoint, milepoint and riskpoint through StringUtils.toFloat.
	 */
	private float mdDrivetimeStar; // 驾驶时长星级
	private float mdDrivemileStar; // 里程星级
	private float mdRisktimesStar; // 危险次数星级
	private String drivemile;// 驾驶历程
	private String risktimes;// 危险动作次数
	private String drivelevel;// 驾驶评级
	private String previncome;// 昨日收益
	private String curbalance;// 当前余额
	private String longitude;// 经度
	private String Latitude;// 纬度
	private String carbrand;// 品牌
	private String carmodel;// 车型
	private String carstyle;// 车款
	private String everyday;// 日汽补
	private String mail;// 邮箱
	private String job;// 头衔
	private String recvaddr;// 邮箱收件地址

	/**
	 * These six gift-package fields are filled only when usertype is not "0", so for type "0"
	 * users they remain null.
	 */
	private String lastincom;// //昨日总收益（礼包用户）
	private String lastdrmile;// //昨日驾驶里程（礼包用户）
	private String yincom;// //本月总收益（所有礼包用户）
	private String ydrmile;// //本月驾驶里程（所有礼包用户）
	private String yincomceil;// //本月收益自然上限（所有礼包用户
	private String totalmile;// //累计驾驶里程（所有礼包用户）
	private String totalGreIncome;// 累计叠加绿色收益
	private String headUrl;
	/**
	 * Scratch cursor for the array-based constructor, pointed in turn at the first element of
	 * base, car and user, so after a parse it still holds the user object. It is package-private,
	 * so classes in this package can read it.
	 */
	JSONObject data;

	/**
	 * Leaves every field null or 0, token included, so a caller checking for a login must treat a
	 * null token like an empty one.
	 */
	public ResultsLogin() {

	}

	/**
	 * 登录返回数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	public ResultsLogin(JSONObject data, String type) throws JSONException {
		int answer = data.getInt("status");
		if (answer == 1) {
			setToken(data.getString("token"));
			if (!getToken().equals("")) {
				// userType,userId, userName, userTel
				setUserType(data.getString("userType"));
				setUserId(data.getString("userId"));
				setName(data.getString("userName"));
				setPhone(data.getString("userTel"));
			}
		} else {
			// 登录失败信息
			setToken("");
		}

	}

	/**
	 * 登录接口和三方登录接口返回数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	public ResultsLogin(JSONObject data) throws JSONException {
		setToken(data.getString("token"));
		if (!getToken().equals("")) {
			// 成功登录获取基础信息

			setUserType(data.getString("usertype"));
			// Only the exact text "0" selects this branch; anything else, including an empty
			// string, takes the gift-package branch.
			if (getUserType().equals("0")) {
				// base
				this.data = data.getJSONArray("base").getJSONObject(0);
				setDrivetime(this.data.getString("drivetime"));// 驾驶时长
				setDrivemile(this.data.getString("drivemile"));// 驾驶历程
				setRisktimes(this.data.getString("risktimes"));// 危险动作次数
				setDrivelevel(this.data.getString("drivelevel"));// 驾驶评级
				setPrevincome(this.data.getString("previncome"));// 昨日收益
				setIncome(this.data.getString("income"));// 总收益
				setCurbalance(this.data.getString("curbalance"));// 当前余额
				setLongitude(this.data.getString("longitude"));// 经度
				setLatitude(this.data.getString("Latitude"));// 纬度
				setFlag(this.data.getString("flag"));// 用于判断是否有警报信息
				// Star ratings arrive as text under the point keys and are converted to float
				// before being stored.
				setDrivetimeStar(StringUtils.toFloat(this.data
						.getString("timepoint")));// 驾驶时长星级
				setDrivemileStar(StringUtils.toFloat(this.data
						.getString("milepoint")));// 驾驶里程星级
				setRisktimesStar(StringUtils.toFloat(this.data
						.getString("riskpoint")));// 危险次数星级
				setTotalGreIncome(this.data.getString("totalGreIncome"));// 累计叠加绿色收益

				// car
				this.data = data.getJSONArray("car").getJSONObject(0);
				setCarbrand(this.data.getString("carbrand"));// 品牌
				setCarmodel(this.data.getString("carmodel"));// 车型
				setCarstyle(this.data.getString("carstyle"));// 车款

				// user
				this.data = data.getJSONArray("user").getJSONObject(0);
				setName(this.data.getString("name"));// 名称
				setEveryday(this.data.getString("everyday"));// 日汽补
				setSafeday(this.data.getString("safeday"));// 安全天数
				setPhone(this.data.getString("phone"));// 手机号码
				setMail(this.data.getString("mail"));// 邮箱

				setJob(this.data.getString("job"));// 头衔
				setRecvaddr(this.data.getString("recvaddr"));// 收件地址
				setUserId(this.data.getString("userId"));// 用户ID
				setHeadUrl(this.data.getString("headUrl"));

			} else {
				// base
				this.data = data.getJSONArray("base").getJSONObject(0);
				setLastincom(this.data.getString("lastincom"));// //昨日总收益（礼包用户）
				setLastdrmile(this.data.getString("lastdrmile"));// //昨日驾驶里程（礼包用户）
				setYincom(this.data.getString("yincom"));// //本月总收益（所有礼包用户）
				setYdrmile(this.data.getString("ydrmile"));// //本月驾驶里程（所有礼包用户）
				setYincomceil(this.data.getString("yincomceil"));// //本月收益自然上限（所有礼包用户）
				setTotalmile(this.data.getString("totalmile"));// //累计驾驶里程（所有礼包用户）
				setTotalGreIncome(this.data.getString("totalGreIncome"));// 累计叠加绿色收益

				// user
				this.data = data.getJSONArray("user").getJSONObject(0);
				setName(this.data.getString("name"));// 名称
				setPhone(this.data.getString("phone"));// 手机号码
				setMail(this.data.getString("mail"));// 邮箱
				setRecvaddr(this.data.getString("recvaddr"));// 收件地址
				setUserId(this.data.getString("userId"));// 用户ID
				setHeadUrl(this.data.getString("headUrl"));
			}

		}
	}

	/**
	 * Includes only the token, driving, balance, location, car and name fields. User id, phone,
	 * mail and the gift-package fields do not appear in the text.
	 */
	@Override
	public String toString() {
		return "登录获取的值 [访问密钥token=" + token + ", 驾驶时长drivetime=" + drivetime
				+ ", 驾驶里程drivemile=" + drivemile + ", 危险次数risktimes=" + risktimes
				+ ", 驾驶评级drivelevel=" + drivelevel + ", 昨天收益previncome="
				+ previncome + ", 当前余额curbalance=" + curbalance + ", 总收益income="
				+ income + ",经度longitude=" + longitude + ", 纬度Latitude="
				+ Latitude + ", 汽车品牌carbrand=" + carbrand + ", 汽车车型carmodel="
				+ carmodel + ", 汽车车款carstyle=" + carstyle + ", 用户名称name="
				+ name + "]";
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSafeday() {
		return safeday;
	}

	public void setSafeday(String safeday) {
		this.safeday = safeday;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDrivetime() {
		return drivetime;
	}

	public void setDrivetime(String drivetime) {
		this.drivetime = drivetime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public float getDrivetimeStar() {
		return mdDrivetimeStar;
	}

	public void setDrivetimeStar(float dDrivetimeStar) {
		this.mdDrivetimeStar = dDrivetimeStar;
	}

	public float getDrivemileStar() {
		return mdDrivemileStar;
	}

	public void setDrivemileStar(float dDrivemileStar) {
		this.mdDrivemileStar = dDrivemileStar;
	}

	public float getRisktimesStar() {
		return mdRisktimesStar;
	}

	public void setRisktimesStar(float dRisktimesStar) {
		this.mdRisktimesStar = dRisktimesStar;
	}

	public String getDrivemile() {
		return drivemile;
	}

	public void setDrivemile(String drivemile) {
		this.drivemile = drivemile;
	}

	public String getRisktimes() {
		return risktimes;
	}

	public void setRisktimes(String risktimes) {
		this.risktimes = risktimes;
	}

	public String getDrivelevel() {
		return drivelevel;
	}

	public void setDrivelevel(String drivelevel) {
		this.drivelevel = drivelevel;
	}

	public String getPrevincome() {
		return previncome;
	}

	public void setPrevincome(String previncome) {
		this.previncome = previncome;
	}

	public String getCurbalance() {
		return curbalance;
	}

	public void setCurbalance(String curbalance) {
		this.curbalance = curbalance;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	/**
	 * Writes the capitalised Latitude field, matching the capitalised key the constructor reads.
	 */
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getCarbrand() {
		return carbrand;
	}

	/**
	 * The argument must not be null because equals is called on it. Both the bare text null and
	 * the quoted form "null" become an empty string, so callers can show the value without
	 * checking; any other text is stored unchanged.
	 */
	public void setCarbrand(String carbrand) {
		if (carbrand.equals("null") || carbrand.equals("\"null\"")) {
			this.carbrand = "";
		} else {
			this.carbrand = carbrand;
		}
	}

	public String getCarmodel() {
		return carmodel;
	}

	/**
	 * Same rule as setCarbrand: bare or quoted null text is stored as an empty string.
	 */
	public void setCarmodel(String carmodel) {
		if (carmodel.equals("null") || carmodel.equals("\"null\"")) {
			this.carmodel = "";
		} else {
			this.carmodel = carmodel;
		}
	}

	public String getCarstyle() {
		return carstyle;
	}

	/**
	 * Same rule as setCarbrand: bare or quoted null text is stored as an empty string.
	 */
	public void setCarstyle(String carstyle) {
		if (carstyle.equals("null") || carstyle.equals("\"null\"")) {
			this.carstyle = "";
		} else {
			this.carstyle = carstyle;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEveryday() {
		return everyday;
	}

	public void setEveryday(String everyday) {
		this.everyday = everyday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getRecvaddr() {
		return recvaddr;
	}

	/**
	 * Same null-text rule as the car setters, applied to the receiving address.
	 */
	public void setRecvaddr(String recvaddr) {
		if (recvaddr.equals("null") || recvaddr.equals("\"null\"")) {
			this.recvaddr = "";
		} else {
			this.recvaddr = recvaddr;
		}
	}

	public String getLastincom() {
		return lastincom;
	}

	public void setLastincom(String lastincom) {
		this.lastincom = lastincom;
	}

	public String getLastdrmile() {
		return lastdrmile;
	}

	public void setLastdrmile(String lastdrmile) {
		this.lastdrmile = lastdrmile;
	}

	public String getYincom() {
		return yincom;
	}

	public void setYincom(String yincom) {
		this.yincom = yincom;
	}

	public String getYdrmile() {
		return ydrmile;
	}

	public void setYdrmile(String ydrmile) {
		this.ydrmile = ydrmile;
	}

	public String getYincomceil() {
		return yincomceil;
	}

	public void setYincomceil(String yincomceil) {
		this.yincomceil = yincomceil;
	}

	public String getTotalmile() {
		return totalmile;
	}

	public void setTotalmile(String totalmile) {
		this.totalmile = totalmile;
	}

	public String getTotalGreIncome() {
		return totalGreIncome;
	}

	public void setTotalGreIncome(String totalGreIncome) {
		this.totalGreIncome = totalGreIncome;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

}
