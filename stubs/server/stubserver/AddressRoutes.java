// Stand-in backend (stubs/server), not part of the app: delivery addresses (list, add, update, delete, default).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** A user's first address becomes the default ("sign" "1"); a new default clears the others. */
final class AddressRoutes {
	private AddressRoutes() {
	}

	private static final String[] FIELDS = { "receiver", "phone", "province", "city", "area", "detailarea" };

	static void register(Map<String, Req.Route> m) {
		m.put("userapp/useraddress", AddressRoutes::useraddress);
		m.put("userapp/deliveryaddress", r -> save(r, null));
		m.put("userapp/updateaddress", r -> save(r, find(r)));
		m.put("userapp/deleteaddress", AddressRoutes::deleteaddress);
	}

	/** The default address as one line ("" when none). */
	static String defaultAddress(State st, String uid) {
		for (JsonObject a : st.rows("addresses", uid)) {
			if ("1".equals(J.s(a, "sign"))) {
				return J.s(a, "province") + J.s(a, "city") + J.s(a, "area") + J.s(a, "detailarea");
			}
		}
		return "";
	}

	/** Status as "1" and address always an array (most callers read it without a status check). */
	static Object useraddress(Req r) {
		JsonObject u = r.user("address", new JsonArray());
		JsonArray l = new JsonArray();
		for (JsonObject a : r.st.rows("addresses", J.s(u, "id"))) {
			JsonObject o = J.o("id", J.s(a, "id"), "sign", J.s(a, "sign"));
			for (String f : FIELDS) {
				o.addProperty(f, J.s(a, f));
			}
			l.add(o);
		}
		return J.o("status", "1", "errormsg", "", "address", l);
	}

	private static JsonObject find(Req r) {
		return r.st.rows("addresses", "id", r.s("id")).stream().filter(a -> J.s(a, "user").equals(J.s(r.user(), "id")))
				.findFirst().orElse(null);
	}

	private static Object save(Req r, JsonObject a) {
		JsonObject u = r.user();
		String uid = J.s(u, "id");
		if (a == null && !r.s("id").isEmpty()) {
			return J.fail("03", "没有该地址");
		}
		for (String f : FIELDS) {
			if (r.s(f).trim().isEmpty()) {
				return J.fail("02", "请填写完整的收货信息");
			}
		}
		if (!r.s("phone").matches("1\\d{10}")) {
			return J.fail("02", "请输入正确的手机号码");
		}
		if (a == null) {
			a = r.st.add("addresses", J.o("id", r.st.id(), "user", uid));
		}
		for (String f : FIELDS) {
			a.addProperty(f, r.s(f).trim());
		}
		boolean def = "1".equals(r.s("sign"));
		for (JsonObject o : r.st.rows("addresses", uid)) {
			o.addProperty("sign", o == a ? def ? "1" : "0" : def ? "0" : J.s(o, "sign"));
		}
		keepDefault(r.st, uid);
		return J.ok("errormsg", "");
	}

	/** With no default left, the first address becomes it. */
	private static void keepDefault(State st, String uid) {
		List<JsonObject> mine = st.rows("addresses", uid);
		if (!mine.isEmpty() && st.rows("addresses", "sign", "1").stream().noneMatch(mine::contains)) {
			mine.get(0).addProperty("sign", "1");
		}
	}

	static Object deleteaddress(Req r) {
		JsonObject u = r.user();
		JsonObject a = find(r);
		if (a == null) {
			return J.fail("03", "没有该地址");
		}
		r.st.remove("addresses", a);
		keepDefault(r.st, J.s(u, "id"));
		return J.ok("errormsg", "");
	}
}
