/*
 * Robolectric tests that drive the points exchange area end to end, checking both the screens and
 * StubServer's state, such as user 1001's points and the orders table. Each test logs in on the
 * mail login screen, opens the exchange centre from the side menu, then taps grid cells, buttons
 * and list rows. login, tap and text are public and static so other test classes can reuse them.
 * setUp must run before every test because the centre's reload flag and the JS bridge are static
 * and would otherwise carry over from the previous test.
 */
package cn.selvenor.cbclient.core.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.activity.ExchangeCenterActivity;
import cn.selvenor.cbclient.core.exchange.activity.ExchangeOrderActivity;
import cn.selvenor.cbclient.core.exchange.activity.InsuranceOrderActivity;
import cn.selvenor.cbclient.core.exchange.activity.MyIntegrationActivity;
import cn.selvenor.cbclient.core.exchange.activity.PhysicalConfirmOrderActivity;
import cn.selvenor.cbclient.core.exchange.activity.PhysicalOrderActivity;
import cn.selvenor.cbclient.core.exchange.activity.PresentDetailActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity;
import cn.selvenor.cbclient.core.profit.activity.VirtualOrderActivity;

import cn.selvenor.cbclient.util.CBClientJsApi;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import lib.pullrefresh.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	/**
	 * Host.reset comes first, then freshProcess clears the statics that Host.reset leaves alone.
	 */
	@Before
	public void setUp() {
		Host.reset();
		freshProcess();
	}

	/** The statics of this area as in a new process (Host.reset() clears the login ones): no reload pending, no bridge. */
	public static void freshProcess() {
		// A flag left true by an earlier exchange would make the centre reload on its next start
		// and open the exchange records.
		ExchangeCenterActivity.isNeedReferesh = false;
		try {
			// The bridge is a private static field, so reflection is the only way in; set(null,
			// null) passes a null receiver because the field is static.
			Field bridge = CBClientJsApi.class.getDeclaredField("cbNativeClientJsApi");
			bridge.setAccessible(true);
			bridge.set(null, null);
		} catch (ReflectiveOperationException e) {
			// The checked exception is wrapped so callers such as setUp need no throws clause, and
			// a renamed field fails every test here at once.
			throw new IllegalStateException(e);
		}
	}

	/** Logs in as 张三 on the login screen and waits for the home screen's data (App.userData). */
	public static MainFragmentActivity login() {
		Host.start(LoginByMailActivity.class);
		Host.type(R.id.et_mail_username, "zhangsan@carbox.example");
		Host.type(R.id.et_mail_pwd, "abc12345");
		Host.click(R.id.btn_login_mail);
		MainFragmentActivity home = Host.waitForScreen(MainFragmentActivity.class, 8000);
		// The home screen fills App.userData with a request of its own after it starts, so waiting
		// only for the screen could return before the data exists.
		assertTrue(Host.waitFor(8000, () -> App.userData != null));
		return home;
	}

	/** Opens 兑换中心 from the home screen's side menu. */
	static ExchangeCenterActivity openExchangeCenter() {
		MainFragmentActivity home = login();
		// Row 1 of the side menu is the exchange centre, matching the order HomeTest checks for
		// the same menu.
		home.slide_menu.showMenu(false);
		tap(Host.view(R.id.slide_memu_list), 1);
		ExchangeCenterActivity center = Host.waitForScreen(ExchangeCenterActivity.class, 3000);
		// Tests tap grid cells by position, so they must not start until the first page of gifts
		// has arrived.
		assertTrue(Host.waitFor(5000, () -> grid().getAdapter().getCount() > 0));
		return center;
	}

	/**
	 * The view is looked up on whichever screen is on top at each call, so this only works while
	 * the centre is showing.
	 */
	static GridView grid() {
		return ((PullToRefreshGridView) Host.view(R.id.pull_exchange_center)).getRefreshableView();
	}

	/** Scrolls the row into view once the list is drawn and taps it. */
	public static void tap(AbsListView list, int position) {
		assertTrue(Host.waitFor(3000, () -> list.getChildCount() > 0));
		// setSelection scrolls only when the row is outside the drawn range, for example position
		// 9 when rows 0 to 5 are drawn.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		// getChildAt takes an index among the drawn rows, not an adapter position; with rows 4 to
		// 9 drawn, position 6 is child 2. The wait also covers the relayout after scrolling.
		assertTrue(Host.waitFor(3000, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Lets the work posted by the click run before the caller checks the next screen.
		Host.step();
	}

	public static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	static JsonObject user() {
		// Server row of user 1001, the account that login() signs in as.
		return StubServer.state().user("1001");
	}

	@Test
	public void giftsAndBalanceArePagedByStartId() {
		// Twenty copies of gift 0 (ids 7 to 26) plus the 6 seeded gifts make 26. The first page
		// shows 20. doPullRefreshing(true) loads the remaining 6 and a second call finds nothing
		// and shows a toast. doPullRefreshing(false) reloads only the first 20.
		for (int id = 7; id <= 26; id++) {
			JsonObject g = StubServer.state().table("gifts").get(0).getAsJsonObject().deepCopy();
			g.addProperty("id", String.valueOf(id));
			g.addProperty("name", "礼品" + id);
			StubServer.state().table("gifts").add(g);
		}
		openExchangeCenter();
		// The seeded balance is 1200 points.
		assertTrue(text(R.id.tv_integration).contains("1200"));
		assertEquals(20, grid().getAdapter().getCount());
		assertTrue(Host.screenText().contains("汽车香水"));
		PullToRefreshGridView pull = Host.view(R.id.pull_exchange_center);
		pull.doPullRefreshing(true);
		assertTrue(Host.waitFor(5000, () -> grid().getAdapter().getCount() == 26));
		pull.doPullRefreshing(true);
		assertTrue(Host.waitFor(5000, () -> "没有更多数据".equals(Host.toast())));
		assertEquals(26, grid().getAdapter().getCount());
		pull.doPullRefreshing(false);
		assertTrue(Host.waitFor(5000, () -> grid().getAdapter().getCount() == 20));
	}

	@Test
	public void virtualGiftIsExchangedAtOnce() {
		ExchangeCenterActivity center = openExchangeCenter();
		// Cell 2 is a virtual gift (pid 3) costing 200, so 1200 becomes 1000 with no order screen
		// in between.
		tap(grid(), 2);
		Host.waitForScreen(PresentDetailActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_details_detail).contains("免费洗车一次")));
		assertEquals("我要兑换", text(R.id.tv_exchange));
		Host.click(R.id.tv_exchange);
		// back on the centre, whose restart opens the exchange records
		Host.waitForScreen(ExchangeOrderActivity.class, 5000);
		assertEquals("兑换成功", Host.toast());
		assertEquals(1000, user().get("points").getAsInt());
		assertEquals("1000", App.userData.getRewardPoint());
		// The centre is no longer on top, so its label is read through the saved reference to show
		// that its own balance was updated too.
		assertTrue(((TextView) center.findViewById(R.id.tv_integration)).getText().toString().contains("1000"));
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("洗车券")));
		// Index 0 is a seeded order for pid 3, so index 1 is the order just made.
		JsonObject order = StubServer.state().rows("orders", "pid", "3").get(1);
		assertTrue(Host.screenText().contains(order.getAsJsonObject("orderInfo").get("couponCode").getAsString()));
	}

	@Test
	public void physicalGiftIsSentToTheDefaultAddress() {
		openExchangeCenter();
		// Cell 0 is pid 1, a physical gift of 100 points: 1200 becomes 1100, and the order carries
		// the default address with province, city and street joined.
		tap(grid(), 0);
		Host.waitForScreen(PresentDetailActivity.class, 3000);
		Host.click(R.id.tv_exchange);
		Host.waitForScreen(PhysicalConfirmOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_writemessage).contains("海淀区中关村大街1号")));
		assertEquals("100积分", text(R.id.tv_order_useday));
		Host.click(R.id.btn_confirm_order);
		Host.waitForScreen(ExchangeOrderActivity.class, 8000);
		assertEquals(1100, user().get("points").getAsInt());
		JsonObject order = StubServer.state().rows("orders", "pid", "1").get(1);
		assertEquals("待发货", order.get("stateDesc").getAsString());
		assertEquals("北京市北京市海淀区中关村大街1号", order.getAsJsonObject("orderInfo").get("revAddr").getAsString());
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("待发货")));
	}

	@Test
	public void insuranceGiftLeadsToTheInsuranceOrder() {
		openExchangeCenter();
		// For an insurance gift the exchange button leads to the safe-driving info screen, not to
		// an order screen.
		tap(grid(), 4);
		Host.waitForScreen(PresentDetailActivity.class, 3000);
		Host.click(R.id.tv_exchange);
		Host.waitForScreen(SafeDrivingBaseInfoActivity.class, 3000);
	}

	@Test
	public void tooFewPointsIsRefused() {
		openExchangeCenter();
		// the screen's own check: 行车记录仪 needs 5000 points
		tap(grid(), 5);
		// The detail screen compares the 5000-point price with the 1200 balance itself, so the
		// button is disabled before any request is sent.
		Host.waitForScreen(PresentDetailActivity.class, 3000);
		assertEquals("积分不足", text(R.id.tv_exchange));
		assertFalse(Host.view(R.id.tv_exchange).isEnabled());
		// Waiting for the name ensures the detail data has loaded before the test leaves the
		// screen.
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_details_name).equals("行车记录仪")));
		Host.click(R.id.common_titlebar_ly_left);
		// the server's check: the points were spent elsewhere since the grid was drawn
		user().addProperty("points", 100);
		int orders = StubServer.state().table("orders").size();
		// The app still holds 1200 while the server now has 100, so the button is enabled and only
		// the server refuses the 200-point gift. The screen stays open, and neither the points nor
		// the order count change.
		tap(grid(), 2);
		PresentDetailActivity detail = Host.waitForScreen(PresentDetailActivity.class, 3000);
		Host.click(R.id.tv_exchange);
		assertTrue(Host.waitFor(5000, () -> "积分不足".equals(Host.toast())));
		assertFalse(detail.isFinishing());
		assertEquals(100, user().get("points").getAsInt());
		assertEquals(orders, StubServer.state().table("orders").size());
	}

	@Test
	public void pointsLedgerListsEveryChangeNewestFirst() {
		openExchangeCenter();
		// Tapping the balance label opens the points ledger.
		Host.click(R.id.tv_integration);
		Host.waitForScreen(MyIntegrationActivity.class, 3000);
		ListView list = ((lib.pullrefresh.PullToRefreshListView) Host.view(R.id.pull_my_intefration)).getRefreshableView();
		// Header rows are subtracted so that only the 3 ledger entries are counted.
		assertTrue(Host.waitFor(5000, () -> list.getCount() - list.getHeaderViewsCount() == 3));
		assertTrue(text(R.id.tv_integration).contains("1200"));
		String shown = Host.screenText();
		int spent = shown.indexOf("兑换汽车香水 | " + StubServer.state().day(-5) + " 12:00:00 | -100");
		int earned = shown.indexOf("安全驾驶积分 | " + StubServer.state().day(-10) + " 09:00:00 | +300");
		int first = shown.indexOf("激活盒子奖励");
		// Text positions on the screen must run from the newest entry (5 days ago) to the oldest.
		// The whole screen text is the failure message.
		assertTrue(shown, spent >= 0 && spent < earned && earned < first);
	}

	@Test
	public void exchangeRecordsOpenTheDetailOfEachKind() {
		openExchangeCenter();
		Host.click(R.id.tv_exchange_record);
		Host.waitForScreen(ExchangeOrderActivity.class, 3000);
		ListView list = Host.view(R.id.lv_order);
		// The seed holds one order of each kind: physical at row 0, virtual at row 1, insurance at
		// row 2.
		assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 3));
		assertTrue(Host.screenText().contains(StubServer.state().day(10) + " 过期"));
		tap(list, 0);
		Host.waitForScreen(PhysicalOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_status).equals("已发货")));
		assertEquals("顺丰速运", text(R.id.tv_courier_company));
		assertEquals("SF1000000001", text(R.id.tv_express_number));
		assertEquals("张三 13800000001", text(R.id.tv_order_consignee));
		assertEquals("北京市北京市海淀区中关村大街1号", text(R.id.tv_shipping_address));
		Host.click(R.id.common_titlebar_ly_left);
		// The list is looked up again after each return from a detail screen, then the next row is
		// tapped.
		tap(Host.view(R.id.lv_order), 1);
		Host.waitForScreen(VirtualOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_coupon_code).equals("XC20150001")));
		assertEquals(StubServer.state().day(10), text(R.id.tv_order_validity));
		Host.click(R.id.common_titlebar_ly_left);
		tap(Host.view(R.id.lv_order), 2);
		Host.waitForScreen(InsuranceOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_status).equals("已出单")));
	}
}
