/*
 * Tests for the car-insurance order flow, which starts from the earnings web page. page() starts
 * that page and takes the object registered as "Android" on its WebView. Calling the object's
 * methods opens native screens, just as the page's script would. fillBaseInfo fills the first form
 * and insuranceInfo goes on to the second. The tests then complete or break that second form and
 * check toasts, the order screen and the stub's insuranceOrders rows. The order tests read the
 * rows stored for user 1001.
 */
package cn.selvenor.cbclient.core.profit;

import static cn.selvenor.cbclient.core.exchange.ExchangeTest.tap;
import static cn.selvenor.cbclient.core.exchange.ExchangeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.ExchangeTest;
import cn.selvenor.cbclient.core.exchange.activity.InsuranceOrderActivity;
import cn.selvenor.cbclient.core.exchange.model.GiftsOrder;
import cn.selvenor.cbclient.core.profit.activity.IncomeDeductionActivity;
import cn.selvenor.cbclient.core.profit.activity.InsuranceCompanyListActivity;
import cn.selvenor.cbclient.core.profit.activity.InsuranceRecordActivity;
import cn.selvenor.cbclient.core.profit.activity.PolicyDetailActivity;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity;
import cn.selvenor.cbclient.core.profit.activity.SafeDrivingInsuranceInfoActivity;
import cn.selvenor.cbclient.util.CBClientJsApi;
import cn.selvenor.cbclient.util.StringUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

	@Before
	public void setUp() {
		Host.reset();
		// The setup reuses ExchangeTest's process and login helpers, as the statically imported
		// tap and text do.
		ExchangeTest.freshProcess();
		ExchangeTest.login();
	}

	/** The earnings page's bridge object, as the page's script reaches it (window.Android). */
	static CBClientJsApi page() {
		IncomeDeductionActivity page = Host.start(IncomeDeductionActivity.class);
		WebView web = page.findViewById(R.id.webView);
		// The test first checks that the page loaded its getCxPage API address, then returns the
		// object registered under the name the script uses.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("?m=ApiForApp&a=getCxPage&json="));
		return (CBClientJsApi) shadowOf(web).getJavascriptInterface("Android");
	}

	/** Asks the page for a new order and picks city, mileage and insurer; the default address comes from the server. */
	static void fillBaseInfo() {
		page().createCarInsurance();
		Host.waitForScreen(SafeDrivingBaseInfoActivity.class, 3000);
		// The default address comes from the server asynchronously, so the test waits for it
		// before touching the form.
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_info_writemessage).contains("海淀区中关村大街1号")));
		Host.click(R.id.tv_travel_city);
		AlertDialog cityDialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView cities = cityDialog.findViewById(R.id.expand_list);
		int province = 0;
		// Finds the flat index of the province group by its name, in the dialog's expandable list.
		while (!"浙江省".equals(cities.getExpandableListAdapter().getGroup(province))) {
			province++;
		}
		// The first click expands the group. The flat position just after it is then that
		// province's first city. For example, if the province is group 10, position 11 is its
		// first city, which gives the checked "浙江省 杭州市".
		cities.performItemClick(null, province, 0);
		cities.performItemClick(null, province + 1, 0);
		Host.step();
		assertEquals("浙江省 杭州市", text(R.id.tv_travel_city));
		// The mileage row is clicked again on each poll until a dialog other than the city dialog
		// is the latest, that is, until the mileage dialog has opened.
		assertTrue(Host.waitFor(5000, () -> {
			Host.click(R.id.tv_annual_mileage);
			return ShadowAlertDialog.getLatestAlertDialog() != cityDialog;
		}));
		// Item 1 of the mileage dialog is the range the order screen later shows as 5000-10000公里.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.click(R.id.tv_insurance_company);
		Host.waitForScreen(InsuranceCompanyListActivity.class, 3000);
		ListView insurers = Host.view(R.id.lv_insurancecompany);
		// The stub lists three insurers, and row 1 is the one checked below.
		assertTrue(Host.waitFor(5000, () -> insurers.getAdapter().getCount() == 3));
		tap(insurers, 1);
		Host.waitForScreen(SafeDrivingBaseInfoActivity.class, 3000);
		assertTrue(text(R.id.tv_insurance_company).contains("平安保险"));
	}

	static void pickThirdParty(int index) {
		Host.click(R.id.tv_3rd_value);
		// The index is a position in the third-party liability dialog. Index 5 gives 500000 in the
		// order, index 3 is refused as too small and index 4 is accepted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void carInsuranceIsOrderedFromTheEarningsPage() {
		insuranceInfo();
		assertEquals("车主姓名：张三", text(R.id.tv_owner_info_name));
		assertEquals("车牌号码：京A12345", text(R.id.tv_car_id));
		pickThirdParty(5);
		Host.click(R.id.cb_water);
		Host.click(R.id.btn_join_now);
		Host.waitForScreen(InsuranceOrderActivity.class, 5000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_status).equals("等待报价")));
		assertTrue(text(R.id.tv_insurer_company).endsWith("平安保险"));
		assertTrue(text(R.id.tv_annual_safe_driving_mileage).endsWith("5000-10000公里"));
		// The new order is the last of user 1001's rows. Its order_id must match the number on the
		// order screen.
		List<JsonObject> orders = StubServer.state().rows("insuranceOrders", "1001");
		JsonObject order = orders.get(orders.size() - 1);
		assertEquals(text(R.id.tv_order_number), order.get("order_id").getAsString());
		assertEquals("杭州市", order.get("city").getAsString());
		assertEquals("中关村大街1号", order.get("receiver_address").getAsString());
		String items = order.get("items").toString();
		// The stored items must name the chosen third-party amount with its deductible, the water
		// coverage ticked above and the compulsory insurance.
		assertTrue(items, items.contains("第三者责任险(500000)(不计免赔)") && items.contains("涉水险") && items.contains("交强险"));
	}

	/** Fills the first screen and waits for the insurance screen with the owner's phone. */
	static void insuranceInfo() {
		fillBaseInfo();
		Host.click(R.id.rl_agree);
		Host.click(R.id.btn_next);
		Host.waitForScreen(SafeDrivingInsuranceInfoActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.et_mobile).equals("13800000001")));
	}

	/** The checkbox of the 不计免赔 row that shows the given coverage. */
	static CheckBox deductible(String name) {
		ListView rows = Host.view(R.id.lv_exception);
		// getChildAt sees only rows that are laid out, so the wanted row must be on screen. On a
		// miss, the error carries the whole screen text.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.item_exception_tv)).getText().toString())) {
				return rows.getChildAt(i).findViewById(R.id.item_exception_checkbox);
			}
		}
		throw new AssertionError("no 不计免赔 row " + name + ": " + Host.screenText());
	}

	@Test
	public void seatSetBackToNoneNoLongerCountsAsADeductible() {
		int before = StubServer.state().table("insuranceOrders").size();
		insuranceInfo();
		Host.click(R.id.tv_driver_seat_value);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Picks seat item 1, ticks the deductibles for three coverages, then sets the seat back to
		// item 0. The join button is then refused, and no new order row appears.
		for (String name : new String[] { "车辆损失险", "第三者责任险", "全车盗抢险" }) {
			deductible(name).performClick();
		}
		Host.click(R.id.tv_driver_seat_value);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.click(R.id.btn_join_now);
		Host.step();
		assertEquals("请勾选上不计免赔险", Host.toast());
		assertEquals(before, StubServer.state().table("insuranceOrders").size());
	}

	@Test
	public void deductibleRowsShowWhatIsSentAfterTheListIsRebuilt() {
		insuranceInfo();
		deductible("车辆损失险").performClick();
		// Unticking and reticking the damage coverage rebuilds the deductible list. Its row must
		// still show the earlier tick, and the order must carry it.
		Host.click(R.id.cb_damage);
		Host.click(R.id.cb_damage);
		assertTrue(deductible("车辆损失险").isChecked());
		Host.click(R.id.btn_join_now);
		Host.waitForScreen(InsuranceOrderActivity.class, 5000);
		List<JsonObject> orders = StubServer.state().rows("insuranceOrders", "1001");
		String items = orders.get(orders.size() - 1).get("items").toString();
		assertTrue(items, items.contains("车辆损失险(不计免赔)"));
	}

	@Test
	public void orderScreensRefuseWrongInput() {
		int before = StubServer.state().table("insuranceOrders").size();
		fillBaseInfo();
		// Errors are found one at a time, in the order the screen checks them: agreement, then
		// third-party amount, then at least two main coverages, then the mobile number.
		Host.click(R.id.btn_next);
		assertEquals("请勾选同意安全驾驶奖励协议", Host.toast());
		Host.click(R.id.rl_agree);
		Host.click(R.id.btn_next);
		Host.waitForScreen(SafeDrivingInsuranceInfoActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.et_mobile).equals("13800000001")));
		pickThirdParty(3);
		Host.click(R.id.btn_join_now);
		assertEquals("请选择大于30万的第三者责任险", Host.toast());
		pickThirdParty(4);
		Host.click(R.id.cb_damage);
		Host.click(R.id.btn_join_now);
		assertEquals("至少包含两个主险", Host.toast());
		Host.click(R.id.cb_damage);
		// A number beginning with 2 is refused as a mobile number.
		Host.type(R.id.et_mobile, "23800000001");
		Host.click(R.id.btn_join_now);
		assertTrue(Host.waitFor(5000, () -> "请输入正确的手机号码".equals(Host.toast())));
		assertTrue(Host.top() instanceof SafeDrivingInsuranceInfoActivity);
		// No stage of the form sent an order, so the order count is unchanged.
		assertEquals(before, StubServer.state().table("insuranceOrders").size());
	}

	@Test
	public void insuranceOrderAndItsPolicyAreShown() {
		CBClientJsApi page = page();
		// Order id 999 is not on the stub, so the screen opens but only toasts. The left title-bar
		// button goes back to the earnings page.
		page.carInsuranceInfo("999");
		Host.waitForScreen(InsuranceOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> "没有该订单".equals(Host.toast())));
		Host.click(R.id.common_titlebar_ly_left);
		page.carInsuranceInfo("201");
		Host.waitForScreen(InsuranceOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_status).equals("已出单")));
		assertEquals("实际支付：4280.00元", text(R.id.tv_disbursements));
		assertEquals("张三 13800000001", text(R.id.tv_order_consignee));
		Host.click(R.id.tv_insurance_detail);
		Host.waitForScreen(PolicyDetailActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_insurance_company).equals("平安保险")));
		assertEquals("车主姓名：张三", text(R.id.tv_owner_info_name));
		assertEquals("4280.00元", text(R.id.tv_total));
		String balance = text(R.id.tv_deductible).replace("元", "");
		// The amount paid is the 4280 total minus the balance shown as deducted, formatted to two
		// decimals. For example, a balance of 100.00 gives 4180.00元.
		assertEquals(StringUtils.formatFloat(String.valueOf(4280 - Float.parseFloat(balance)), 2) + "元", text(R.id.tv_disbursements));
		// screenText joins the screen's texts with " | ". The check therefore pins the order of
		// the coverage rows and their prices.
		assertTrue(Host.screenText(), Host.screenText().contains("第三者责任险(300000) | 1050.00元 | 商业险总价： | 3150.00元 | 交强险 | 950.00元"));
	}

	@Test
	public void policyPricesSentWithTheirUnitShowItOnce() {
		// Appends 元 to each price stored in order 201. The policy screen must still show each unit
		// only once, such as 1050.00元.
		for (JsonElement e : StubServer.state().row("insuranceOrders", "order_id", "201").getAsJsonArray("items")) {
			e.getAsJsonObject().addProperty("price", e.getAsJsonObject().get("price").getAsString() + "元");
		}
		page().carInsuranceInfo("201");
		Host.waitForScreen(InsuranceOrderActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_status).equals("已出单")));
		Host.click(R.id.tv_insurance_detail);
		Host.waitForScreen(PolicyDetailActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_insurance_company).equals("平安保险")));
		assertTrue(Host.screenText(), Host.screenText().contains("第三者责任险(300000) | 1050.00元 | 商业险总价： | 3150.00元 | 交强险 | 950.00元 | 车船税 | 180.00元 |"));
	}

	@Test
	public void insuranceRecordsOpenTheOrder() {
		Host.start(InsuranceRecordActivity.class);
		ListView list = Host.view(R.id.lv_order);
		assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() > 0));
		int row = 0;
		// Skips the rows whose ptype is not "2" to reach the first insurance order in the record
		// list.
		while (!"2".equals(((GiftsOrder.Order) list.getAdapter().getItem(row)).getPtype())) {
			row++;
		}
		assertTrue(Host.screenText().contains("平安保险车险 | 已出单"));
		tap(list, row);
		Host.waitForScreen(InsuranceOrderActivity.class, 3000);
		// The tapped record opens order 201, the insurance order the stub serves.
		assertTrue(Host.waitFor(5000, () -> text(R.id.tv_order_number).equals("201")));
	}
}
