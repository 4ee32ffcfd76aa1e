/*
 * Tests the road-help screens: rescue and insurer numbers for the located city, dialing them,
 * choosing another insurer, choosing a city by hand, and working without a location. Dialing is
 * checked through Host.outside, the intents the app sent out. dialed() reads the newest one and
 * requires it to be a call. tearDown clears the location property that the no-fix test sets, so it
 * does not carry over to later tests.
 */
package cn.selvenor.cbclient.core.roadhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadHelpTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	@After
	public void tearDown() {
		// Without this, the empty city set by noFixAndIllegalLogin would stay in effect for the
		// tests that follow.
		System.clearProperty("cbclient.location.city");
	}

	private static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	/** The last dial intent the app started. */
	private static String dialed() {
		Intent call = Host.outside.get(Host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().toString();
	}

	/** Side menu item 2: the located city's numbers; a tap dials; another insurer is picked and dialed. */
	@Test
	public void numbersForMyCityAreShownAndDialed() {
		Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		// Side-menu position 2 opens the road-help screen.
		menu.performItemClick(null, 2, 0);
		Host.waitForScreen(RoadHelpActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> "96011".equals(text(R.id.tv_highway_call))));
		assertEquals("北京", text(R.id.tv_highway_province));
		assertEquals("中国人保", text(R.id.tv_insurance_label));
		Host.click(R.id.rl_highway);
		assertEquals("tel:96011", dialed());
		Host.click(R.id.rl_insurance);
		assertEquals("tel:95518", dialed());

		Host.click(R.id.tv_choose_other);
		Host.waitForScreen(InsurerActivity.class, 3000);
		// Tapping row 1 dials 95511. That insurer then becomes the one the road-help screen shows
		// and dials.
		Host.tapRow(R.id.tel, 1);
		assertEquals("tel:95511", dialed());
		Host.click(R.id.common_titlebar_ly_left);
		Host.waitForScreen(RoadHelpActivity.class, 3000);
		assertEquals("平安保险", text(R.id.tv_insurance_label));
		Host.click(R.id.rl_insurance);
		assertEquals("tel:95511", dialed());
	}

	/** A city picked by hand (typed into the search) gives that province's highway rescue. */
	@Test
	public void cityPickedByHand() {
		Host.start(RoadHelpActivity.class);
		assertTrue(Host.waitFor(5000, () -> "96011".equals(text(R.id.tv_highway_call))));
		Host.click(R.id.common_titlebar_ly_right);
		Host.waitForScreen(GetCity2Activity.class, 3000);
		assertEquals("北京", text(R.id.getcity));
		Host.type(R.id.cityinput, "南京");
		// The step lets the typed filter update the city list before its row 0 is tapped.
		Host.step();
		Host.tapRow(R.id.citylist, 0);
		Host.waitForScreen(RoadHelpActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> "96777".equals(text(R.id.tv_highway_call))));
		assertEquals("江苏", text(R.id.tv_highway_province));
		Host.click(R.id.rl_highway);
		assertEquals("tel:96777", dialed());
	}

	/** Without a location fix the highway row stays empty and does not dial; an unknown token is told. */
	@Test
	public void noFixAndIllegalLogin() {
		System.setProperty("cbclient.location.city", "");
		Host.start(RoadHelpActivity.class);
		assertTrue(Host.waitFor(5000, () -> "中国人保".equals(text(R.id.tv_insurance_label))));
		assertEquals("", text(R.id.tv_highway_call));
		Host.click(R.id.rl_highway);
		// The list of outside intents is still empty, so the tap started no intent at all.
		assertTrue(Host.outside.isEmpty());

		App.rLogin.setToken("tok-gone");
		Host.click(R.id.tv_choose_other);
		Host.waitForScreen(InsurerActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		// When the token is refused, the insurer list stays empty.
		assertEquals(0, ((ListView) Host.view(R.id.tel)).getCount());
	}
}
