// Stand-in backend (stubs/server), not part of the app: car-condition checks and their fault details.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A check reads the faults the user's box reports ("boxes"[].faults: system 1..9 in the app's grid
 * order, code, reason), stores them as a row of "checks" (time, score, faults) and answers the
 * summary; warndetails lists one system's faults of the check at testtime, with "advice"[system].
 */
final class CheckRoutes {
	private CheckRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("carwarnfault/conditiondetection", CheckRoutes::conditiondetection);
		m.put("carwarnfault/warndetails", CheckRoutes::warndetails);
	}

	static Object conditiondetection(Req r) {
		JsonObject u = r.user();
		JsonObject box = r.st.row("boxes", "serial", J.s(u, "box"));
		if (!J.b(u, "activated") || box == null) {
			return J.fail("05", "您的车宝盒子尚未激活，无法检测");
		}
		JsonArray faults = box.getAsJsonArray("faults").deepCopy();
		TreeSet<Integer> systems = new TreeSet<Integer>();
		for (JsonObject f : J.list(faults)) {
			systems.add(J.i(f, "system"));
		}
		int score = Math.max(0, 100 - 5 * faults.size() - 5 * systems.size());
		String time = r.st.now();
		r.st.add("checks", J.o("user", J.s(u, "id"), "time", time, "score", score, "faults", faults));
		List<String> key = new ArrayList<String>();
		for (Integer i : systems) {
			key.add(String.valueOf(i));
		}
		return J.ok("point", String.valueOf(score), "testtime", time, "checkcounts", String.valueOf(faults.size()),
				"warntotals", String.valueOf(systems.size()), "key", String.join(",", key), "errormsg", "");
	}

	/** Status is not read by the app: faultinfo and advice are always there. */
	static Object warndetails(Req r) {
		JsonObject u = r.user("faultinfo", new JsonArray(), "advice", "");
		JsonObject check = null, last = null;
		for (JsonObject c : r.st.rows("checks", J.s(u, "id"))) {
			last = c;
			check = r.s("testtime").equals(J.s(c, "time")) ? c : check;
		}
		check = check == null ? last : check;
		String system = r.s("warntype").replace("F", "");
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (check != null) {
			for (JsonObject f : J.list(check.getAsJsonArray("faults"))) {
				if (system.equals(J.s(f, "system"))) {
					l.add(J.o("faultcode", J.s(f, "code"), "reason", J.s(f, "reason")));
				}
			}
		}
		return J.ok("faultinfo", l, "advice", l.isEmpty() ? "" : J.s(r.st.db.getAsJsonObject("advice"), system));
	}
}
