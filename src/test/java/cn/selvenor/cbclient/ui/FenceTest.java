package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.activity.EnclosureActivity;
import cn.selvenor.cbclient.ui.activity.MapForRegionalActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Electronic fence: the parking alarm switch and the fence drawn on the map (older screens). */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static JsonObject fence() {
		return StubServer.state().row("fences", "user", "1001");
	}

	/** The circle on the fence map, or null. */
	private static CircleOptions circle() {
		for (Overlay o : map().getOverlays()) {
			if (o.getOptions() instanceof CircleOptions) {
				return (CircleOptions) o.getOptions();
			}
		}
		return null;
	}

	private static BaiduMap map() {
		return ((MapView) Host.view(R.id.map_regional)).getMap();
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
		assertEquals(3000, circle().getRadius());
		assertEquals(39.908, circle().getCenter().latitude, 1e-6);

		map().getOnMapClickListener().onMapClick(new LatLng(39.95, 116.30));
		assertTrue(Host.waitFor(5000, () -> "116.3".equals(fence().get("longitude").getAsString())));
		// each reply lands before the next request: the app's Http keeps one shared reply
		assertTrue(Host.waitFor(5000, () -> "设置成功".equals(Host.toast())));
		ShadowToast.reset();
		Host.type(R.id.et_map_regional, "5");
		assertTrue(Host.waitFor(5000, () -> "5".equals(fence().get("drmile").getAsString())));
		assertTrue(Host.waitFor(5000, () -> "设置成功".equals(Host.toast())));

		Host.click(R.id.common_titlebar_ly_left);
		Host.waitForScreen(EnclosureActivity.class, 3000);
		openMap();
		assertTrue(Host.waitFor(5000, () -> circle() != null));
		assertEquals("5", ((EditText) Host.view(R.id.et_map_regional)).getText().toString());
		assertEquals(5000, circle().getRadius());
		assertEquals(39.95, circle().getCenter().latitude, 1e-6);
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
