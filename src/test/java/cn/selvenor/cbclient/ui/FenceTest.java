package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Handed;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.EnclosureActivity;
import cn.selvenor.cbclient.ui.activity.MapForRegionalActivity;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Electronic fence: the parking alarm switch and the fence drawn on the map (older screens). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Handed.Map.class)
public class FenceTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static JsonObject fence() {
		return StubServer.state().row("fences", "user", "1001");
	}

	/** The last circle drawn on the fence map ("circle lng,lat metres"), or null. */
	private static String circle() {
		String circle = null;
		for (String mark : Handed.drawn) {
			if (mark.startsWith("circle ")) {
				circle = mark;
			}
		}
		return circle;
	}

	/** Switching the alarm on is sent and kept: the screen opened again switches it off. */
	@Test
	public void parkingAlarmIsSwitchedOnAndOff() {
		Host.start(EnclosureActivity.class);
		Host.click(R.id.switch_enclosure);
		assertTrue(Host.waitFor(5000, () -> "1".equals(fence().get("palarm").getAsString())));
		assertTrue(Host.waitFor(3000, () -> "设置成功".equals(Host.toast())));
		Host.click(R.id.common_titlebar_ly_left);
		Host.start(EnclosureActivity.class);
		Host.click(R.id.switch_enclosure);
		assertTrue(Host.waitFor(5000, () -> "0".equals(fence().get("palarm").getAsString())));
	}

	private static void openMap() {
		Host.click(R.id.rl_enclosure_city);
		Host.waitForScreen(MapForRegionalActivity.class, 3000);
	}

	/** The stored fence is drawn; a tap and a new radius are stored and drawn again on the next visit. */
	@Test
	public void fenceIsReadSetAndReadBack() {
		Host.start(EnclosureActivity.class);
		openMap();
		EditText radius = Host.view(R.id.et_map_regional);
		assertTrue(Host.waitFor(5000, () -> circle() != null));
		assertEquals("3", radius.getText().toString());
		assertEquals("circle 116.397,39.908 3000", circle());

		// a tap on the map reaches the screen as the map's click listener
		((MapForRegionalActivity) Host.top()).onMapClick(new LatLng(39.95, 116.30));
		assertTrue(Host.waitFor(5000, () -> "116.3".equals(fence().get("longitude").getAsString())));
		// each reply lands before the next request: the app's Http keeps one shared reply
		assertTrue(Host.waitFor(5000, () -> "设置成功".equals(Host.toast())));
		ShadowToast.reset();
		Host.type(R.id.et_map_regional, "5");
		assertTrue(Host.waitFor(5000, () -> "5".equals(fence().get("drmile").getAsString())));
		assertTrue(Host.waitFor(5000, () -> "设置成功".equals(Host.toast())));

		Host.click(R.id.common_titlebar_ly_left);
		Host.waitForScreen(EnclosureActivity.class, 3000);
		Handed.drawn.clear();
		openMap();
		assertTrue(Host.waitFor(5000, () -> circle() != null));
		assertEquals("5", ((EditText) Host.view(R.id.et_map_regional)).getText().toString());
		assertEquals("circle 116.3,39.95 5000", circle());
	}

	/** A refused session keeps the alarm off and says why; a zero radius is refused by the server. */
	@Test
	public void refusedChangesAreTold() {
		App.rLogin.setToken("tok-gone");
		Host.start(EnclosureActivity.class);
		Host.click(R.id.switch_enclosure);
		assertTrue(Host.waitFor(5000, () -> "错误码:01  非法登录".equals(Host.toast())));
		assertEquals("0", fence().get("palarm").getAsString());

		App.rLogin.setToken("tok-1001");
		openMap();
		assertTrue(Host.waitFor(5000, () -> circle() != null));
		Host.type(R.id.et_map_regional, "0");
		assertTrue(Host.waitFor(5000, () -> "设置失败".equals(Host.toast())));
		assertEquals("3", fence().get("drmile").getAsString());
	}
}
