// Stand-in backend (stubs/server), not part of the app: income items, income ledger, green-drive rewards.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class IncomeRoutes {
	private IncomeRoutes() {
	}

	/** Reward "state" in the seed -> the app's ustatus code and text. */
	private static final String[][] REWARD = { { "collected", "01", "领取成功" }, { "collectable", "02", "可领取" },
			{ "applied", "03", "已提交申请" }, { "failed", "04", "申请失败" }, { "given-up", "05", "放弃领取" } };

	static void register(Map<String, Req.Route> m) {
		m.put("income/dayIncomeDetail", IncomeRoutes::dayIncomeDetail);
		m.put("income/incomeAccountlist", IncomeRoutes::incomeAccountlist);
		m.put("drivedata/greendrive", IncomeRoutes::greendrive);
		m.put("drivedata/greendrivdetail", IncomeRoutes::greendrivdetail);
		m.put("drivedata/rewardaccept", IncomeRoutes::rewardaccept);
	}

	/** The user's income items with from <= date <= to (text compare on yyyy-MM-dd). */
	static List<JsonObject> items(State st, String uid, String from, String to) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : st.rows("incomes", uid)) {
			String d = J.s(o, "date");
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				l.add(o);
			}
		}
		return l;
	}

	static double income(State st, String uid, String from, String to) {
		double s = 0;
		for (JsonObject o : items(st, uid, from, to)) {
			s += J.d(o, "amount");
		}
		return s;
	}

	/** Collected green-drive rewards. */
	static double green(State st, String uid) {
		double s = 0;
		for (JsonObject o : st.rows("rewards", uid)) {
			s += "collected".equals(J.s(o, "state")) ? J.d(o, "price") : 0;
		}
		return s;
	}

	static Object dayIncomeDetail(Req r) {
		String uid = J.s(r.user(), "id"), date = r.s("date");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : items(r.st, uid, date, date)) {
			l.add(J.o("name", J.s(o, "type"), "value", J.f2(J.d(o, "amount"))));
		}
		return J.ok("dayTotalIncome", J.f2(income(r.st, uid, date, date)), "incomeArray", l);
	}

	/** One row per day, newest first, from startDay back, pageNum days. */
	static Object incomeAccountlist(Req r) {
		JsonObject u = r.user();
		String uid = J.s(u, "id");
		TreeMap<String, double[]> days = new TreeMap<String, double[]>();
		Map<String, String> remarks = new HashMap<String, String>();
		for (JsonObject o : items(r.st, uid, "", "9")) {
			String d = J.s(o, "date");
			double[] v = days.get(d);
			days.put(d, v = v == null ? new double[1] : v);
			v[0] += J.d(o, "amount");
			String t = remarks.get(d);
			remarks.put(d, t == null ? J.s(o, "type") : t.contains(J.s(o, "type")) ? t : t + "、" + J.s(o, "type"));
		}
		double max = 0;
		for (double[] v : days.values()) {
			max = Math.max(max, v[0]);
		}
		String start = r.s("startDay").isEmpty() ? r.st.day(-1) : r.s("startDay");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, double[]> e : days.headMap(start, true).descendingMap().entrySet()) {
			if (rows.size() >= (r.s("pageNum").isEmpty() ? 20 : r.i("pageNum"))) {
				break;
			}
			rows.add(J.o("income", J.f2(e.getValue()[0]), "remark", remarks.get(e.getKey()), "date", e.getKey()));
		}
		return J.ok("maxValue", J.f2(max), "accountTotal", J.f2(income(r.st, uid, "", "9")),
				"ubiInfo", J.o("cashAmount", J.s(u, "cash")), "incomeArray", rows);
	}

	/**
	 * The user's rewards, newest first. An application is decided the day after the reward's date
	 * (the list tells the user so): an applied reward of an earlier day is then collectable.
	 */
	private static List<JsonObject> rewards(State st, String uid) {
		List<JsonObject> l = st.rows("rewards", uid);
		for (JsonObject o : l) {
			if ("applied".equals(J.s(o, "state")) && J.s(o, "date").compareTo(st.day(0)) < 0) {
				o.addProperty("state", "collectable");
			}
		}
		l.sort((a, b) -> J.s(b, "date").compareTo(J.s(a, "date")));
		return l;
	}

	private static String[] code(JsonObject reward) {
		for (String[] c : REWARD) {
			if (c[0].equals(J.s(reward, "state"))) {
				return c;
			}
		}
		return new String[] { "open", "", "" };
	}

	static Object greendrive(Req r) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = rewards(r.st, uid);
		int received = 0, reserve = 0;
		for (JsonObject o : l) {
			received += "collected".equals(J.s(o, "state")) ? 1 : 0;
			reserve += "collectable".equals(J.s(o, "state")) ? 1 : 0;
		}
		String state = l.isEmpty() ? "" : J.s(l.get(0), "state"), btn = "", msg = "";
		if ("open".equals(state)) {
			btn = "01";
			LocalDate d = LocalDate.parse(J.s(l.get(0), "date"));
			msg = String.format("%02d.%02d,%02d.%02d", d.getMonthValue(), d.getDayOfMonth(),
					d.plusDays(6).getMonthValue(), d.plusDays(6).getDayOfMonth());
		} else if ("collected".equals(state)) {
			btn = "02";
		} else if ("collectable".equals(state)) {
			btn = "03";
		} else if ("applied".equals(state)) {
			btn = "04";
		}
		return J.ok("totalreward", J.f2(green(r.st, uid)), "receivedcount", String.valueOf(received),
				"reservecount", String.valueOf(reserve), "btnstatus", btn, "acceptmsg", msg);
	}

	static Object greendrivdetail(Req r) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rewards(r.st, uid)) {
			String[] c = code(o);
			if (!"open".equals(c[0])) {
				l.add(J.o("datetime", J.s(o, "date"), "price", J.f2(J.d(o, "price")), "ustatus", c[1], "stateMsg", c[2]));
			}
		}
		return J.ok("rewardinfo", J.page(l, r.i("startnum"), r.s("pagecount").isEmpty() ? 20 : r.i("pagecount")));
	}

	/**
	 * ustatus "0" applies for the open reward (-> applied); a second apply is refused. ustatus "1"
	 * collects every collectable reward (-> collected) and books it as income of today.
	 */
	static Object rewardaccept(Req r) {
		JsonObject u = r.user();
		String uid = J.s(u, "id");
		int n = 0;
		for (JsonObject o : rewards(r.st, uid)) {
			if ("0".equals(r.s("ustatus")) && "open".equals(J.s(o, "state"))) {
				o.addProperty("state", "applied");
				o.addProperty("applied", r.st.now());
				n++;
			} else if ("1".equals(r.s("ustatus")) && "collectable".equals(J.s(o, "state"))) {
				o.addProperty("state", "collected");
				r.st.add("incomes", J.o("user", uid, "date", r.st.day(0), "amount", J.d(o, "price"), "type", "绿色出行奖励"));
				n++;
			}
		}
		if (n == 0) {
			return J.fail("04", "0".equals(r.s("ustatus")) ? "本周已申请过绿色出行奖励" : "没有可领取的奖励");
		}
		String y = r.st.day(-1);
		return J.ok("price", J.f2(green(r.st, uid)), "totalGreenIncome", J.f2(green(r.st, uid)),
				"yesterdayIncome", J.f2(income(r.st, uid, y, y)), "allIncome", J.f2(income(r.st, uid, "", "9")));
	}
}
