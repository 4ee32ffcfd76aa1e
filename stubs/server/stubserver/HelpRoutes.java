// Stand-in backend (stubs/server), not part of the app: road help numbers (insurer and highway rescue by city).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpRoutes {
	private HelpRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("callpolice/queryphones", HelpRoutes::queryphones);
		m.put("callpolice/insurancelist", HelpRoutes::insurancelist);
	}

	/** The user's insurer ("insurer" = an insurers' company) and the highway rescue of the city (row city "" = elsewhere; none without a city). */
	static Object queryphones(Req r) {
		JsonObject u = r.user();
		String city = r.s("city").trim();
		JsonObject help = null;
		for (JsonObject h : J.list(r.st.table("helpPhones"))) {
			String c = J.s(h, "city");
			if (!city.isEmpty() && (c.isEmpty() ? help == null : city.startsWith(c) || c.startsWith(city))) {
				help = h;
			}
		}
		JsonObject ins = r.st.row("insurers", "company", J.s(u, "insurer"));
		return J.ok("insurance", J.s(ins, "company"), "telephone", J.s(ins, "telephone"), "helpname", J.s(help, "helpname"),
				"helptel", J.s(help, "helptel"));
	}

	static Object insurancelist(Req r) {
		r.user();
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : J.list(r.st.table("insurers"))) {
			l.add(J.o("insurance", J.s(c, "company"), "telephone", J.s(c, "telephone")));
		}
		return J.ok("companylist", l);
	}
}
