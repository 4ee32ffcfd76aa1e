/*
 * Robolectric tests for the maintenance reminder, run against the stub server's state after
 * Host.reset and Host.signedIn. save fills the three number fields on ReminderSetActivity and taps
 * its button, and each test then checks the toast, whether the screen finished and what
 * ReminderActivity later shows. The valid case checks the next maintenance figure. The other case
 * refuses a blank field, then fails on a refused token, and finally finds no settings to show.
 */
package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.ReminderActivity;
import cn.selvenor.cbclient.ui.activity.ReminderSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Maintenance reminder: its settings and the reminder they give (older screens). */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static String text(int id) {
		// Host.view gives a View, so the result is cast to TextView to read its text as a String.
		return ((TextView) Host.view(id)).getText().toString();
	}

	/**
	 * The fields are current mileage, next maintenance mileage and interval, in that order, and
	 * the activity is returned so callers can check whether it finished.
	 */
	private static Activity save(String mileage, String next, String interval) {
		Activity screen = Host.start(ReminderSetActivity.class);
		Host.type(R.id.editText1, mileage);
		Host.type(R.id.editText2, next);
		Host.type(R.id.editText3, interval);
		Host.click(R.id.button1);
		return screen;
	}

	/** Saved settings past the next maintenance: the reminder steps on by the saved interval. */
	@Test
	public void savedIntervalGivesTheNextReminder() {
		Activity screen = save("10100", "10000", "5000");
		assertTrue(Host.waitFor(5000, () -> screen.isFinishing()));
		assertEquals("保养提醒设置成功！", Host.toast());
		Host.step();
		Host.start(ReminderActivity.class);
		// The expected figures follow from the saved values. The current mileage of 10100 is
		// already past the next maintenance at 10000, so the target moves on by the 5000 interval
		// to 15000. That leaves 15000 - 10100 = 4900 km to go.
		assertTrue(Host.waitFor(5000, () -> "4900".equals(text(R.id.textView2))));
		assertTrue(text(R.id.textView5).contains("下次保养里程15000km"));
	}

	/** A blank field is refused on the screen; a refused session fails; without settings no reminder shows. */
	@Test
	public void badInputRefusedSessionAndNoSettings() {
		// The second field, the next maintenance mileage, is left blank. The screen refuses it
		// locally and moves focus to that field.
		Activity screen = save("10100", "", "5000");
		assertEquals("输入有误，请检查！", Host.toast());
		assertTrue(Host.view(R.id.editText2).hasFocus());
		// The session token is swapped for one the stub server refuses, so the later save fails
		// while the screen stays open.
		App.rLogin.setToken("tok-gone");
		Host.type(R.id.editText2, "10000");
		Host.click(R.id.button1);
		assertTrue(Host.waitFor(5000, () -> "保养提醒设置失败！".equals(Host.toast())));
		assertTrue(!screen.isFinishing());
		// No maintenance row was stored for user 1001.
		assertNull(StubServer.state().row("maintenance", "user", "1001"));

		App.rLogin.setToken("tok-1001");
		Host.start(ReminderActivity.class);
		// The condition never holds, so this just lets 1500 ms pass for any late reply before the
		// empty text is checked.
		Host.waitFor(1500, () -> false);
		assertEquals("", text(R.id.textView2));
	}
}
