// Stand-in backend (stubs/server), not part of the app: car insurance paid from earnings (?m=ApiForApp&a=...).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers nest under "msg". The order is built in steps: getCompany keeps the city and mileage
 * band, getUserInfo the insurer and delivery address (the user's "insDraft"), addOrder the owner
 * phone and coverages; the new order waits for a quote (price "").
 */
final class InsuranceRoutes {
	private InsuranceRoutes() {
	}

	/** addOrder fields -> coverage names. */
	private static final String[][] COVER = { { "jiaoqiang", "交强险" }, { "chesun", "车辆损失险" }, { "sanze", "第三者责任险" },
			{ "daoqiang", "全车盗抢险" }, { "zuowei", "司机座位险" }, { "zuowei2", "乘客座位险" }, { "boli", "玻璃单独破碎险" },
			{ "ziran", "自燃损失险" }, { "huahen", "车身划痕险" }, { "sheshui", "涉水险" }, { "chechuan", "车船税" } };

	static void register(Map<String, Req.Route> m) {
		m.put("ApiForApp:getMileage", r -> {
			r.user("msg", new com.google.gson.JsonArray());
			return J.ok("msg", r.st.table("mileageBands"));
		});
		m.put("ApiForApp:getCompany", InsuranceRoutes::getCompany);
		m.put("ApiForApp:getUserInfo", InsuranceRoutes::getUserInfo);
		m.put("ApiForApp:addOrder", InsuranceRoutes::addOrder);
		m.put("ApiForApp:getOrderDetail", InsuranceRoutes::getOrderDetail);
		m.put("ApiForApp:getPolicyDetail", InsuranceRoutes::getPolicyDetail);
		m.put("ApiForApp:getCxPage", InsuranceRoutes::getCxPage);
	}

	/** A field of the order's insurer. */
	static String company(State st, JsonObject order, String field) {
		return J.s(st.row("insurers", "company_id", J.s(order, "company_id")), field);
	}

	private static JsonObject draft(JsonObject u) {
		if (!u.has("insDraft")) {
			u.add("insDraft", new JsonObject());
		}
		return u.getAsJsonObject("insDraft");
	}

	static Object getCompany(Req r) {
		JsonObject u = r.user("msg", new com.google.gson.JsonArray());
		J.merge(draft(u), J.o("city", r.s("city"), "mileage_kind_id", r.s("mileage_kind_id")));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : J.list(r.st.table("insurers"))) {
			l.add(J.o("company", J.s(c, "company"), "company_id", J.s(c, "company_id"), "company_logo", J.s(c, "company_logo"),
					"company_star", J.s(c, "company_star"), "company_pre", J.s(c, "company_pre"), "company_des", J.s(c, "company_des")));
		}
		return J.ok("msg", l);
	}

	static Object getUserInfo(Req r) {
		JsonObject u = r.user("msg", J.o("owner_name", "", "owner_phone", "", "owner_idnum", "", "carnum", ""));
		JsonObject d = draft(u);
		for (String k : new String[] { "company_id", "receiver_name", "receiver_phone", "receiver_province", "receiver_city",
				"receiver_area", "receiver_address" }) {
			d.addProperty(k, r.s(k));
		}
		return J.ok("msg", J.o("owner_name", J.s(u, "name"), "owner_phone", J.s(u, "phone"), "owner_idnum", J.s(u, "idnum"),
				"carnum", J.s(u, "plate")));
	}

	static Object addOrder(Req r) {
		JsonObject u = r.user();
		JsonObject d = draft(u);
		if (r.st.row("insurers", "company_id", J.s(d, "company_id")) == null) {
			return J.fail("03", "请先选择保险公司");
		}
		if (!r.s("owner_phone").matches("1\\d{10}")) {
			return J.fail("04", "请输入正确的手机号码");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String[] c : COVER) {
			String v = r.s(c[0]);
			if (!v.isEmpty() && !"0".equals(v)) {
				String mp = r.s(c[0] + "_mianpei");
				items.add(J.o("name", c[1] + ("1".equals(v) ? "" : "(" + v + ")") + ("1".equals(mp) ? "(不计免赔)" : ""), "price", ""));
			}
		}
		JsonObject o = J.o("order_id", r.st.id(), "user", J.s(u, "id"), "owner_phone", r.s("owner_phone"),
				"change_time", r.st.now(), "state", "100", "stateDesc", "等待报价", "price", "", "items", items);
		J.merge(o, d.deepCopy());
		r.st.add("insuranceOrders", o);
		u.remove("insDraft");
		return J.ok("errormsg", "", "msg", J.o("order_id", J.s(o, "order_id")));
	}

	private static JsonObject order(Req r, JsonObject u) {
		for (JsonObject o : r.st.rows("insuranceOrders", J.s(u, "id"))) {
			if (r.s("order_id").equals(J.s(o, "order_id"))) {
				return o;
			}
		}
		return null;
	}

	static Object getOrderDetail(Req r) {
		JsonObject u = r.user();
		JsonObject o = order(r, u);
		if (o == null) {
			return J.fail("03", "没有该订单");
		}
		JsonObject band = r.st.row("mileageBands", "mileage_kind_id", J.s(o, "mileage_kind_id"));
		return J.ok("errormsg", "", "msg", J.o("order_id", J.s(o, "order_id"), "change_time", J.s(o, "change_time"),
				"stateDesc", J.s(o, "stateDesc"), "order_receiver_name", J.s(o, "receiver_name"),
				"order_receiver_phone", J.s(o, "receiver_phone"),
				"order_receiver_address", J.s(o, "receiver_province") + J.s(o, "receiver_city") + J.s(o, "receiver_area")
						+ J.s(o, "receiver_address"),
				"mileage", J.s(band, "mileage_kind_value"), "company_pre", company(r.st, o, "company_pre"),
				"company_name", company(r.st, o, "company"),
				"balance", J.f2(IncomeRoutes.income(r.st, J.s(u, "id"), "", "9")), "price", J.s(o, "price")));
	}

	static Object getPolicyDetail(Req r) {
		JsonObject u = r.user();
		JsonObject o = order(r, u);
		if (o == null) {
			return J.fail("03", "没有该保单");
		}
		return J.ok("errormsg", "", "msg", J.o("company_name", company(r.st, o, "company"), "order_owner_name", J.s(u, "name"),
				"order_receiver_phone", J.s(o, "owner_phone"), "order_insured_id_num", J.s(u, "idnum"),
				"order_vehicle_num", J.s(u, "plate"), "price", J.s(o, "price"),
				"balance", J.f2(IncomeRoutes.income(r.st, J.s(u, "id"), "", "9")), "insurance", o.get("items")));
	}

	/** The web page with the user's orders; its links call the app's JS bridge (window.Android). */
	static Object getCxPage(Req r) {
		JsonObject u = r.st.byToken(r.s("token"));
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>收益抵扣车险</title></head><body>"
				+ "<h3>收益抵扣车险</h3>");
		if (u == null) {
			return b.append("<p>非法登录</p></body></html>").toString();
		}
		b.append("<p>可抵扣收益：").append(J.f2(IncomeRoutes.income(r.st, J.s(u, "id"), "", "9")))
				.append("元</p><button id=\"create\" onclick=\"window.Android.createCarInsurance()\">我要投保</button><ul>");
		for (JsonObject o : r.st.rows("insuranceOrders", J.s(u, "id"))) {
			b.append("<li><a href=\"javascript:window.Android.carInsuranceInfo('").append(J.s(o, "order_id")).append("')\">")
					.append(company(r.st, o, "company")).append(" ").append(J.s(o, "stateDesc")).append("</a></li>");
		}
		return b.append("</ul></body></html>").toString();
	}
}
