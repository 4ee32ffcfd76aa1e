/*
 * Tests the car check on the home screen's car-condition tab against the stub server. A successful
 * check must show the stored score, fault counts and red systems, and tapping a red system opens
 * its faults with advice. A check for a user whose box is not activated must show the server's
 * message in a dialog. runCheck opens the tab and taps the check button; text reads a TextView by
 * id.
 */
package cn.selvenor.cbclient.core.carcondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.BaseItem;
import cn.selvenor.cbclient.core.carcondition.activity.DetectionDetailActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarCheckTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
	}

	static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	/** Opens the car-condition tab and taps 立即检测. */
	static void runCheck() {
		Host.start(MainFragmentActivity.class);
		Host.click(R.id.common_foot_menu_ubi_ly_3);
		// The button reads 立即检测 before a check and 完成 once the check has finished.
		assertEquals("立即检测", text(R.id.btn_detection_main));
		Host.click(R.id.btn_detection_main);
	}

	@Test
	public void checkShowsScoreAndRedSystemsWhoseFaultsOpenWithAdvice() {
		runCheck();
		assertTrue(Host.waitFor(5000, () -> "完成".equals(text(R.id.btn_detection_main))));
		JsonArray checks = StubServer.state().table("checks");
		// The last row of the "checks" table is the one this run added.
		JsonObject check = checks.get(checks.size() - 1).getAsJsonObject();
		assertEquals(check.get("score").getAsString(), text(R.id.tv_score));
		assertEquals("75", text(R.id.tv_score));
		assertEquals("上次检测时间：" + check.get("time").getAsString(), text(R.id.tv_detection_time));
		// Three faults spread over two systems.
		assertEquals("3", text(R.id.tv_fault_count));
		assertEquals("2", text(R.id.tv_fault_items));
		assertTrue(text(R.id.txt0).matches("P\\d{4}:.+"));
		GridView grid = Host.view(R.id.grid_detection);
		StringBuilder red = new StringBuilder();
		// Looks at the grid's first nine items. A system counts as red when its icon is
		// detection_error_1.
		for (int i = 0; i < 9; i++) {
			BaseItem item = (BaseItem) grid.getAdapter().getItem(i);
			red.append(item.getResId() == R.drawable.detection_error_1 ? item.getResName() + " " : "");
		}
		assertEquals("ABS系统 进气系统 ", red.toString());

		// Position 6 is 进气系统. The item view is built from the adapter because performItemClick
		// passes it to the listener.
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		Host.waitForScreen(DetectionDetailActivity.class, 5000);
		assertEquals("进气系统", text(R.id.common_titlebar_tv_center));
		assertEquals("请检查空气滤清器与空气流量计", text(R.id.tv_detection_prompt));
		ListView faults = Host.view(R.id.fault_list);
		assertEquals(2, faults.getAdapter().getCount());
		assertTrue(Host.screenText().contains("P0101:空气流量计电路范围/性能故障 | P0102:空气流量计电路输入过低"));
	}

	@Test
	public void serverErrorShowsInTheScreensDialog() {
		// Gives user 1002, the one without an activated box, a token and sets the app's session to
		// it, so the check runs as that user.
		StubServer.state().user("1002").addProperty("token", "tok-1002");
		App.rLogin.setToken("tok-1002");
		runCheck();
		assertTrue(Host.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_detection_error) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的车宝盒子尚未激活，无法检测", ((TextView) dialog.findViewById(R.id.tv_detection_error)).getText().toString());
		// Confirming closes the dialog and leaves the button at 立即检测.
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("立即检测", text(R.id.btn_detection_main));
	}
}
