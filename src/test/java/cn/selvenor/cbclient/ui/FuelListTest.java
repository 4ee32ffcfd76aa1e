/*
 * Exercises the fuel screens against the stub-server trips of user 1001: the trip list, one trip's
 * fuel detail, and the day pager with its arrows. Expected counts come from the stub table, and in
 * these checks the list holds one item more than the user's trip rows. Detail screens are opened
 * either by tapping a row or directly with an Intent carrying oilcode, which lets a test name a
 * trip the list does not offer, such as T9999. The paging test gets the list's scroll listener by
 * reflection so it can report reaching the end twice.
 */
package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.OilConsumptionActivity;
import cn.selvenor.cbclient.ui.activity.OilConsumptionDetailActivity;
import cn.selvenor.cbclient.ui.activity.OilConsumptionListActivity;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Fuel-consumption list, one trip's fuel detail and the daily fuel pages (older screens). */
@RunWith(RobolectricTestRunner.class)
public class FuelListTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	/** The trips are listed by day, newest first; a tap shows that trip's fuel figures. */
	@Test
	public void tripsAreListedAndOneIsDetailed() {
		Host.start(OilConsumptionListActivity.class);
		ListView list = Host.view(R.id.oil_consumption_list);
		int trips = StubServer.state().rows("trips", "1001").size();
		assertTrue(Host.waitFor(5000, () -> list.getCount() == trips + 1));
		// The first item shows today's date, which fits trips listed newest first.
		TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_oil_consumption_date);
		assertEquals(StubServer.state().day(0), date.getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.step();
		Host.waitForScreen(OilConsumptionDetailActivity.class, 3000);
		// The figures belong to today's trip of 18.20 km, and the test waits for them because the
		// detail loads after the screen opens.
		assertTrue(Host.waitFor(5000, () -> "8.02".equals(text(R.id.oil_consumption_detail_avgnum))));
		assertEquals("行驶里程:18.20km", text(R.id.oil_avg_mile));
		assertEquals("12.60L/100km", text(R.id.oil_max_num));
		assertEquals("即时转速:1500rpm", text(R.id.oil_min_engin));
	}

	/** Two scroll stops at the end while the next page loads ask for it once: no trip is listed twice. */
	@Test
	public void nextPageIsListedOnce() {
		for (int d : new int[] { -10, -11, -12 }) {
			String day = StubServer.state().day(d);
			// Three trips ten to twelve days back are added before the list opens, so the total
			// counted below includes them.
			StubServer.state().table("trips").add(JsonParser.parseString("{user:'1001',start:'" + day + " 09:00',end:'" + day + " 09:40',km:12,fuel:1,events:[]}"));
		}
		int trips = StubServer.state().rows("trips", "1001").size();
		Host.start(OilConsumptionListActivity.class);
		ListView list = Host.view(R.id.oil_consumption_list);
		assertTrue(Host.waitFor(5000, () -> list.getCount() > 1));
		// The listener is a private field of AbsListView, so it is read by reflection and then
		// called directly, as a user scroll would call it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		for (int i = 0; i < 2; i++) {
			// A first visible position of 0 with a visible count equal to the total reports the
			// end of the list. Both rounds run before any page load can finish.
			scroll.onScroll(list, 0, list.getCount(), list.getCount());
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		assertTrue(Host.waitFor(5000, () -> list.getCount() >= trips + 1));
		// A full second with no early exit gives a duplicate page time to arrive, so the exact
		// count after it catches a page listed twice.
		Host.waitFor(1000, () -> false);
		assertEquals(trips + 1, list.getCount());
	}

	/** A trip without engine figures, an unknown trip, and a refused session. */
	@Test
	public void missingFiguresAndRefusals() {
		// T1002 has no engine figures, so the detail shows the no-max-fuel text instead of a
		// value.
		Host.start(new Intent(RuntimeEnvironment.getApplication(), OilConsumptionDetailActivity.class).putExtra("oilcode", "T1002"));
		assertTrue(Host.waitFor(5000, () -> "暂无法获取最大油耗".equals(text(R.id.oil_max_num))));
		Host.start(new Intent(RuntimeEnvironment.getApplication(), OilConsumptionDetailActivity.class).putExtra("oilcode", "T9999"));
		assertTrue(Host.waitFor(5000, () -> "暂无该油耗详情".equals(Host.toast())));
		App.rLogin.setToken("tok-gone");
		Host.start(OilConsumptionListActivity.class);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
	}

	/** Taps an arrow of the pager's page that shows the date. */
	private static void arrow(String date, int id) {
		ViewPager pager = Host.view(R.id.viewpager);
		// The pager can hold several page views, so the page is found by the date in text1 rather
		// than by position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (date.equals(((TextView) page.findViewById(R.id.text1)).getText().toString())) {
				page.findViewById(id).performClick();
			}
		}
		Host.step();
	}

	/** ◀ on today's page loads and shows yesterday with its two trips; ▶ goes back to today's one trip. */
	@Test
	public void arrowsPageThroughTheDays() {
		Host.start(OilConsumptionActivity.class);
		ViewPager pager = Host.view(R.id.viewpager);
		ListView trips = Host.view(R.id.listView);
		assertTrue(Host.waitFor(5000, () -> pager.getAdapter().getCount() == 1 && trips.getCount() == 1));
		arrow(StubServer.state().day(0), R.id.imageButton1);
		// The older day's page is added in front: the pager has two pages, and the current item
		// stays 0 while showing yesterday with its two trips.
		assertTrue(Host.waitFor(5000, () -> pager.getAdapter().getCount() == 2 && trips.getCount() == 2));
		assertEquals(0, pager.getCurrentItem());
		arrow(StubServer.state().day(-1), R.id.imageButton2);
		// ▶ on yesterday's page moves to item 1, today's page, and the list shows its one trip.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, trips.getCount());
	}
}
