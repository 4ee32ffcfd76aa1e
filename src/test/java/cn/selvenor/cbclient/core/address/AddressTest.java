/*
 * Tests address management against user 1001's rows in the stub server's "addresses" table. The
 * tests expect two stored rows at the start, 中关村大街1号 first and 建国路88号 second. Addresses are
 * reached from the settings menu and from the gift order screen. stored reads the rows back to
 * check what a screen saved. back waits for a screen to come up again after a child screen closes.
 * The tests cover adding, editing and deleting, cancelling the area picker, picking an address for
 * an order, deleting every address mid-order, and the form's refusals.
 */
package cn.selvenor.cbclient.core.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.address.activity.AddOrEditAddressActivity;
import cn.selvenor.cbclient.core.address.activity.AddressListActivity;
import cn.selvenor.cbclient.core.address.activity.EditAddressListActivity;
import cn.selvenor.cbclient.core.exchange.activity.PhysicalConfirmOrderActivity;
import cn.selvenor.cbclient.core.exchange.model.PresentsData;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;

import com.google.gson.JsonObject;

import java.util.List;

import lib.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	private static List<JsonObject> stored() {
		// Rows come back in stored order: index 0 is the first stored address, and index 2 is one
		// added by a test.
		return StubServer.state().rows("addresses", "1001");
	}

	/** Back on a screen (Host restarts it as the system does). */
	static <T extends Activity> T back(Class<T> cls) {
		return Host.waitForScreen(cls, 5000);
	}

	/** Settings -> address list -> add (wheels, default) -> listed; edit; delete with confirm. */
	@Test
	public void addEditAndDeleteFromSettings() {
		Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		// The adapter must exist before clicking. Menu position 5 is expected to open settings;
		// with a null view only the item listener runs.
		menu.performItemClick(null, 5, 0);
		Host.waitForScreen(MineSettingActivity.class, 3000);
		ListView settings = Host.view(R.id.list_setttings);
		// Settings row 2 leads to the editable address list.
		settings.performItemClick(null, 2, 0);
		Host.step();
		Host.waitForScreen(EditAddressListActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("中关村大街1号")));

		Host.click(R.id.common_titlebar_ly_right);
		Host.waitForScreen(AddOrEditAddressActivity.class, 3000);
		Host.type(R.id.et_consignee, "王五");
		Host.type(R.id.et_address_phonenumber, "13900000009");
		Host.click(R.id.tv_address_area);
		((WheelView) Host.view(R.id.wheelview_provice)).setCurrentItem(1);
		Host.click(R.id.btn_ok);
		String area = ((TextView) Host.view(R.id.tv_address_area)).getText().toString();
		Host.type(R.id.et_address_detail, "人民路5号");
		// Marking the new address as default must store sign "1" on it and reset the first address
		// to "0", leaving one default.
		Host.click(R.id.cb_default);
		Host.click(R.id.common_titlebar_ly_right);
		back(EditAddressListActivity.class);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("人民路5号")));
		JsonObject added = stored().get(2);
		assertEquals("1", added.get("sign").getAsString());
		// The area label is province, city and area joined by single spaces.
		assertEquals(area, added.get("province").getAsString() + " " + added.get("city").getAsString() + " " + added.get("area").getAsString());
		assertEquals("0", stored().get(0).get("sign").getAsString());

		Host.tapRow(R.id.lv_address, 0);
		Host.waitForScreen(AddOrEditAddressActivity.class, 3000);
		Host.type(R.id.et_address_detail, "中关村大街2号");
		Host.click(R.id.common_titlebar_ly_right);
		back(EditAddressListActivity.class);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("中关村大街2号")));

		// Row 1 is 建国路88号. After the confirm dialog's positive button, 3 rows minus 1 leaves 2.
		Host.tapRow(R.id.lv_address, 1);
		Host.click(R.id.btn_del_address);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(EditAddressListActivity.class);
		assertTrue(Host.waitFor(5000, () -> !Host.screenText().contains("建国路88号")));
		assertEquals(2, stored().size());
	}

	/** Opening the area picker and cancelling it leaves the edited address in its area. */
	@Test
	public void cancelledAreaPickKeepsTheArea() {
		Host.start(EditAddressListActivity.class);
		Host.tapRow(R.id.lv_address, 0);
		Activity edit = Host.waitForScreen(AddOrEditAddressActivity.class, 3000);
		Host.click(R.id.tv_address_area);
		// Cancelling the picker and then saving must keep the stored area. The stored fields are
		// compared joined with no separator.
		Host.click(R.id.btn_cancle);
		Host.click(R.id.common_titlebar_ly_right);
		// Saving finishes the edit screen, so the test waits on isFinishing instead of a new
		// screen.
		assertTrue(Host.waitFor(5000, () -> edit.isFinishing()));
		JsonObject a = stored().get(0);
		assertEquals("北京市北京市海淀区", a.get("province").getAsString() + a.get("city").getAsString() + a.get("area").getAsString());
	}

	/** The order screen's address row opens the list in pick mode; the tapped address comes back to it. */
	@Test
	public void pickedAddressReturnsToTheOrderScreen() {
		PresentsData.Present gift = new PresentsData.Present();
		gift.name = "行车记录仪";
		gift.rewardPoint = "800";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalConfirmOrderActivity.class).putExtra("present", gift);
		PhysicalConfirmOrderActivity order = (PhysicalConfirmOrderActivity) Host.start(intent);
		// The order screen first shows the first stored address.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("中关村大街1号")));
		Host.click(R.id.rl_order_writemessage);
		Host.waitForScreen(AddressListActivity.class, 3000);
		// In pick mode, tapping a row closes the list and returns to the same order screen
		// instance, which then shows name, phone, a line break and the full address.
		Host.tapRow(R.id.lv_address, 1);
		assertTrue(Host.top() == order);
		assertTrue(Host.screenText().contains("张三 13800000001\n北京市北京市朝阳区建国路88号"));
	}

	/** Deleting every address while ordering leaves the order screen with none to send. */
	@Test
	public void deletedAddressIsNotSentWithTheOrder() {
		PresentsData.Present gift = new PresentsData.Present();
		gift.name = "行车记录仪";
		gift.rewardPoint = "800";
		Host.start(new Intent(RuntimeEnvironment.getApplication(), PhysicalConfirmOrderActivity.class).putExtra("present", gift));
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("中关村大街1号")));
		Host.click(R.id.rl_order_writemessage);
		Host.waitForScreen(AddressListActivity.class, 3000);
		// Runs twice. Before each deletion the list must hold left+1 rows, so 2 and then 1. Each
		// pass opens the edit list, deletes row 0 with confirmation and comes back.
		for (int left : new int[] { 1, 0 }) {
			assertTrue(Host.waitFor(5000, () -> ((ListView) Host.view(R.id.lv_address)).getAdapter().getCount() == left + 1));
			Host.click(R.id.common_titlebar_ly_right);
			Host.waitForScreen(EditAddressListActivity.class, 3000);
			Host.tapRow(R.id.lv_address, 0);
			Host.click(R.id.btn_del_address);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			back(AddressListActivity.class);
		}
		assertTrue(Host.waitFor(5000, () -> ((ListView) Host.view(R.id.lv_address)).getAdapter().getCount() == 0));
		Host.click(R.id.common_titlebar_ly_left);
		back(PhysicalConfirmOrderActivity.class);
		// With no address left the screen shows a placeholder, and confirming the order is refused
		// with a toast.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("暂无收货地址，请添加")));
		Host.click(R.id.btn_confirm_order);
		assertEquals("请输入收件信息", Host.toast());
	}

	/** Empty fields and a phone that is not 11 digits are refused by the screen; a refused save sends nothing. */
	@Test
	public void screenRefusesEmptyFieldsAndBadPhone() {
		// The action_type extra opens the form in add mode.
		Host.start(new Intent(RuntimeEnvironment.getApplication(), AddOrEditAddressActivity.class).putExtra("action_type", "action_type_add"));
		Host.click(R.id.common_titlebar_ly_right);
		assertEquals("请输入收货人", Host.toast());
		Host.type(R.id.et_consignee, "王五");
		// A ten-digit phone is refused; the eleven-digit one gets past this check.
		Host.type(R.id.et_address_phonenumber, "1390000000");
		Host.click(R.id.common_titlebar_ly_right);
		assertEquals("请输入正确的11位手机号", Host.toast());
		Host.type(R.id.et_address_phonenumber, "13900000009");
		Host.click(R.id.common_titlebar_ly_right);
		assertEquals("请选择所在地区", Host.toast());
		Host.click(R.id.tv_address_area);
		// Opening the picker and pressing OK without turning a wheel fills the area, so the next
		// refusal concerns the detail field.
		Host.click(R.id.btn_ok);
		Host.click(R.id.common_titlebar_ly_right);
		assertEquals("请输入详细地址", Host.toast());
		// The condition is always false, so this only lets 300 ms pass before counting; the result
		// is ignored.
		Host.waitFor(300, () -> false);
		// Four refused saves leave the two stored rows, and the form stays open.
		assertEquals(2, stored().size());
		assertTrue(!Host.top().isFinishing());
	}
}
