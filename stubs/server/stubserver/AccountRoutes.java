// Stand-in backend (stubs/server), not part of the app: log-in, SMS codes, tokens, passwords, home data.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("user/cblogin", AccountRoutes::cblogin);
		m.put("verifycode/getsmscode", AccountRoutes::getsmscode);
		m.put("verifycode/delsmscode", AccountRoutes::delsmscode);
		m.put("verifycode/delaftercheck", AccountRoutes::delaftercheck);
		m.put("user/smscodelogin", AccountRoutes::smscodelogin);
		m.put("user/checkTokenStatus", AccountRoutes::checkTokenStatus);
		m.put("user/queryactive", AccountRoutes::queryactive);
		m.put("user/logout", AccountRoutes::logout);
		m.put("user/changepwd", AccountRoutes::changepwd);
		m.put("user/updatepwd", AccountRoutes::updatepwd);
		m.put("user/userIndex", AccountRoutes::userIndex);
	}

	/** A new token for the user (replaces the old one). */
	static String issueToken(Req r, JsonObject u) {
		String t = "tok-" + J.s(u, "id") + "-" + r.st.id();
		u.addProperty("token", t);
		return t;
	}

	static Object cblogin(Req r) {
		String name = r.s("name");
		JsonObject u = r.st.user(name);
		if (u == null || name.equals(J.s(u, "id")) || r.s("pwd").isEmpty() || !r.s("pwd").equals(J.s(u, "password"))) {
			return J.fail("02", "账号或密码输入有误", "token", "");
		}
		return J.ok("token", issueToken(r, u), "userType", J.s(u, "userType"), "userId", J.s(u, "id"),
				"userName", J.s(u, "name"), "userTel", J.s(u, "phone"));
	}

	static Object getsmscode(Req r) {
		String phone = r.s("phone");
		if (!phone.matches("1\\d{10}")) {
			return J.o("status", 0, "info", "请输入正确的手机号码");
		}
		if (r.st.row("users", "phone", phone) == null) {
			return J.o("status", 0, "info", "该手机号码尚未注册");
		}
		String code = String.format("%06d", r.st.rnd.nextInt(1000000));
		r.st.db.getAsJsonObject("smsCodes").addProperty(phone, code);
		r.st.add("sms", J.o("phone", phone, "code", code, "time", r.st.now()));
		if (StubServer.log) {
			System.out.println("SMS to " + phone + ": " + code);
		}
		return J.o("status", 1, "info", "验证码已发送");
	}

	static Object delsmscode(Req r) {
		r.st.db.getAsJsonObject("smsCodes").remove(r.s("phone"));
		return J.ok();
	}

	static Object delaftercheck(Req r) {
		if (!codeOk(r)) {
			return J.fail("03", "验证码错误");
		}
		r.st.db.getAsJsonObject("smsCodes").remove(r.s("phone"));
		return J.ok();
	}

	private static boolean codeOk(Req r) {
		String code = r.st.smsCode(r.s("phone"));
		return code != null && code.equals(r.s("smscode"));
	}

	/** Legacy login layout: token ("" = wrong code), usertype, base/car/user arrays. */
	static Object smscodelogin(Req r) {
		JsonObject u = r.st.row("users", "phone", r.s("phone"));
		if (u == null || !codeOk(r)) {
			return J.fail("03", "验证码错误", "token", "");
		}
		State st = r.st;
		String uid = J.s(u, "id"), y = st.day(-1);
		List<JsonObject> yt = TripRoutes.trips(st, uid, y, y);
		JsonObject user = J.o("name", J.s(u, "name"), "phone", J.s(u, "phone"), "mail", J.s(u, "account"),
				"recvaddr", AddressRoutes.defaultAddress(st, uid), "userId", uid, "headUrl", J.s(u, "avatar"));
		JsonObject out = J.ok("token", issueToken(r, u), "usertype", J.s(u, "userType"));
		if ("0".equals(J.s(u, "userType"))) {
			JsonObject sc = TripRoutes.score(st, uid, y);
			List<JsonObject> all = TripRoutes.trips(st, uid, "", "9");
			JsonObject last = all.isEmpty() ? null : all.get(all.size() - 1);
			double[] end = last == null ? new double[2] : TripRoutes.point(last, -1);
			out.add("base", J.v(java.util.Collections.singletonList(J.o("drivetime", String.valueOf(TripRoutes.minutes(yt)),
					"drivemile", J.f2(TripRoutes.sum(yt, "km")), "risktimes", String.valueOf(TripRoutes.events(yt)),
					"drivelevel", J.s(sc, "level"), "previncome", J.f2(IncomeRoutes.income(st, uid, y, y)),
					"income", J.f2(IncomeRoutes.income(st, uid, "", "9")),
					"curbalance", J.f2(IncomeRoutes.income(st, uid, "", "9")), "longitude", String.valueOf(end[0]),
					"Latitude", String.valueOf(end[1]), "flag", "0", "timepoint", J.s(sc, "timePoint"),
					"milepoint", J.s(sc, "milePoint"), "riskpoint", J.s(sc, "riskPoint"),
					"totalGreIncome", J.f2(IncomeRoutes.green(st, uid))))));
			out.add("car", J.v(java.util.Collections.singletonList(u.getAsJsonObject("car"))));
			J.merge(user, J.o("everyday", J.s(u, "everyDay"), "safeday", String.valueOf(TripRoutes.safeDays(st, uid)),
					"job", J.s(u, "job")));
		} else {
			String month = y.substring(0, 7);
			out.add("base", J.v(java.util.Collections.singletonList(J.o(
					"lastincom", J.f2(IncomeRoutes.income(st, uid, y, y)), "lastdrmile", J.f2(TripRoutes.sum(yt, "km")),
					"yincom", J.f2(IncomeRoutes.income(st, uid, month, month + "-99")),
					"ydrmile", J.f2(TripRoutes.sum(TripRoutes.trips(st, uid, month, month + "-99"), "km")),
					"yincomceil", J.s(u, "incomeCeil"),
					"totalmile", J.f2(TripRoutes.sum(TripRoutes.trips(st, uid, "", "9"), "km")),
					"totalGreIncome", J.f2(IncomeRoutes.green(st, uid))))));
		}
		out.add("user", J.v(java.util.Collections.singletonList(user)));
		return out;
	}

	static Object checkTokenStatus(Req r) {
		JsonObject u = r.user();
		return J.ok("userType", J.s(u, "userType"), "userId", J.s(u, "id"));
	}

	static Object queryactive(Req r) {
		JsonObject u = r.user();
		return J.b(u, "activated") ? J.ok() : J.fail("05", "盒子尚未激活");
	}

	static Object logout(Req r) {
		r.user().addProperty("token", "");
		return J.ok();
	}

	/** Forgot-password step 2 (token from smscodelogin). */
	static Object changepwd(Req r) {
		JsonObject u = r.user();
		if (r.s("pwd").isEmpty()) {
			return J.fail("02", "密码不能为空");
		}
		u.addProperty("password", r.s("pwd"));
		return J.ok();
	}

	/** Settings: old, new and confirm; success ends the session. */
	static Object updatepwd(Req r) {
		JsonObject u = r.user();
		if (!r.s("oldpwd").equals(J.s(u, "password"))) {
			return J.fail("02", "原密码错误");
		}
		if (r.s("newpwd").isEmpty() || !r.s("newpwd").equals(r.s("confirmpwd"))) {
			return J.fail("03", "两次输入的新密码不一致");
		}
		u.addProperty("password", r.s("newpwd"));
		u.addProperty("token", "");
		return J.ok();
	}

	/** Home data; bInfoType bits: car 1, person 2, drive 4, safety 8, income 16. */
	static Object userIndex(Req r) {
		JsonObject u = r.user();
		State st = r.st;
		String uid = J.s(u, "id"), y = st.day(-1);
		int bits = r.s("bInfoType").isEmpty() ? 31 : r.i("bInfoType");
		JsonObject out = J.ok();
		if ((bits & 2) != 0) {
			out.add("personInfo", J.o("userName", J.s(u, "name"), "userTel", J.s(u, "phone"), "userEmail", J.s(u, "account"),
					"everyDay", J.s(u, "everyDay"), "safeDay", String.valueOf(TripRoutes.safeDays(st, uid)),
					"headUrl", J.s(u, "avatar"), "headUrlNew", J.s(u, "avatar"), "rewardPoint", J.s(u, "points"),
					"isObdActive", J.b(u, "activated") ? "1" : "0",
					"alreadyDriveMile", J.f2(TripRoutes.sum(TripRoutes.trips(st, uid, "", "9"), "km"))));
		}
		if ((bits & 1) != 0) {
			JsonObject car = u.getAsJsonObject("car");
			JsonObject fuel = st.row("fuels", "id", J.s(u, "fuel"));
			out.add("carInfo", J.o("plateNumber", J.s(u, "plate"),
					"carModel", (J.s(car, "carbrand") + " " + J.s(car, "carmodel")).trim(), "defaultOilType", J.s(fuel, "name")));
		}
		if ((bits & 4) != 0) {
			List<JsonObject> yt = TripRoutes.trips(st, uid, y, y);
			out.add("driveInfo", J.o("driveMile", J.f2(TripRoutes.sum(yt, "km")), "driveTime", String.valueOf(TripRoutes.minutes(yt)),
					"driveRisk", String.valueOf(TripRoutes.events(yt)), "driveOil", J.f2(TripRoutes.sum(yt, "fuel")),
					"driveFee", J.f2(TripRoutes.sum(yt, "cost"))));
		}
		if ((bits & 8) != 0) {
			JsonObject sc = TripRoutes.score(st, uid, y);
			out.add("securityInfo", J.o("timePoint", J.s(sc, "timePoint"), "milePoint", J.s(sc, "milePoint"),
					"riskPoint", J.s(sc, "riskPoint"), "driveLevel", J.s(sc, "level")));
		}
		if ((bits & 16) != 0) {
			out.add("incomeInfo", J.o("yesterdayIncome", J.f2(IncomeRoutes.income(st, uid, y, y)),
					"totalIncome", J.f2(IncomeRoutes.income(st, uid, "", "9")), "ubiCashIncome", J.s(u, "cash"),
					"ranking", J.s(u, "ranking"), "totalGreenIncome", J.f2(IncomeRoutes.green(st, uid))));
		}
		return out;
	}
}
