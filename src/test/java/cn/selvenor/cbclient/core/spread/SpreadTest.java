/*
 * Drives the promotion screens of the Android client under Robolectric against a stub server, from
 * the home side menu through earnings and the referral code with its sharing to withdrawal
 * requests. Each test starts with Host.reset and Host.signedIn, then reaches the promotion screen
 * through openMySpread. It checks both what the screens show and the rows the stub server holds
 * for user 1001. Some tests change stub rows or the session token part way through, so the order
 * of steps matters: each change must come before the load it is meant to affect.
 */
package cn.selvenor.cbclient.core.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Handed;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.spread.activity.MyCbCodeActivity;
import cn.selvenor.cbclient.core.spread.activity.MySpreadActivity;
import cn.selvenor.cbclient.core.spread.activity.SpreadIncomeActivity;
import cn.selvenor.cbclient.core.spread.activity.WithdrawActivity;
import cn.selvenor.cbclient.core.spread.activity.WithdrawDetailActivity;

import com.google.gson.JsonObject;

import java.util.List;

import lib.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Handed.Share is installed as a shadow, and the sharing test reads what it recorded from
 * Handed.shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Handed.Share.class)
public class SpreadTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	/** Home, side menu item 0 (my promotion), once the home data has come. */
	private static void openMySpread() {
		Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		// The menu is tapped only once its adapter is set, which the test takes as the sign that
		// the home data has come.
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		menu.performItemClick(null, 0, 0);
		Host.waitForScreen(MySpreadActivity.class, 3000);
	}

	private static List<JsonObject> withdrawals() {
		// The tests read these rows both by index and by count.
		return StubServer.state().rows("withdrawals", "1001");
	}

	@Test
	public void earningsAndMyCodeShared() {
		openMySpread();
		// 230.00 is the earnings figure on the promotion screen, while the income tests check a
		// withdrawable figure of 130.00.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("230.00元")));
		Host.click(R.id.tv_my_chebao_code);
		Host.waitForScreen(MyCbCodeActivity.class, 3000);
		// The code sits on the line after its label, so the expected screen text has a newline
		// between them.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("您的宝码\nCB1001")));
		Host.click(R.id.btn_share);
		// The share choice is a dialog, so the tap goes through Robolectric's latest dialog rather
		// than Host.click.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
		assertEquals(1, Handed.shares.size());
		String share = Handed.shares.get(0);
		// Passing share as the message prints the recorded text if any of the three checks fails.
		assertTrue(share, share.startsWith("Wechat: ") && share.contains("使用我的宝码CB1001") && share.contains("Apply/apply?code=CB1001"));
		assertEquals("分享宝码成功", Host.toast());
	}

	/** Income list -> withdraw the whole withdrawable amount -> detail; the list then shows it as applied. */
	@Test
	public void withdrawalIsAppliedAndListed() {
		openMySpread();
		Host.click(R.id.tv_spread_detail);
		Host.waitForScreen(SpreadIncomeActivity.class, 3000);
		// 130.00 is at least the 100 the list requires, so the withdraw button opens the form
		// instead of showing a toast.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("未提现\n130.00")));
		Host.click(R.id.btn_commit_withdraw);
		Host.waitForScreen(WithdrawActivity.class, 3000);
		assertTrue(Host.screenText().contains("130.00元"));
		Host.type(R.id.et_withdraw_name, "张三");
		Host.type(R.id.et_withdraw_zfb_account, "zhangsan@alipay.example");
		Host.click(R.id.btn_commit_apply);
		Host.waitForScreen(WithdrawDetailActivity.class, 5000);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("张三 zhangsan@alipay.example")));
		assertTrue(Host.screenText().contains("提现申请已提交"));
		// One withdrawal for this user is already stored, as withdrawalRules counts 1 after a
		// refused request, so the one just made is at index 1. It is stored as 130.0 although
		// shown as 130.00.
		JsonObject w = withdrawals().get(1);
		assertEquals("130.0", w.get("amount").getAsString());
		assertEquals("1", w.get("status").getAsString());

		Host.click(R.id.btn_finish);
		Host.waitForScreen(SpreadIncomeActivity.class, 3000);
		// Going back must reload the list: the withdrawable figure drops from 130.00 to 0.00 and a
		// row marked as applied appears.
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("未提现\n0.00") && Host.screenText().contains("已申请")));
		ListView rows = ((PullToRefreshListView) Host.view(R.id.pull_spread_income)).getRefreshableView();
		rows.performItemClick(null, 1, 0); // the list's first row: positions count the pull header
		Host.step();
		Host.waitForScreen(WithdrawDetailActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("130.00元")));
	}

	/** Under 100 withdrawable is refused by the list; name and account are required; a server refusal is shown. */
	@Test
	public void withdrawalRules() {
		// Removing the first promotion row brings the withdrawable figure from 130.00 to 30.00,
		// under the 100 limit, so the list refuses with a toast and stays on top.
		StubServer.state().table("promotions").remove(0);
		openMySpread();
		Host.click(R.id.tv_spread_detail);
		Host.waitForScreen(SpreadIncomeActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("未提现\n30.00")));
		Host.click(R.id.btn_commit_withdraw);
		assertEquals("您的可提现金额少于100", Host.toast());
		assertTrue(Host.top() instanceof SpreadIncomeActivity);

		// The row is edited after the list has loaded, so a pull refresh is needed before the
		// screen shows the new figure of 180.00.
		StubServer.state().table("promotions").get(0).getAsJsonObject().addProperty("amount", 200);
		((PullToRefreshListView) Host.view(R.id.pull_spread_income)).doPullRefreshing(false);
		assertTrue(Host.waitFor(5000, () -> Host.screenText().contains("未提现\n180.00")));
		Host.click(R.id.btn_commit_withdraw);
		Host.waitForScreen(WithdrawActivity.class, 3000);
		Host.click(R.id.btn_commit_apply);
		assertEquals("请输入提现人姓名", Host.toast());
		Host.type(R.id.et_withdraw_name, "张三");
		Host.click(R.id.btn_commit_apply);
		assertEquals("请输入支付宝账号", Host.toast());
		// The amount is lowered only after the form has opened, so the list's own check has
		// already passed and the refusal comes from the apply request. No withdrawal row is added,
		// as the count of 1 shows.
		StubServer.state().table("promotions").get(0).getAsJsonObject().addProperty("amount", 50);
		Host.type(R.id.et_withdraw_zfb_account, "zhangsan@alipay.example");
		Host.click(R.id.btn_commit_apply);
		assertTrue(Host.waitFor(5000, () -> "可提现金额不足".equals(Host.toast())));
		assertTrue(Host.top() instanceof WithdrawActivity);
		assertEquals(1, withdrawals().size());
	}

	/** A tap on withdraw while the withdrawable amount is unknown (its load was refused) leaves the list open. */
	@Test
	public void withdrawBeforeTheAmountIsKnown() {
		openMySpread();
		// The token is changed after the home screen has loaded, so only the income list's load is
		// refused.
		App.rLogin.setToken("tok-gone");
		Host.click(R.id.tv_spread_detail);
		Host.waitForScreen(SpreadIncomeActivity.class, 3000);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		// With the amount never loaded, the withdraw tap must neither open the form nor close the
		// list.
		Host.click(R.id.btn_commit_withdraw);
		assertTrue(Host.top() instanceof SpreadIncomeActivity);
	}
}
