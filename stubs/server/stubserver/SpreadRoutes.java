// Stand-in backend (stubs/server), not part of the app: promotion code, promotion income, withdrawals.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Withdrawable = promotion income minus withdrawals that did not fail (withdraw status "3"). */
final class SpreadRoutes {
	private SpreadRoutes() {
	}

	static void register(Map<String, Req.Route> m) {
		m.put("promotion/promotionCode", r -> J.ok("errormsg", "", "code", J.s(r.user(), "promoCode")));
		m.put("promotion/promotionIncome", r -> J.ok("errormsg", "", "errorcode", "",
				"totalIncome", J.f2(earned(r.st, J.s(r.user(), "id")))));
		m.put("promotion/promotionIncomeInfo", SpreadRoutes::promotionIncomeInfo);
		m.put("promotion/withdrawDeposit", SpreadRoutes::withdrawDeposit);
		m.put("promotion/withdrawDepositDetail", SpreadRoutes::withdrawDepositDetail);
	}

	static double earned(State st, String uid) {
		double s = 0;
		for (JsonObject o : st.rows("promotions", uid)) {
			s += J.d(o, "amount");
		}
		return s;
	}

	static double withdrawable(State st, String uid) {
		double s = earned(st, uid);
		for (JsonObject w : st.rows("withdrawals", uid)) {
			s -= "3".equals(J.s(w, "status")) ? 0 : J.d(w, "amount");
		}
		return s;
	}

	/** Promotion income (type "1") and withdrawals (type "4"), newest first, pageIndex from 1. */
	static Object promotionIncomeInfo(Req r) {
		String uid = J.s(r.user(), "id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : r.st.rows("promotions", uid)) {
			l.add(J.o("id", J.s(o, "id"), "incomeDesc", J.s(o, "desc"), "datatime", J.s(o, "time"), "incomeType", "1",
					"withDrawStatus", "", "income", J.f2(J.d(o, "amount"))));
		}
		for (JsonObject w : r.st.rows("withdrawals", uid)) {
			l.add(J.o("id", J.s(w, "id"), "incomeDesc", "提现到支付宝", "datatime", J.s(w, "applied"), "incomeType", "4",
					"withDrawStatus", J.s(w, "status"), "income", J.f2(-J.d(w, "amount"))));
		}
		l.sort((a, b) -> J.s(b, "datatime").compareTo(J.s(a, "datatime")));
		int count = r.i("pageCount") <= 0 ? 20 : r.i("pageCount");
		return J.ok("errormsg", "", "noWithdrawal", J.f2(withdrawable(r.st, uid)),
				"cashList", J.page(l, (Math.max(1, r.i("pageIndex")) - 1) * count, count));
	}

	static Object withdrawDeposit(Req r) {
		JsonObject u = r.user();
		String uid = J.s(u, "id");
		double amount = J.d(r.p, "withdrawAmount"), can = withdrawable(r.st, uid);
		if (amount < 100) {
			return J.fail("05", "提现金额不能少于100元");
		}
		if (amount > can + 0.001) {
			return J.fail("06", "可提现金额不足");
		}
		if (r.s("userName").trim().isEmpty() || r.s("alipayAccount").trim().isEmpty()) {
			return J.fail("02", "请填写姓名和支付宝账号");
		}
		LocalDateTime now = LocalDateTime.now();
		JsonObject w = r.st.add("withdrawals", J.o("id", r.st.id(), "user", uid, "amount", amount, "name", r.s("userName"),
				"account", r.s("alipayAccount"), "status", "1", "applied", now.format(State.MIN),
				"end", now.plusDays(3).format(State.MIN), "result", "提现申请已提交，预计3个工作日内到账"));
		return J.ok("errormsg", "", "id", J.s(w, "id"));
	}

	static Object withdrawDepositDetail(Req r) {
		JsonObject u = r.user();
		for (JsonObject w : r.st.rows("withdrawals", J.s(u, "id"))) {
			if (r.s("id").equals(J.s(w, "id"))) {
				return J.ok("errormsg", "", "withdrawStatus", J.s(w, "status"), "userName", J.s(w, "name"),
						"alipayAccount", J.s(w, "account"), "withdrawAmount", J.f2(J.d(w, "amount")),
						"applicationTime", J.s(w, "applied"), "endTime", J.s(w, "end"), "resultMsg", J.s(w, "result"));
			}
		}
		return J.fail("03", "没有该提现记录");
	}
}
