// Stand-in backend (stubs/server), not part of the app: gift catalogue, points exchange, orders, points ledger.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ExchangeRoutes {
	private ExchangeRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("present/presentList", ExchangeRoutes::presentList);
		m.put("present/presentDescription", ExchangeRoutes::presentDescription);
		m.put("present/presentExchange", ExchangeRoutes::presentExchange);
		m.put("present/ordersList", ExchangeRoutes::ordersList);
		m.put("present/orderDetail", ExchangeRoutes::orderDetail);
		m.put("user/rewardPointList", ExchangeRoutes::rewardPointList);
	}

	/** Rows sorted by the numeric key k (descending if desc), then the page after the row whose k is startId. */
	static List<JsonObject> after(List<JsonObject> l, String k, boolean desc, String startId, int count) {
		l.sort((a, b) -> (desc ? -1 : 1) * Double.compare(J.d(a, k), J.d(b, k)));
		int from = 0;
		for (int i = 0; i < l.size(); i++) {
			from = J.s(l.get(i), k).equals(startId) ? i + 1 : from;
		}
		return J.page(l, from, count <= 0 ? 20 : count);
	}

	static Object presentList(Req r) {
		JsonObject u = r.user();
		return J.ok("rewardPoint", J.s(u, "points"), "errormsg", "", "errorcode", "",
				"values", after(J.list(r.st.table("gifts")), "id", false, r.s("startId"), r.i("pageCount")));
	}

	static Object presentDescription(Req r) {
		r.user();
		JsonObject g = r.st.row("gifts", "id", r.s("pid"));
		return g == null ? J.fail("03", "没有该礼品") : J.ok("desc", J.s(g, "detail"));
	}

	/** Takes the gift's points (refused when too few), books the order and the points row. */
	static Object presentExchange(Req r) {
		JsonObject u = r.user();
		State st = r.st;
		JsonObject info = r.p.get("exchangeInfo") == null ? new JsonObject()
				: r.p.get("exchangeInfo").isJsonObject() ? r.p.getAsJsonObject("exchangeInfo")
						: JsonParser.parseString(r.s("exchangeInfo")).getAsJsonObject();
		JsonObject g = st.row("gifts", "id", J.s(info, "pid"));
		if (g == null) {
			return J.fail("03", "没有该礼品");
		}
		int count = Math.max(1, J.i(info, "pcount")), cost = J.i(g, "rewardPoint") * count, points = J.i(u, "points");
		String ptype = J.s(g, "pType");
		if (points < cost) {
			return J.fail("04", "积分不足");
		}
		if ("0".equals(ptype) && (J.s(info, "receiver_name").isEmpty() || J.s(info, "receiver_phone").isEmpty()
				|| J.s(info, "receiver_address").isEmpty())) {
			return J.fail("05", "请填写收货地址");
		}
		u.addProperty("points", points - cost);
		String oid = st.id(), now = st.now();
		st.add("points", J.o("id", st.id(), "user", J.s(u, "id"), "desc", "兑换" + J.s(g, "name"), "time", now,
				"points", String.valueOf(-cost)));
		boolean phys = "0".equals(ptype);
		st.add("orders", J.o("oid", oid, "user", J.s(u, "id"), "pid", J.s(g, "id"), "ptype", ptype, "pname", J.s(g, "name"),
				"imgaddr", J.s(g, "imgaddr"), "rewardPoint", String.valueOf(cost), "num", String.valueOf(count),
				"orderTime", now, "state", "1", "stateDesc", phys ? "待发货" : "兑换成功",
				"orderInfo", J.o("express", "", "expressNumber", "", "revPerson", J.s(info, "receiver_name"),
						"revPhone", J.s(info, "receiver_phone"),
						"revAddr", J.s(info, "receiver_province") + J.s(info, "receiver_city") + J.s(info, "receiver_area")
								+ J.s(info, "receiver_address"),
						"outofdate", phys ? "" : st.day(Math.max(1, J.i(g, "addDays"))),
						"couponCode", phys ? "" : "CB" + oid + String.format("%04d", st.rnd.nextInt(10000)))));
		String currency = J.s(g, "currency");
		if (!currency.isEmpty()) {
			st.add("incomes", J.o("user", J.s(u, "id"), "date", st.day(0), "amount", J.d(g, "currency") * count, "type", "积分兑换"));
		}
		return J.ok("rewardPoint", String.valueOf(points - cost), "currency", currency);
	}

	/** Gift orders and insurance orders (ptype "2"), newest first. */
	static Object ordersList(Req r) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : r.st.rows("orders", uid)) {
			JsonObject oi = o.getAsJsonObject("orderInfo");
			l.add(J.o("oid", J.s(o, "oid"), "ptype", J.s(o, "ptype"), "state", J.s(o, "state"), "stateDesc", J.s(o, "stateDesc"),
					"pname", J.s(o, "pname"), "imgaddr", J.s(o, "imgaddr"), "time", J.s(o, "orderTime"),
					"orderInfo", J.o("couponCode", "0".equals(J.s(o, "ptype")) ? J.s(oi, "expressNumber") : J.s(oi, "couponCode"),
							"express", J.s(oi, "express"), "outofdate", J.s(oi, "outofdate"))));
		}
		for (JsonObject o : r.st.rows("insuranceOrders", uid)) {
			l.add(J.o("oid", J.s(o, "order_id"), "ptype", "2", "state", J.s(o, "state"), "stateDesc", J.s(o, "stateDesc"),
					"pname", InsuranceRoutes.company(r.st, o, "company") + "车险", "imgaddr", "upload/insurance.png",
					"time", J.s(o, "change_time"), "orderInfo", J.o("couponCode", "", "express", "", "outofdate", "")));
		}
		l.sort((a, b) -> (J.s(b, "time") + J.f2(1e6 + J.d(b, "oid"))).compareTo(J.s(a, "time") + J.f2(1e6 + J.d(a, "oid"))));
		return J.ok("errormsg", "", "gifts", l);
	}

	static Object orderDetail(Req r) {
		String uid = J.s(r.user(), "id");
		for (JsonObject o : r.st.rows("orders", uid)) {
			if (r.s("oid").equals(J.s(o, "oid"))) {
				return J.ok("errormsg", "", "imgaddr", J.s(o, "imgaddr"), "pname", J.s(o, "pname"),
						"rewardPoint", J.s(o, "rewardPoint"), "num", J.s(o, "num"), "oid", J.s(o, "oid"),
						"orderTime", J.s(o, "orderTime"), "stateDesc", J.s(o, "stateDesc"), "orderInfo", o.get("orderInfo"));
			}
		}
		return J.fail("03", "没有该订单");
	}

	static Object rewardPointList(Req r) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : after(r.st.rows("points", uid), "id", true, r.s("startId"), r.i("pageNumber"))) {
			l.add(J.o("rewardPointId", J.s(o, "id"), "rewardPointDesc", J.s(o, "desc"), "datatime", J.s(o, "time"),
					"rewardPoint", J.s(o, "points")));
		}
		return J.ok("rewardList", l);
	}
}
