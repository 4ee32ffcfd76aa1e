// Stand-in backend (stubs/server), not part of the app: update check, feedback, avatar, pushes, fuel grade.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SettingRoutes {
	private SettingRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("upgrade/querypkgNew", SettingRoutes::querypkgNew);
		m.put("userapp/feedback", SettingRoutes::feedback);
		m.put("userapp/updatehead", SettingRoutes::updatehead);
		m.put("push/findPushSet", SettingRoutes::findPushSet);
		m.put("push/setPushType", SettingRoutes::setPushType);
		m.put("oil/oilTypeList", SettingRoutes::oilTypeList);
		m.put("oil/setOilType", SettingRoutes::setOilType);
	}

	/** The offered version: "version" in the seed (version, type "1" optional / other forced, pkgname). */
	static Object querypkgNew(Req r) {
		JsonObject v = r.st.db.getAsJsonObject("version");
		if (v == null) {
			return J.fail("02", "没有版本信息");
		}
		return J.ok("version", J.s(v, "version"), "type", J.s(v, "type"), "pkgname", J.s(v, "pkgname"));
	}

	static Object feedback(Req r) {
		JsonObject u = r.user();
		if (r.s("feedback").trim().isEmpty() || r.s("contact").trim().isEmpty()) {
			return J.fail("02", "请填写意见和联系方式");
		}
		r.st.add("feedback", J.o("user", J.s(u, "id"), "feedback", r.s("feedback"), "contact", r.s("contact"),
				"time", r.st.now()));
		return J.ok();
	}

	/** Stores the uploaded file and serves it back at picUrl. */
	static Object updatehead(Req r) {
		JsonObject u = r.user();
		byte[] f = r.files.get("file");
		if (f == null || f.length == 0) {
			return J.fail("02", "没有收到图片");
		}
		String path = "/app/upload/head/" + J.s(u, "id") + "_" + r.st.id() + ".jpg";
		r.st.files.put(path, f);
		String url = "https://appserver.carservice.example" + path;
		u.addProperty("avatar", url);
		return J.ok("picUrl", url);
	}

	static Object findPushSet(Req r) {
		JsonObject set = r.user().getAsJsonObject("push");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : J.list(r.st.table("pushTypes"))) {
			String on = J.s(set, J.s(t, "id"));
			l.add(J.o("id", J.s(t, "id"), "desc", J.s(t, "desc"), "prompt", J.s(t, "prompt"), "btnState", on.isEmpty() ? "1" : on));
		}
		return J.ok("pushList", l);
	}

	static Object setPushType(Req r) {
		JsonObject u = r.user();
		if (r.st.row("pushTypes", "id", r.s("id")) == null || !r.s("btnState").matches("[01]")) {
			return J.fail("02", "设置失败");
		}
		u.getAsJsonObject("push").addProperty(r.s("id"), r.s("btnState"));
		return J.ok();
	}

	static Object oilTypeList(Req r) {
		JsonObject u = r.user();
		return J.ok("defaultType", J.s(u, "fuel"), "oilList", r.st.table("fuels"));
	}

	static Object setOilType(Req r) {
		JsonObject u = r.user();
		if (r.st.row("fuels", "id", r.s("oilType")) == null) {
			return J.fail("02", "没有该燃油类型");
		}
		u.addProperty("fuel", r.s("oilType"));
		return J.ok();
	}
}
