// Stand-in backend (stubs/server), not part of the app: trips, day/week/month fuel figures, safety rating.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Times: drive times are whole minutes; a trip's date is the first 10 characters of its "start". */
final class TripRoutes {
	private TripRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("oildata/dayoilinfo", TripRoutes::dayoilinfo);
		m.put("oildata/pictureoil", TripRoutes::pictureoil);
		m.put("oildata/weektrip", TripRoutes::weektrip);
		m.put("oildata/weekoilinfo", r -> period(r, r.s("starttime"), r.s("endtime"), "week"));
		m.put("oildata/monthoilinfo", r -> period(r, r.s("month") + "-01",
				LocalDate.parse(r.s("month") + "-01").plusMonths(1).minusDays(1).toString(), "month"));
		m.put("drivedata/drivesaferate", TripRoutes::drivesaferate);
	}

	/** The user's trips with from <= date <= to, by start time. */
	static List<JsonObject> trips(State st, String uid, String from, String to) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : st.rows("trips", uid)) {
			String d = J.s(t, "start").substring(0, 10);
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				l.add(t);
			}
		}
		l.sort((a, b) -> J.s(a, "start").compareTo(J.s(b, "start")));
		return l;
	}

	static double sum(List<JsonObject> l, String k) {
		double s = 0;
		for (JsonObject o : l) {
			s += J.d(o, k);
		}
		return s;
	}

	static long minutes(JsonObject t) {
		return Duration.between(LocalDateTime.parse(J.s(t, "start"), State.MIN), LocalDateTime.parse(J.s(t, "end"), State.MIN))
				.toMinutes();
	}

	static long minutes(List<JsonObject> l) {
		long s = 0;
		for (JsonObject t : l) {
			s += minutes(t);
		}
		return s;
	}

	static int events(List<JsonObject> l) {
		int n = 0;
		for (JsonObject t : l) {
			n += t.getAsJsonArray("events").size();
		}
		return n;
	}

	/** Track point i (negative: from the end) as {longitude, latitude}. */
	static double[] point(JsonObject t, int i) {
		JsonArray tr = t.getAsJsonArray("track");
		JsonArray p = tr.get(i < 0 ? tr.size() + i : i).getAsJsonArray();
		return new double[] { p.get(0).getAsDouble(), p.get(1).getAsDouble() };
	}

	/** Days with trips and no risky events. */
	static int safeDays(State st, String uid) {
		TreeSet<String> all = new TreeSet<String>(), risky = new TreeSet<String>();
		for (JsonObject t : trips(st, uid, "", "9")) {
			String d = J.s(t, "start").substring(0, 10);
			all.add(d);
			if (t.getAsJsonArray("events").size() > 0) {
				risky.add(d);
			}
		}
		all.removeAll(risky);
		return all.size();
	}

	/** The day's safety score row (zeros when the day has none). */
	static JsonObject score(State st, String uid, String date) {
		for (JsonObject o : st.rows("scores", uid)) {
			if (date.equals(J.s(o, "date"))) {
				return o;
			}
		}
		return J.o("timePoint", "0", "milePoint", "0", "riskPoint", "0", "nightpoint", "0", "level", "0", "advice", "");
	}

	private static String avgOil(List<JsonObject> l) {
		double km = sum(l, "km");
		return J.f2(km > 0 ? sum(l, "fuel") * 100 / km : 0);
	}

	private static String speed(List<JsonObject> l) {
		long min = minutes(l);
		return J.f2(min > 0 ? sum(l, "km") * 60 / min : 0);
	}

	/** A day's totals, summed from that day's trips, and the trip list. */
	static Object dayoilinfo(Req r) {
		String uid = J.s(r.user(), "id"), date = r.s("querydate").isEmpty() ? r.st.day(0) : r.s("querydate");
		List<JsonObject> l = trips(r.st, uid, date, date);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double max = 0;
		for (JsonObject t : l) {
			max = Math.max(max, J.d(t, "km"));
			rows.add(J.o("starttime", J.s(t, "start").substring(11), "endtime", J.s(t, "end").substring(11),
					"startadd", J.s(t, "from"), "endadd", J.s(t, "to"), "drmile", J.f2(J.d(t, "km")), "code", J.s(t, "code")));
		}
		return J.ok("querydate", date, "totaloil", J.f2(sum(l, "fuel")), "totalmile", J.f2(sum(l, "km")),
				"oilprice", J.f2(sum(l, "cost")), "avgoil", avgOil(l), "speed", speed(l), "drtime", String.valueOf(minutes(l)),
				"maxMile", J.f2(max), "oillist", rows);
	}

	/** One trip for the map: figures, GPS points (times spread from start to end) and events. */
	static Object pictureoil(Req r) {
		JsonObject t = null;
		for (JsonObject o : r.st.rows("trips", J.s(r.user(), "id"))) {
			t = r.s("code").equals(J.s(o, "code")) ? o : t;
		}
		if (t == null) {
			return J.fail("03", "没有该行程");
		}
		List<JsonObject> one = new ArrayList<JsonObject>();
		one.add(t);
		int n = t.getAsJsonArray("track").size();
		LocalDateTime s = LocalDateTime.parse(J.s(t, "start"), State.MIN);
		long sec = minutes(t) * 60;
		List<JsonObject> gps = new ArrayList<JsonObject>(), ev = new ArrayList<JsonObject>();
		for (int i = 0; i < n; i++) {
			double[] p = point(t, i);
			gps.add(J.o("longitude", String.valueOf(p[0]), "latitude", String.valueOf(p[1]),
					"datatime", s.plusSeconds(n > 1 ? sec * i / (n - 1) : 0).format(State.SEC)));
		}
		int acc = 0, dec = 0;
		for (JsonObject e : J.list(t.getAsJsonArray("events"))) {
			int at = J.i(e, "at");
			double[] p = point(t, at);
			acc += "0".equals(J.s(e, "type")) ? 1 : 0;
			dec += "1".equals(J.s(e, "type")) ? 1 : 0;
			ev.add(J.o("threeType", J.s(e, "type"), "longitude", String.valueOf(p[0]), "latitude", String.valueOf(p[1]),
					"datatime", s.plusSeconds(n > 1 ? sec * at / (n - 1) : 0).format(State.SEC)));
		}
		return J.ok("risk", String.valueOf(ev.size()), "speeddes", String.valueOf(dec), "speedadd", String.valueOf(acc),
				"oil", J.f2(J.d(t, "fuel")), "drivemile", J.f2(J.d(t, "km")), "avgoil", avgOil(one),
				"oilprice", J.f2(J.d(t, "cost")), "drivetime", String.valueOf(minutes(t)), "avgspeed", speed(one),
				"gpslist", gps, "threeTypeList", ev);
	}

	/** The days from..to (at most 31). */
	private static List<String> days(String from, String to) {
		List<String> l = new ArrayList<String>();
		for (LocalDate d = LocalDate.parse(from); !d.isAfter(LocalDate.parse(to)) && l.size() < 31; d = d.plusDays(1)) {
			l.add(d.toString());
		}
		return l;
	}

	static Object weektrip(Req r) {
		String uid = J.s(r.user(), "id"), from = r.s("startdate"), to = r.s("enddate");
		List<JsonObject> l = trips(r.st, uid, from, to), week = new ArrayList<JsonObject>();
		for (String d : days(from, to)) {
			week.add(J.o("drtime", d, "dayoilprice", J.f2(sum(trips(r.st, uid, d, d), "cost"))));
		}
		String advice = "";
		for (JsonObject o : r.st.rows("scores", uid)) {
			String d = J.s(o, "date");
			advice = d.compareTo(from) >= 0 && d.compareTo(to) <= 0 && !J.s(o, "advice").isEmpty() ? J.s(o, "advice") : advice;
		}
		return J.ok("totalmile", J.f2(sum(l, "km")), "totaloil", J.f2(sum(l, "fuel")), "totaltime", String.valueOf(minutes(l)),
				"avgoil", avgOil(l), "avgspeed", speed(l), "totalMoney", J.f2(sum(l, "cost")),
				"driveadvice", advice.isEmpty() ? "本周驾驶平稳，请继续保持" : advice, "weekoil", week);
	}

	/** Week or month fuel figures: summary (prefix week/month) and one row per day. */
	static Object period(Req r, String from, String to, String prefix) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = trips(r.st, uid, from, to), rows = new ArrayList<JsonObject>();
		TreeSet<String> driven = new TreeSet<String>();
		for (String d : days(from, to)) {
			List<JsonObject> dl = trips(r.st, uid, d, d);
			if (!dl.isEmpty()) {
				driven.add(d);
			}
			rows.add(J.o("duration", String.valueOf(minutes(dl)), "dayoilprice", J.f2(sum(dl, "cost")),
					"daymile", J.f2(sum(dl, "km")), "avgloil", avgOil(dl), "drtime", d));
		}
		return J.ok(prefix + "oilprice", J.f2(sum(l, "cost")), prefix + "mile", J.f2(sum(l, "km")),
				prefix + "duration", J.f2(driven.isEmpty() ? 0 : (double) minutes(l) / driven.size()),
				prefix + "avgoil", avgOil(l), "infolist", rows);
	}

	/** The day's rating: driving figures from its trips, points from its score row. */
	static Object drivesaferate(Req r) {
		String uid = J.s(r.user(), "id"), date = r.s("date").isEmpty() ? r.st.day(-1) : r.s("date");
		List<JsonObject> l = trips(r.st, uid, date, date);
		JsonObject sc = score(r.st, uid, date);
		return J.ok("driveTime", String.valueOf(minutes(l)), "lastDriveTime", l.isEmpty() ? "" : J.s(l.get(l.size() - 1), "end"),
				"driveMile", J.f2(sum(l, "km")), "driveRisk", String.valueOf(events(l)), "timePoint", J.s(sc, "timePoint"),
				"milePoint", J.s(sc, "milePoint"), "riskPoint", J.s(sc, "riskPoint"), "nightpoint", J.s(sc, "nightpoint"),
				"driveLevel", J.s(sc, "level"), "driveadvice", J.s(sc, "advice"));
	}
}
