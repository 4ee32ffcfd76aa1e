/*
 * Robolectric tests of the daily UBI screens, each opened by open with an intent whose "date"
 * extra is a day offset converted by the stub server. The helpers read text views, count list rows
 * (0 when no adapter is set yet) and find the earnings pager page that shows a date. Some tests
 * add trips or change rewards in the stub state before a screen is started. The last two tests
 * remove the award fragment while its request is in flight and then check what the reply still
 * does.
 */
package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.UBICheckDetailActivity;
import cn.selvenor.cbclient.ui.activity.UBIDayTotalOilActivity;
import cn.selvenor.cbclient.ui.activity.UBIDriverNumberActivity;
import cn.selvenor.cbclient.ui.activity.UBIDriverTimeMaxActivity;
import cn.selvenor.cbclient.ui.activity.UBISafeDriverMileActivity;
import cn.selvenor.cbclient.ui.activity.UbiEarningsActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The daily UBI figures, each opened with the day's "date" as the day pages do (older screens). */
@RunWith(RobolectricTestRunner.class)
public class UbiDayTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static void open(Class<? extends Activity> cls, int day) {
		// The day offset is relative to today, so -1 is yesterday, as the stub server formats it.
		Host.start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("date", StubServer.state().day(day)));
	}

	private static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	/** The earnings pager's page that shows the date, or null. */
	private static View page(ViewPager pager, String date) {
		// Only the pager's current children are searched, so a page not yet built gives null. When
		// several pages match, the last one found is kept.
		View found = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			found = date.equals(((TextView) p.findViewById(R.id.tv_driving_date)).getText().toString()) ? p : found;
		}
		return found;
	}

	private static int rows(int id) {
		ListView l = Host.view(id);
		// A list whose adapter is not yet set counts as 0 rows, not an error.
		return l.getAdapter() == null ? 0 : l.getCount();
	}

	/** Yesterday's two trips (one with risky events): safe km, fuel, trip count and longest drive. */
	@Test
	public void dayFiguresComeFromTheDaysTrips() {
		open(UBISafeDriverMileActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> "21.40".equals(text(R.id.safe_driver_mile))));
		// Only one of yesterday's two trips is listed as safe mileage.
		assertEquals(1, rows(R.id.safe_driver_mile_list));
		assertEquals(StubServer.state().day(-1), text(R.id.safe_driver_mile_date));
		open(UBIDayTotalOilActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> "3.33".equals(text(R.id.total_oil_num))));
		// Both of yesterday's trips appear in the fuel list.
		assertEquals(2, rows(R.id.total_oil_list));
		open(UBIDriverNumberActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> "2".equals(text(R.id.driver_number))));
		open(UBIDriverTimeMaxActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> "48分钟".equals(text(R.id.driver_time_max))));
	}

	/** The fault codes of the day's car check. */
	@Test
	public void dayFaultCodesAreListed() {
		// Three days back holds a car check with one fault code.
		open(UBICheckDetailActivity.class, -3);
		assertTrue(Host.waitFor(5000, () -> rows(R.id.check_ubi_detail_list) == 1));
		assertEquals("1", text(R.id.errornum));
		ListView l = Host.view(R.id.check_ubi_detail_list);
		TextView row = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.item_fault_desc);
		assertEquals("C0035:左前轮速传感器电路故障", row.getText().toString());
	}

	/** A day without trips or faults shows the empty state; a refused session is told. */
	@Test
	public void emptyDaysAndRefusedSession() {
		// In the stub state nothing falls on day -20, so the screen shows its empty view.
		open(UBIDriverNumberActivity.class, -20);
		assertTrue(Host.waitFor(5000, () -> Host.view(R.id.no_driver).getVisibility() == View.VISIBLE));
		// Yesterday has trips but no faults.
		open(UBICheckDetailActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> Host.view(R.id.no_error).getVisibility() == View.VISIBLE));
		App.rLogin.setToken("tok-gone");
		open(UBISafeDriverMileActivity.class, -1);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
	}

	/** The earnings screen's days tab opens on the oldest days, the test's own trips; a page's row opens that day's screen. */
	@Test
	public void earningsDaysOpenTheDayScreens() {
		String[] days = { StubServer.state().day(-30), StubServer.state().day(-20) };
		for (String d : days) {
			// Each day gets one 40-minute, 12 km trip for user 1001. It is written as lenient JSON
			// with single quotes and unquoted keys, which JsonParser.parseString accepts.
			StubServer.state().table("trips").add(JsonParser.parseString("{user:'1001',start:'" + d + " 09:00',end:'" + d + " 09:40',km:12,fuel:1,events:[]}"));
		}
		Host.start(UbiEarningsActivity.class);
		ViewPager pager = Host.view(R.id.viewpager);
		// More than two pages are needed before jumping to the first.
		assertTrue(Host.waitFor(5000, () -> pager.getAdapter().getCount() > 2));
		// The pager jumps without scrolling, and Host.step lets the pages lay out.
		pager.setCurrentItem(0, false);
		Host.step();
		// The page for day -20 is built next to the first, so both can be found.
		assertTrue(page(pager, days[1]) != null);
		View first = page(pager, days[0]);
		// The added 12 km trip is shown as "12.00km".
		assertEquals("12.00km", ((TextView) first.findViewById(R.id.tv_driving_miles)).getText().toString());
		first.findViewById(R.id.driver_count_layout).performClick();
		Host.waitForScreen(UBIDriverNumberActivity.class, 3000);
		// The tapped row passes its own day as the "date" extra.
		assertEquals(days[0], Host.top().getIntent().getStringExtra("date"));
		assertTrue(Host.waitFor(5000, () -> "1".equals(text(R.id.driver_number))));
	}

	/** The award tab goes away while a collect is on its way: the reply still leaves the award for the home page. */
	@Test
	public void awardCollectedAfterTheTabIsGone() {
		for (JsonElement r : StubServer.state().table("rewards")) {
			if ("open".equals(r.getAsJsonObject().get("state").getAsString())) {
				// Rewards still open are made collectable, so the tab offers to collect.
				r.getAsJsonObject().addProperty("state", "collectable");
			}
		}
		// The award is reset to "0", so the later "32.00" can only come from the collect reply.
		App.ubiGreenAward = "0";
		Host.start(UbiEarningsActivity.class);
		Host.click(R.id.radio_earnings_3);
		assertTrue(Host.waitFor(5000, () -> "立即领取".equals(text(R.id.tv_deal_green_drive_award))));
		FragmentManager fm = ((FragmentActivity) Host.top()).getSupportFragmentManager();
		Host.view(R.id.tv_deal_green_drive_award).performClick();
		// The award fragment is removed right after the tap and the transaction is run at once.
		// The reply therefore arrives with the fragment gone.
		fm.beginTransaction().remove(fm.findFragmentById(R.id.content_earnings)).commit();
		fm.executePendingTransactions();
		assertTrue(Host.waitFor(5000, () -> "32.00".equals(App.ubiGreenAward)));
	}

	/** The award tab goes away while an application is on its way: the reply opens no list. */
	@Test
	public void awardAppliedForAfterTheTabIsGone() {
		Host.start(UbiEarningsActivity.class);
		Host.click(R.id.radio_earnings_3);
		assertTrue(Host.waitFor(5000, () -> "立即申请".equals(text(R.id.tv_deal_green_drive_award))));
		FragmentManager fm = ((FragmentActivity) Host.top()).getSupportFragmentManager();
		Host.view(R.id.tv_deal_green_drive_award).performClick();
		fm.beginTransaction().remove(fm.findFragmentById(R.id.content_earnings)).commit();
		fm.executePendingTransactions();
		String today = StubServer.state().day(0);
		// The server marks today's reward as applied.
		assertTrue(Host.waitFor(5000, () -> "applied".equals(StubServer.state().row("rewards", "date", today).get("state").getAsString())));
		// The condition never holds, so this just lets a second pass for any screen the reply
		// might open.
		Host.waitFor(1000, () -> false);
		assertTrue(Host.top() instanceof UbiEarningsActivity);
	}
}
