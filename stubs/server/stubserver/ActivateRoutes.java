// Stand-in backend (stubs/server), not part of the app: car catalogue, car registration, box activation.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ActivateRoutes {
	private ActivateRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("car/carbrandlist", ActivateRoutes::carbrandlist);
		m.put("car/carmodellist", ActivateRoutes::carmodellist);
		m.put("car/carstylelist", ActivateRoutes::carstylelist);
		m.put("car/setcarinfo", ActivateRoutes::setcarinfo);
		m.put("user/boxidcheck", ActivateRoutes::boxidcheck);
	}

	/** "cars" in the seed: brand -> model -> [styles]. */
	private static Object values(JsonElement e) {
		if (e == null) {
			return J.fail("03", "获取失败");
		}
		List<String> l = new ArrayList<String>();
		if (e.isJsonObject()) {
			l.addAll(e.getAsJsonObject().keySet());
		} else {
			for (JsonElement s : e.getAsJsonArray()) {
				l.add(s.getAsString());
			}
		}
		return J.ok("values", String.join("|", l));
	}

	static Object carbrandlist(Req r) {
		r.user();
		return values(r.st.db.get("cars"));
	}

	static Object carmodellist(Req r) {
		r.user();
		return values(r.st.db.getAsJsonObject("cars").get(r.s("carbrand")));
	}

	static Object carstylelist(Req r) {
		r.user();
		JsonObject b = r.st.db.getAsJsonObject("cars").getAsJsonObject(r.s("carbrand"));
		return values(b == null ? null : b.get(r.s("carmodel")));
	}

	static Object setcarinfo(Req r) {
		JsonObject u = r.user();
		JsonElement car = r.p.get("car");
		if (car != null && car.isJsonPrimitive()) {
			car = com.google.gson.JsonParser.parseString(car.getAsString());
		}
		JsonObject c = car == null ? null : car.isJsonArray() ? car.getAsJsonArray().get(0).getAsJsonObject() : car.getAsJsonObject();
		JsonObject model = c == null ? null : r.st.db.getAsJsonObject("cars").getAsJsonObject(J.s(c, "carbrand"));
		if (model == null || !model.has(J.s(c, "carmodel"))) {
			return J.fail("03", "设置失败");
		}
		u.add("car", J.o("carbrand", J.s(c, "carbrand"), "carmodel", J.s(c, "carmodel"), "carstyle", J.s(c, "carstyle")));
		return J.ok();
	}

	/** Activates the user only with a known serial that no one else holds. */
	static Object boxidcheck(Req r) {
		JsonObject u = r.st.byToken(r.s("token"));
		if (u == null) {
			return J.o("status", 0, "info", "非法登录");
		}
		JsonObject box = r.st.row("boxes", "serial", r.s("boxid").trim().toUpperCase());
		String uid = J.s(u, "id");
		if (box == null) {
			return J.o("status", 0, "info", "盒子序列号不存在");
		}
		if (!J.s(box, "owner").isEmpty() && !uid.equals(J.s(box, "owner"))) {
			return J.o("status", 0, "info", "该盒子已被其他用户激活");
		}
		if (J.b(u, "activated") && !J.s(box, "serial").equals(J.s(u, "box"))) {
			return J.o("status", 0, "info", "该账号已激活其他盒子");
		}
		box.addProperty("owner", uid);
		u.addProperty("box", J.s(box, "serial"));
		u.addProperty("activated", true);
		return J.o("status", 1, "info", "激活成功");
	}
}
