/*
 * Robolectric tests that open the income screens from the home activity against a stub server,
 * then check the texts, lists, toasts and stub rows that result. The tests seed or edit that
 * server's tables first. Each test starts signed in as user 1001, so only stub rows for that user
 * appear. Most tests follow the same path: fromHome starts the home screen, waits for its data and
 * clicks a row. page(i) then finds a fragment of the income detail pager by the tag
 * FragmentPagerAdapter gives it. Replies arrive asynchronously, so every check of loaded data goes
 * through Host.waitFor with a timeout.
 */
package cn.selvenor.cbclient.core.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.profit.activity.DriveLevelActivity;
import cn.selvenor.cbclient.core.profit.activity.GreenDriveAwardListActivity;
import cn.selvenor.cbclient.core.profit.activity.IncomeDetailXActivity;
import cn.selvenor.cbclient.core.profit.model.AllIncome;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lib.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Income detail (yesterday, ledger, green-drive reward) and the safe-driving rating, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
		// The ledger test adds rows whose user field is "1001", so this id must match for those
		// rows to be listed.
		App.rLogin.setUserId("1001");
	}

	/** Opens the home screen, waits for its data and clicks one of its rows. */
	private static void fromHome(int id) {
		MainFragmentActivity home = Host.start(MainFragmentActivity.class);
		// The click happens only once tvName is set, that is, once the home screen has built its
		// views. waitFor returns false after 5000 ms, and the assert then fails the test.
		assertTrue(Host.waitFor(5000, () -> home.tvName != null));
		Host.click(id);
	}

	/** The view of page i of the income detail screen. */
	private static View page(int i) {
		// The tag is FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form, so
		// page(2) is the third tab of the pager.
		return Host.waitForScreen(IncomeDetailXActivity.class, 5000).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static JsonObject reward(String date) {
		// Looks up the row of the stub "rewards" table whose date field equals the given date.
		// Tests read and overwrite its "state" field directly.
		return StubServer.state().row("rewards", "date", date);
	}

	@Test
	public void yesterdaysIncomeIsTheSumOfYesterdaysItems() {
		fromHome(R.id.ll_yesterday_income);
		View p = page(0);
		// The figure arrives asynchronously, so the test waits for it. 6.70 is the sum of the
		// three items checked below: 3.20 + 1.50 + 2.00.
		assertTrue(Host.waitFor(5000, () -> "6.70".equals(text(p, R.id.tv_day_income))));
		assertEquals("收益金额(" + StubServer.state().day(-1) + ")", text(p, R.id.tv_day_label));
		assertEquals("安全驾驶收益", text(p, R.id.tv_label_01));
		assertEquals("3.20", text(p, R.id.tv_01));
		assertEquals("节油收益 1.50 里程收益 2.00", text(p, R.id.tv_label_02) + " " + text(p, R.id.tv_02) + " "
				+ text(p, R.id.tv_label_03) + " " + text(p, R.id.tv_03));
		// Only three item rows are filled, so the fourth stays INVISIBLE, which keeps its space in
		// the layout.
		assertEquals(View.INVISIBLE, p.findViewById(R.id.ll_04).getVisibility());
	}

	@Test
	public void ledgerLoadsPageByPageUntilTheLastPage() {
		State st = StubServer.state();
		// Adds 20 rows of 1.0, dated 30 to 49 days back. This lifts the ledger total by 20.00, so
		// the 48.70 below means the seeded rows add up to 28.70.
		for (int d = 30; d < 50; d++) {
			JsonObject o = new JsonObject();
			o.addProperty("user", "1001");
			o.addProperty("date", st.day(-d));
			o.addProperty("amount", 1.0);
			o.addProperty("type", "里程收益");
			st.table("incomes").add(o);
		}
		fromHome(R.id.ll_total_income);
		View p = page(1);
		ListView list = p.findViewById(R.id.list_all_income);
		// The first page holds 20 rows. Row 0 is yesterday, summed and with its types joined. Row
		// 19 is day -44, so rows 5 to 19 are the added days -30 to -44, and rows 0 to 4 come from
		// the seeded data.
		assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 20));
		assertEquals("48.70", text(p, R.id.tv_total_income));
		AllIncome first = (AllIncome) list.getAdapter().getItem(0);
		assertEquals(st.day(-1) + " 6.70 安全驾驶收益、节油收益、里程收益", first.getDate() + " " + first.getIncome() + " " + first.getRemark());
		assertEquals(st.day(-44), ((AllIncome) list.getAdapter().getItem(19)).getDate());

		PullToRefreshView pull = p.findViewById(R.id.pull_earnings);
		// Pulling up the footer asks for the next page. It brings the 5 remaining added days, -45
		// to -49, for 25 rows in all.
		pull.footerRefreshing();
		assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 25));
		assertEquals(st.day(-49), ((AllIncome) list.getAdapter().getItem(24)).getDate());
		// A second pull finds nothing more. The app only toasts and leaves the 25 rows as they
		// are.
		pull.footerRefreshing();
		assertTrue(Host.waitFor(5000, () -> ShadowToast.showedToast("没有数据了")));
		assertEquals(25, list.getAdapter().getCount());
	}

	@Test
	public void emptyLedgerPulledUpSaysThereIsNoMore() {
		// Gson's JsonObject.add replaces the existing "incomes" member, so the ledger is empty and
		// the first load already shows the no-more toast.
		StubServer.state().db.add("incomes", new JsonArray());
		fromHome(R.id.ll_total_income);
		View p = page(1);
		assertTrue(Host.waitFor(5000, () -> ShadowToast.showedToast("没有数据了")));
		// The count is taken now because the next toast has the same text. Only a higher count
		// proves that the pull made a new one.
		int toasts = ShadowToast.shownToastCount();
		((PullToRefreshView) p.findViewById(R.id.pull_earnings)).footerRefreshing();
		assertTrue(Host.waitFor(5000, () -> ShadowToast.shownToastCount() == toasts + 1));
		assertEquals("没有数据了", Host.toast());
	}

	@Test
	public void greenRewardIsAppliedForThenCollectedAndTheTotalsFollow() {
		fromHome(R.id.ll_green_income);
		View p = page(2);
		// Before the application, one reward is received and one remains, and the action button
		// reads "apply".
		assertTrue(Host.waitFor(5000, () -> "1".equals(text(p, R.id.tv_green_drive_award_receive))));
		assertEquals("1", text(p, R.id.tv_green_drive_award_remain));
		assertEquals("申请", text(p, R.id.tv_deal_green_drive_award));
		String today = StubServer.state().day(0);
		p.findViewById(R.id.tv_deal_green_drive_award).performClick();
		GreenDriveAwardListActivity list = Host.waitForScreen(GreenDriveAwardListActivity.class, 5000);
		// By the time the list screen is up, the stub has already stored today's reward as
		// "applied".
		assertEquals("applied", reward(today).get("state").getAsString());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_reward_list)).getRefreshableView();
		// The pull list adds header and footer views, so these are subtracted to count only the 5
		// reward rows.
		assertTrue(Host.waitFor(5000, () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 5));
		// newest first: today's application, then last week's (decided since) that can be collected
		assertEquals("已提交申请", text(row(rows, 0), R.id.tv_award_state));
		View lastWeek = row(rows, 1);
		assertEquals("领取", text(lastWeek, R.id.tv_award_state));
		lastWeek.findViewById(R.id.tv_award_state).performClick();
		// The row is rebuilt through row() on every poll, because a view made earlier would not
		// show the changed state.
		assertTrue(Host.waitFor(5000, () -> "领取成功".equals(text(row(rows, 1), R.id.tv_award_state))));
		assertEquals("collected", reward(StubServer.state().day(-7)).get("state").getAsString());
		// Collecting last week's reward updates the in-memory user data right away, without
		// waiting for a reload.
		assertEquals("22.00", App.userData.getTotalGreenIncome());

		list.finish();
		// the screen below restarts and its reward tab reloads
		IncomeDetailXActivity detail = Host.waitForScreen(IncomeDetailXActivity.class, 5000);
		// After collecting, the received count goes from 1 to 2, the apply button is gone and the
		// tip reports the submitted application.
		assertTrue(Host.waitFor(5000, () -> "2".equals(text(p, R.id.tv_green_drive_award_receive))));
		assertEquals(View.GONE, p.findViewById(R.id.tv_deal_green_drive_award).getVisibility());
		assertEquals("点击操作详情,获取详情\n您已提交申请绿色出行奖励", text(p, R.id.tv_deal_green_drive_award_tip));
		detail.finish();
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		assertEquals("22.00", ((TextView) Host.view(R.id.tv_green_income)).getText().toString());
		assertEquals("40.70", ((TextView) Host.view(R.id.tv_total_income)).getText().toString());
	}

	private static View row(ListView rows, int i) {
		// Adapter positions include the header views, so the header count is added to reach data
		// row i. A null convertView makes getView build a fresh row on each call.
		return rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
	}

	/** The green reward page goes away while its data, then an application, is on its way: the replies touch nothing. */
	@Test
	public void greenRewardRepliesAfterThePageIsGoneOpenNothing() {
		MainFragmentActivity home = Host.start(MainFragmentActivity.class);
		assertTrue(Host.waitFor(5000, () -> home.tvName != null));
		// While the test holds the stub state's monitor, the click and the page removal both run
		// before the block is left.
		synchronized (StubServer.state()) { // the reward data answers only once its page is gone
			Host.click(R.id.ll_green_income);
			dropPage(2);
		}
		// The condition is never true, so this is a one-second pause that lets the late reply be
		// handled. The false return value is ignored on purpose.
		Host.waitFor(1000, () -> false);
		// Closing the detail screen and reopening it gives a fresh page 2 for the second half of
		// the test, the application.
		Host.top().finish();
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		Host.click(R.id.ll_green_income);
		View p = page(2);
		assertTrue(Host.waitFor(5000, () -> "1".equals(text(p, R.id.tv_green_drive_award_receive))));
		p.findViewById(R.id.tv_deal_green_drive_award).performClick();
		// The page is removed right after the click, so the application's reply arrives after the
		// page is gone.
		dropPage(2);
		// The server still records the application, even though the page that asked for it has
		// been removed.
		assertTrue(Host.waitFor(5000, () -> "applied".equals(reward(StubServer.state().day(0)).get("state").getAsString())));
		Host.waitFor(1000, () -> false);
		// The detail screen is still on top, which shows that the late reply did not open the
		// reward list.
		assertTrue(Host.top() instanceof IncomeDetailXActivity);
	}

	private static void dropPage(int i) {
		FragmentManager fm = ((IncomeDetailXActivity) Host.top()).getSupportFragmentManager();
		// executePendingTransactions applies the removal now, not on a later looper pass, so the
		// fragment is gone before the caller continues.
		fm.beginTransaction().remove(fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)).commit();
		fm.executePendingTransactions();
	}

	@Test
	public void applyingTwiceIsRefusedByTheServer() {
		fromHome(R.id.ll_green_income);
		View p = page(2);
		assertTrue(Host.waitFor(5000, () -> "1".equals(text(p, R.id.tv_green_drive_award_receive))));
		// meanwhile the reward is applied for from another phone
		reward(StubServer.state().day(0)).addProperty("state", "applied");
		p.findViewById(R.id.tv_deal_green_drive_award).performClick();
		assertTrue(Host.waitFor(5000, () -> "本周已申请过绿色出行奖励".equals(Host.toast())));
		// The refusal only toasts. No list screen opens.
		assertTrue(Host.top() instanceof IncomeDetailXActivity);
	}

	@Test
	public void driveLevelShowsYesterdaysStoredScores() {
		fromHome(R.id.rl_drive_level);
		DriveLevelActivity level = Host.waitForScreen(DriveLevelActivity.class, 5000);
		RatingBar fatigue = level.findViewById(R.id.rating_fatigue);
		// The ratings load asynchronously, so the first one is awaited. The other two are then
		// read directly.
		assertTrue(Host.waitFor(5000, () -> fatigue.getRating() == 4f));
		assertEquals(5f, ((RatingBar) level.findViewById(R.id.rating_distance)).getRating(), 0.01);
		assertEquals(4f, ((RatingBar) level.findViewById(R.id.rating_safe)).getRating(), 0.01);
		View v = level.getWindow().getDecorView();
		// yesterday's two trips: 42 + 48 minutes, two risky events, the last ending at 18:58
		assertEquals("1 30 2", text(v, R.id.tv_total_time) + " " + text(v, R.id.tv_total_time_min) + " " + text(v, R.id.tv_total_risk));
		assertEquals(StubServer.state().day(-1) + " 18:58", text(v, R.id.tv_total_distance));
		assertEquals("2", text(v, R.id.tv_safe_day));
	}

	@Test
	public void refusedTokenIsReportedOnEveryScreen() {
		// The stub refuses this token, so every request below fails.
		App.rLogin.setToken("tok-gone");
		Host.start(MainFragmentActivity.class);
		// The home screen shows the generic request-failed toast.
		assertTrue(Host.waitFor(5000, () -> ShadowToast.showedToast("数据请求失败")));
		Host.click(R.id.ll_yesterday_income);
		// yesterday and the ledger say "非法登录", the reward shows the server's errormsg (the same)
		assertTrue(Host.waitFor(5000, () -> ShadowToast.shownToastCount() == 4));
		assertEquals("非法登录", Host.toast());
		assertEquals("", text(page(0), R.id.tv_day_income));
		// The ledger never gets an adapter when its load is refused.
		assertEquals(null, ((ListView) page(1).findViewById(R.id.list_all_income)).getAdapter());
		assertEquals("", text(page(2), R.id.tv_green_drive_award_receive));
		Host.top().finish();
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		Host.click(R.id.rl_drive_level);
		Host.waitForScreen(DriveLevelActivity.class, 5000);
		// The drive-level screen adds a fifth toast, with the connection message, and leaves its
		// ratings at 0.
		assertTrue(Host.waitFor(5000, () -> ShadowToast.shownToastCount() == 5));
		assertEquals("请检查网络连接", Host.toast());
		assertEquals(0f, ((RatingBar) Host.view(R.id.rating_safe)).getRating(), 0.01);
	}
}
