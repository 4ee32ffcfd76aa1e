/*
 * Checks the trips tab of the home screen, the trip track map and the weekly trend chart against
 * trip rows the stub server holds for user 1001. The helpers open the tab, read text views and
 * send raw touches. They also recompute the expected figures straight from the stub rows: trips
 * filters rows by date, sum totals one field, and weekCosts builds the daily costs in the same
 * text form that chart reads from the newest chart recorded by Handed.Chart. Map drawings are read
 * from Handed.drawn through the Handed.Map shadow. Several tests swap the session token in the
 * middle to get one refused load, then check that the screen keeps its place.
 */
package cn.selvenor.cbclient.core.stroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Handed;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.stroke.activity.DriveWeekTrendActivity;
import cn.selvenor.cbclient.core.stroke.activity.MapForTrackActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Handed.Map.class, Handed.Chart.class })
public class TripTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
	}

	/** The home screen's trips tab (its root view), opened as the user does. */
	static View tripsTab() {
		Host.start(MainFragmentActivity.class);
		Host.click(R.id.common_foot_menu_ubi_ly_2);
		// The tab's root is taken as the parent of its title view, and later lookups search under
		// that root.
		return (View) Host.view(R.id.title_mail).getParent();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger down and up on a view that acts on its touches. */
	static void tap(View v) {
		// The arrows react to touch events, which performClick would not send, so a down and an up
		// at (0,0) with zero times are dispatched by hand.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.step();
	}

	/** Mileage, fuel, cost, hours and minutes as the screen shows them. */
	static String figures(View root) {
		// The five fields are joined by '|', so "18.20|1.46|10.22|0|40" reads as 18.20 km, 1.46
		// fuel, 10.22 cost, 0 hours and 40 minutes, and five empty fields give "||||".
		return text(root, R.id.tv_drive_mile) + "|" + text(root, R.id.tv_drive_oil) + "|" + text(root, R.id.tv_drive_cost) + "|"
				+ text(root, R.id.tv_drive_time) + "|" + text(root, R.id.tv_drive_time_min);
	}

	static List<JsonObject> trips(String from, String to) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : StubServer.state().rows("trips", "1001")) {
			// The first ten characters of start are a yyyy-MM-dd date, which sorts as text in date
			// order. compareTo therefore gives an inclusive range, and giving from equal to to
			// selects a single day.
			String d = t.get("start").getAsString().substring(0, 10);
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
				l.add(t);
			}
		}
		return l;
	}

	static String sum(String from, String to, String key) {
		double s = 0;
		for (JsonObject t : trips(from, to)) {
			s += t.get(key).getAsDouble();
		}
		// Locale.US keeps a dot as the decimal separator whatever the machine's locale, and an
		// empty range gives 0.00.
		return String.format(Locale.US, "%.2f", s);
	}

	@Test
	public void dayTotalsAndTripsGoBackDayByDay() {
		View tab = tripsTab();
		ListView list = tab.findViewById(R.id.listView);
		String today = StubServer.state().day(0);
		assertTrue(Host.waitFor(5000, () -> today.equals(text(tab, R.id.tv_date))));
		// Today's one trip runs from 07:50 to 08:30, which gives the 0 hours and 40 minutes
		// fields.
		assertEquals("18.20|1.46|10.22|0|40", figures(tab));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Host.screenText().contains("07:50 - 08:30 | (" + today + ") | 18.20 km | 北京市海淀区中关村大街 | 北京市朝阳区建国路"));

		tap(tab.findViewById(R.id.tv_left));
		assertTrue(Host.waitFor(5000, () -> StubServer.state().day(-1).equals(text(tab, R.id.tv_date))));
		// Yesterday's two trips add up to 1 hour and 30 minutes.
		assertEquals("41.00|3.33|23.31|1|30", figures(tab));
		assertEquals(2, list.getAdapter().getCount());

		tap(tab.findViewById(R.id.tv_left));
		assertTrue(Host.waitFor(5000, () -> StubServer.state().day(-2).equals(text(tab, R.id.tv_date))));
		tap(tab.findViewById(R.id.tv_left));
		assertTrue(Host.waitFor(5000, () -> StubServer.state().day(-3).equals(text(tab, R.id.tv_date))));
		// Three days back has no trips, so every figure is zero and the list is empty.
		assertEquals("0.00|0.00|0.00|0|0", figures(tab));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void goingBackAfterARefusedDayKeepsTheTab() {
		App.rLogin.setToken("tok-gone");
		View tab = tripsTab();
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		// The first day load was refused, and the left arrow must still leave the tab shown.
		tap(tab.findViewById(R.id.tv_left));
		assertTrue(tab.isShown());
	}

	static String drawn() {
		StringBuilder sb = new StringBuilder();
		for (String mark : Handed.drawn) {
			sb.append(mark).append('\n');
		}
		return sb.toString();
	}

	static String point(JsonObject trip, int i) {
		JsonElement p = trip.getAsJsonArray("track").get(i);
		// Double's toString sets the number form the drawing marks are compared in, so a stored
		// 116.30 appears as 116.3.
		return p.getAsJsonArray().get(0).getAsDouble() + "," + p.getAsJsonArray().get(1).getAsDouble();
	}

	@Test
	public void tripRowShowsItsStoredTrackOnTheMap() {
		View tab = tripsTab();
		ListView list = tab.findViewById(R.id.listView);
		assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.step();
		Host.waitForScreen(MapForTrackActivity.class, 3000);
		// The map draws four marks: the track line and three icons.
		assertTrue(Host.waitFor(5000, () -> Handed.drawn.size() == 4));
		JsonObject trip = StubServer.state().row("trips", "code", "T1001");
		// The line runs through all five track points, the start icon sits on point 0, the end
		// icon on point 4, and the acceleration icon on point 1, matching the one hard
		// acceleration shown below.
		assertEquals("line " + point(trip, 0) + " " + point(trip, 1) + " " + point(trip, 2) + " " + point(trip, 3) + " " + point(trip, 4) + "\n"
				+ "icon_st " + point(trip, 0) + "\nicon_en " + point(trip, 4) + "\nicon_acc " + point(trip, 1) + "\n", drawn());
		View screen = Host.top().getWindow().getDecorView();
		assertEquals("18.20|1.46|10.22|0|40", figures(screen));
		assertEquals("1", text(screen, R.id.tv_hard_accelerate));
	}

	static String chart() {
		// Only the newest chart's first series is read, so after each change of week it is the
		// chart just drawn that gets compared.
		XYSeries s = Handed.charts.get(Handed.charts.size() - 1).getSeries().get(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.getItemCount(); i++) {
			// Each value is followed by a space, the same form weekCosts builds, so both strings
			// end in a space.
			sb.append(String.format(Locale.US, "%.2f ", s.getY(i)));
		}
		return sb.toString();
	}

	static String weekCosts(LocalDate monday) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			String d = monday.plusDays(i).toString();
			// Giving the same day as both bounds yields one day's cost, and days without trips
			// give 0.00.
			sb.append(sum(d, d, "cost")).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void weekTrendChartsTheWeeksDaysAndMovesByWeek() {
		View tab = tripsTab();
		tab.findViewById(R.id.common_titlebar_ly_right).performClick();
		Host.step();
		Host.waitForScreen(DriveWeekTrendActivity.class, 3000);
		// with(DayOfWeek.MONDAY) moves to the Monday of today's Monday-to-Sunday week, so on a
		// Sunday it goes six days back.
		LocalDate monday = StubServer.state().today.with(DayOfWeek.MONDAY), sunday = monday.plusDays(6);
		assertTrue(Host.waitFor(5000, () -> weekCosts(monday).equals(chart())));
		View screen = Host.top().getWindow().getDecorView();
		assertEquals(monday + " 至 " + sunday, text(screen, R.id.tv_date_span));
		assertEquals(sum(monday.toString(), sunday.toString(), "km"), text(screen, R.id.tv_drive_mile));
		assertEquals(sum(monday.toString(), sunday.toString(), "cost"), text(screen, R.id.tv_drive_cost));

		tap(Host.view(R.id.tv_left));
		LocalDate before = monday.minusDays(7);
		// Waiting on the span text makes sure the earlier week's load has arrived before the chart
		// and mileage are compared.
		assertTrue(Host.waitFor(5000, () -> (before + " 至 " + before.plusDays(6)).equals(text(screen, R.id.tv_date_span))));
		assertEquals(weekCosts(before), chart());
		assertEquals(sum(before.toString(), before.plusDays(6).toString(), "km"), text(screen, R.id.tv_drive_mile));

		tap(Host.view(R.id.tv_right));
		// No wait is used here: the step inside tap is enough for the span and the chart to show
		// this week again.
		assertEquals(monday + " 至 " + sunday, text(screen, R.id.tv_date_span));
		assertEquals(weekCosts(monday), chart());
	}

	@Test
	public void refusedSessionAndUnknownTrip() {
		App.rLogin.setToken("expired");
		tripsTab();
		// showedToast searches every recorded toast, not just the latest, and reset then clears
		// them so the tab's toast cannot pass the week screen's check.
		assertTrue(Host.waitFor(5000, () -> ShadowToast.showedToast("非法登录")));
		ShadowToast.reset();
		Host.start(DriveWeekTrendActivity.class);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));

		// tok-1001 is accepted again, so the failure for T9999 comes from the unknown trip code
		// and carries error code 03.
		App.rLogin.setToken("tok-1001");
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MapForTrackActivity.class).putExtra("code", "T9999"));
		assertTrue(Host.waitFor(5000, () -> "错误码:03  没有该行程".equals(Host.toast())));
	}

	/** A refused load of the week before leaves the screen on its week: the next tap loads that week, not the one before it. */
	@Test
	public void refusedWeekIsNotSkipped() {
		Host.start(DriveWeekTrendActivity.class);
		LocalDate monday = StubServer.state().today.with(DayOfWeek.MONDAY), before = monday.minusDays(7);
		assertTrue(Host.waitFor(5000, () -> weekCosts(monday).equals(chart())));
		View screen = Host.top().getWindow().getDecorView();
		App.rLogin.setToken("expired");
		// The refused tap must not move the screen's week. If it did, the next tap would land two
		// weeks back and the span check would fail.
		tap(Host.view(R.id.tv_left));
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		App.rLogin.setToken("tok-1001");
		tap(Host.view(R.id.tv_left));
		assertTrue(Host.waitFor(5000, () -> (before + " 至 " + before.plusDays(6)).equals(text(screen, R.id.tv_date_span))));
		assertEquals(weekCosts(before), chart());
	}

	/** A refused trip track shows the error and leaves the figures and the map empty, with no sample trip. */
	@Test
	public void refusedTrackShowsNoSampleTrip() {
		App.rLogin.setToken("expired");
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MapForTrackActivity.class).putExtra("code", "T1001"));
		// endsWith also accepts the message when it has an error-code prefix, as other refusal
		// toasts have.
		assertTrue(Host.waitFor(5000, () -> String.valueOf(Host.toast()).endsWith("非法登录")));
		// A condition that is never true makes waitFor use its full second, so anything shown late
		// is already there before the empty checks.
		Host.waitFor(1000, () -> false);
		View screen = Host.top().getWindow().getDecorView();
		assertEquals("||||", figures(screen));
		assertEquals("", text(screen, R.id.tv_hard_accelerate));
		assertEquals("", drawn());
	}
}
