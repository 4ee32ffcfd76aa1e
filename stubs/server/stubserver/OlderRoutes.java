// Stand-in backend (stubs/server), not part of the app: the endpoints that only the older screens
// call (fence and parking alarm, maintenance reminder, fuel list/detail, daily UBI figures, highway
// rescue list, default insurer).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Tables: "fences" and "maintenance" (one row per user), "oilDetails" (engine figures per trip code). */
final class OlderRoutes {
	/** Days of trips per oil/oilist page. */
	private static final int DAYS_PER_PAGE = 7;

	private OlderRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("electronic/setStop", OlderRoutes::setStop);
		m.put("electronic/findElectronic", OlderRoutes::findElectronic);
		m.put("electronic/setEfence", OlderRoutes::setEfence);
		m.put("car/maintremiders", OlderRoutes::maintremiders);
		m.put("push/mainteinfo", OlderRoutes::mainteinfo);
		m.put("oil/oilist", OlderRoutes::oilist);
		m.put("oil/oilinfo", OlderRoutes::oilinfo);
		m.put("drivedata/milelist", r -> day(r, "milelist"));
		m.put("drivedata/oilinfo", r -> day(r, "oilinfo"));
		m.put("drivedata/drcount", r -> day(r, "drcount"));
		m.put("drivedata/drtimemax", r -> day(r, "drtimemax"));
		m.put("drivedata/fcodeinfo", OlderRoutes::fcodeinfo);
		m.put("drivedata/datalist", OlderRoutes::datalist);
		m.put("callpolice/helptellist", OlderRoutes::helptellist);
		m.put("callpolice/helpphoneset", OlderRoutes::helpphoneset);
	}

	/** The user's row of a one-row-per-user table (created when absent). */
	private static JsonObject own(Req r, String table) {
		String uid = J.s(r.user(), "id");
		JsonObject row = r.st.row(table, "user", uid);
		return row != null ? row : r.st.add(table, J.o("user", uid));
	}

	/** Parking alarm on ("1") or off ("0"). */
	static Object setStop(Req r) {
		own(r, "fences").addProperty("palarm", "1".equals(r.s("palarm")) ? "1" : "0");
		return J.ok();
	}

	static Object findElectronic(Req r) {
		JsonObject f = r.st.row("fences", "user", J.s(r.user(), "id"));
		return J.ok("drmile", J.s(f, "drmile"), "longitude", J.s(f, "longitude"), "latitude", J.s(f, "latitude"));
	}

	/** Radius in whole km, centre as decimal degrees. */
	static Object setEfence(Req r) {
		int km = Integer.parseInt(r.s("drmile"));
		double lng = Double.parseDouble(r.s("longitude")), lat = Double.parseDouble(r.s("latitude"));
		if (km <= 0) {
			return J.fail("02", "参数错误");
		}
		JsonObject f = own(r, "fences");
		f.addProperty("drmile", String.valueOf(km));
		f.addProperty("longitude", String.valueOf(lng));
		f.addProperty("latitude", String.valueOf(lat));
		return J.ok();
	}

	/** Mileage now, next maintenance mileage, interval (km); kept with the time they were saved. */
	static Object maintremiders(Req r) {
		int cur = Integer.parseInt(r.s("currdrmile")), next = Integer.parseInt(r.s("nextmtmile")), inv = Integer.parseInt(r.s("maintinvl"));
		if (inv <= 0) {
			return J.fail("02", "参数错误");
		}
		JsonObject m = own(r, "maintenance");
		J.merge(m, J.o("currdrmile", cur, "nextmtmile", next, "maintinvl", inv, "saved", LocalDateTime.now().format(State.MIN)));
		return J.ok();
	}

	/** Mileage now = saved mileage + trips driven since; the next maintenance steps on by the interval once passed. */
	static Object mainteinfo(Req r) {
		String uid = J.s(r.user(), "id");
		JsonObject m = r.st.row("maintenance", "user", uid);
		if (m == null) {
			return J.ok("errorcode", "03");
		}
		String saved = J.s(m, "saved"), now = LocalDateTime.now().format(State.MIN);
		double cur = J.d(m, "currdrmile");
		for (JsonObject t : TripRoutes.trips(r.st, uid, "", "9")) {
			cur += J.s(t, "start").compareTo(saved) >= 0 && J.s(t, "end").compareTo(now) <= 0 ? J.d(t, "km") : 0;
		}
		long next = J.i(m, "nextmtmile"), km = Math.round(cur);
		while (next <= km) {
			next += J.i(m, "maintinvl");
		}
		return J.ok("nextmile", String.valueOf(next - km),
				"msgdesc", "当前里程" + km + "km，下次保养里程" + next + "km（保养间隔" + J.i(m, "maintinvl") + "km）");
	}

	private static String span(JsonObject t) {
		return J.s(t, "start").substring(11) + "-" + J.s(t, "end").substring(11);
	}

	/** Page n: DAYS_PER_PAGE days with trips, newest first; "key" names the days, one array each. */
	static Object oilist(Req r) {
		String uid = J.s(r.user(), "id");
		TreeSet<String> days = new TreeSet<String>();
		for (JsonObject t : r.st.rows("trips", uid)) {
			days.add(J.s(t, "start").substring(0, 10));
		}
		List<String> page = J.page(new ArrayList<String>(days.descendingSet()), r.i("page") * DAYS_PER_PAGE, DAYS_PER_PAGE);
		JsonObject out = J.ok("key", String.join("|", page));
		for (String d : page) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : TripRoutes.trips(r.st, uid, d, d)) {
				rows.add(J.o("oil", J.f2(J.d(t, "fuel")) + "L", "mileage", J.f2(J.d(t, "km")) + "km", "periodtime", span(t),
						"oilcode", J.s(t, "code")));
			}
			out.add(d, J.v(rows));
		}
		return out;
	}

	/** One trip: average from its fuel and km; engine, maximum and minimum figures from its oilDetails row ("" without one). */
	static Object oilinfo(Req r) {
		JsonObject t = null;
		for (JsonObject o : r.st.rows("trips", J.s(r.user(), "id"))) {
			t = r.s("oilcode").equals(J.s(o, "code")) ? o : t;
		}
		if (t == null) {
			return J.ok("oilinfo", "");
		}
		JsonObject d = r.st.row("oilDetails", "code", J.s(t, "code"));
		double km = J.d(t, "km");
		long min = TripRoutes.minutes(t);
		List<JsonObject> info = new ArrayList<JsonObject>();
		info.add(J.o("oilavg", J.f2(km > 0 ? J.d(t, "fuel") * 100 / km : 0) + "L/100km", "milavg", J.f2(km) + "km",
				"enginavg", J.s(d, "enginavg"), "speedavg", J.f2(min > 0 ? km * 60 / min : 0) + "km/h"));
		info.add(J.o("oilmax", J.s(d, "oilmax"), "enginmax", J.s(d, "enginmax"), "speedmax", J.s(d, "speedmax"), "protimemax", J.s(d, "protimemax")));
		info.add(J.o("oilmin", J.s(d, "oilmin"), "enginmin", J.s(d, "enginmin"), "speedmin", J.s(d, "speedmin"), "protimemin", J.s(d, "protimemin")));
		return J.ok("oilinfo", info);
	}

	/** A day's trip figure: safe km (trips without risky events), fuel, trip count or longest trip (minutes). */
	static Object day(Req r, String what) {
		String uid = J.s(r.user(), "id"), date = r.s("querydate");
		List<JsonObject> l = TripRoutes.trips(r.st, uid, date, date), rows = new ArrayList<JsonObject>();
		if (l.isEmpty()) {
			return J.ok("errorcode", "03", "querydate", date);
		}
		double safe = 0;
		long max = 0;
		for (JsonObject t : l) {
			boolean risky = t.getAsJsonArray("events").size() > 0;
			safe += risky ? 0 : J.d(t, "km");
			max = Math.max(max, TripRoutes.minutes(t));
			if (!risky || !"milelist".equals(what)) {
				rows.add(J.o("drtime", span(t), "drmile", J.f2(J.d(t, "km")), "oil", J.f2(J.d(t, "fuel"))));
			}
		}
		switch (what) {
		case "milelist":
			return J.ok("querydate", date, "totaltdrmile", J.f2(safe), "drinfo", rows);
		case "oilinfo":
			return J.ok("querydate", date, "totaloil", J.f2(TripRoutes.sum(l, "fuel")), "oillist", rows);
		case "drcount":
			return J.ok("querydate", date, "drcount", String.valueOf(l.size()), "drinfo", rows);
		default:
			return J.ok("querydate", date, "drtimemax", max + "分钟", "drinfo", rows);
		}
	}

	/** The fault codes of the day's car checks. */
	static Object fcodeinfo(Req r) {
		String uid = J.s(r.user(), "id"), date = r.s("querydate");
		List<JsonObject> codes = new ArrayList<JsonObject>();
		for (JsonObject c : r.st.rows("checks", uid)) {
			if (J.s(c, "time").startsWith(date)) {
				for (JsonObject f : J.list(c.getAsJsonArray("faults"))) {
					codes.add(J.o("faultcode", J.s(f, "code"), "faultinfo", J.s(f, "reason")));
				}
			}
		}
		return codes.isEmpty() ? J.ok("errorcode", "03", "querydate", date)
				: J.ok("fcodeinfo", codes, "fcodecount", String.valueOf(codes.size()), "querydate", date);
	}

	/** One row per day with trips or income, oldest first: income, safe km, fuel, trips, longest trip and fault codes, as the day screens count them. */
	static Object datalist(Req r) {
		String uid = J.s(r.user(), "id");
		TreeSet<String> days = new TreeSet<String>();
		for (JsonObject t : r.st.rows("trips", uid)) {
			days.add(J.s(t, "start").substring(0, 10));
		}
		for (JsonObject o : IncomeRoutes.items(r.st, uid, "", "9")) {
			days.add(J.s(o, "date"));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String d : days) {
			List<JsonObject> l = TripRoutes.trips(r.st, uid, d, d);
			double safe = 0;
			long max = 0;
			int faults = 0;
			for (JsonObject t : l) {
				safe += t.getAsJsonArray("events").size() > 0 ? 0 : J.d(t, "km");
				max = Math.max(max, TripRoutes.minutes(t));
			}
			for (JsonObject c : r.st.rows("checks", uid)) {
				faults += J.s(c, "time").startsWith(d) ? c.getAsJsonArray("faults").size() : 0;
			}
			rows.add(J.o("date", d, "income", J.f2(IncomeRoutes.income(r.st, uid, d, d)), "miles", J.f2(safe) + "km",
					"oil", J.f2(TripRoutes.sum(l, "fuel")) + "L", "count", String.valueOf(l.size()), "duration", max + "分钟",
					"fault", String.valueOf(faults)));
		}
		return J.ok("datalist", rows);
	}

	static Object helptellist(Req r) {
		r.user();
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject h : J.list(r.st.table("helpPhones"))) {
			l.add(J.o("helpname", J.s(h, "helpname"), "telephone", J.s(h, "helptel")));
		}
		return J.ok("helplist", l);
	}

	/** The user's default insurer (read back by callpolice/queryphones); an unknown company is "no data". */
	static Object helpphoneset(Req r) {
		JsonObject u = r.user();
		if (r.st.row("insurers", "company", r.s("company")) == null) {
			return J.ok("errorcode", "03");
		}
		u.addProperty("insurer", r.s("company"));
		return J.ok();
	}
}
