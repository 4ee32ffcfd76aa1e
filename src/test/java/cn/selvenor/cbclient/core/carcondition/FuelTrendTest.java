package cn.selvenor.cbclient.core.carcondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.carcondition.activity.OilConsumptionTrendActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The fuel trend screen has no entry in the current app: the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class FuelTrendTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
	}

	/**
	 * Starts the screen with the backend held until the first frame is laid out, as a device
	 * draws before the reply comes (the screen writes the reply into the laid-out title cards).
	 */
	static void open() {
		synchronized (StubServer.state()) {
			Host.start(OilConsumptionTrendActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** True when the chart pager holds n pages (the loading page first) and shows page at. */
	static boolean pages(int n, int at) {
		ViewPager pager = Host.view(R.id.oil_trend_viewpager);
		return pager.getAdapter().getCount() == n && pager.getCurrentItem() == at;
	}

	static String period() {
		return ((TextView) Host.view(R.id.oil_trend_period)).getText().toString();
	}

	/** The first title card's figure (total fuel cost of the period). */
	static String cost() {
		View card = Host.view(R.id.oil_trend_viewpager_title).findViewById(0);
		return ((TextView) card.findViewById(R.id.oil_trend_pager_content)).getText().toString();
	}

	static String storedCost(String from, String to) {
		double s = 0;
		for (JsonObject t : StubServer.state().rows("trips", "1001")) {
			String d = t.get("start").getAsString().substring(0, 10);
			s += d.compareTo(from) >= 0 && d.compareTo(to) <= 0 ? t.get("cost").getAsDouble() : 0;
		}
		return String.format(Locale.US, "%.2f", s);
	}

	/** The cost stored for the period the screen shows ("from~to" or "yyyy-MM"). */
	static String storedCost() {
		String p = period();
		if (p.contains("~")) {
			return storedCost(p.split("~")[0], p.split("~")[1]);
		}
		LocalDate first = LocalDate.parse(p + "-01");
		return storedCost(first.toString(), first.plusMonths(1).minusDays(1).toString());
	}

	/** A finger drag across the chart pager, then frames drawn while it settles. */
	static void swipe(int dx) {
		View pager = Host.view(R.id.oil_trend_viewpager);
		long t = SystemClock.uptimeMillis();
		float x = dx > 0 ? 20 : 300, y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
		Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			Host.top().getWindow().getDecorView().draw(new Canvas(frame));
		}
	}

	@Test
	public void weekAndMonthShowStoredFuelAndSwipeBetweenPeriods() {
		open();
		assertTrue(Host.waitFor(5000, () -> pages(2, 1)));
		String thisWeek = period();
		assertTrue(thisWeek.matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(storedCost(), cost());

		swipe(250);
		assertTrue(Host.waitFor(5000, () -> pages(3, 1)));
		assertEquals(LocalDate.parse(thisWeek.split("~")[0]).minusDays(7).toString(), period().split("~")[0]);
		assertEquals(storedCost(), cost());
		swipe(-250);
		assertTrue(pages(3, 2));
		assertEquals(thisWeek, period());
		assertEquals(storedCost(), cost());

		Host.click(R.id.btn_month);
		assertTrue(Host.waitFor(5000, () -> pages(2, 1)));
		String thisMonth = period();
		assertTrue(thisMonth.matches("\\d{4}-\\d\\d"));
		assertEquals(storedCost(), cost());
		swipe(250);
		assertTrue(Host.waitFor(5000, () -> pages(3, 1)));
		assertEquals(LocalDate.parse(thisMonth + "-01").minusMonths(1).toString().substring(0, 7), period());
		assertEquals(storedCost(), cost());
	}

	@Test
	public void monthThatLandsWhileWeekIsShownGetsItsChart() {
		open();
		assertTrue(Host.waitFor(5000, () -> pages(2, 1)));
		synchronized (StubServer.state()) {
			Host.click(R.id.btn_month);
			Host.click(R.id.btn_week);
		}
		Host.settle();
		Host.click(R.id.btn_month);
		assertTrue(pages(2, 1));
		assertTrue(period().matches("\\d{4}-\\d\\d"));
		assertEquals(storedCost(), cost());
	}

	@Test
	public void refusedSessionIsToldOnTheScreen() {
		App.rLogin.setToken("expired");
		open();
		assertTrue(Host.waitFor(5000, () -> "非法登陆".equals(Host.toast())));
	}
}
