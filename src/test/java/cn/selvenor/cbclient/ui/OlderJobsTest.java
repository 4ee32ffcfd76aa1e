/*
 * Robolectric tests of separate jobs on older screens, each driven through Host against the stub
 * server state. The jobs are the highway rescue list and dialing, saving a default insurer that
 * road help then reads, sharing an exchange result through shadowed WeChat and Weibo senders,
 * retrying a failed gift exchange, closing the UBI cover guide and toggling box alerts.
 * Host.outside gathers Intents meant for outside the app, and Handed.wechat and Handed.weibo hold
 * the share requests. The rowText and tap helpers build list rows from the adapter instead of
 * reading laid-out children.
 */
package cn.selvenor.cbclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Handed;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.roadhelp.RoadHelpActivity;
import cn.selvenor.cbclient.ui.activity.CheBaoSettingsActivity;
import cn.selvenor.cbclient.ui.activity.CoverActivity;
import cn.selvenor.cbclient.ui.activity.GiftExchangeActivity;
import cn.selvenor.cbclient.ui.activity.HighwayActivity;
import cn.selvenor.cbclient.ui.activity.InsuranceListActivity;
import cn.selvenor.cbclient.ui.activity.OrderActivity;
import cn.selvenor.cbclient.ui.activity.ShareActivity;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/** Older screens' own jobs: highway rescue list, default insurer, sharing a result, UBI guide, box alert switches. */
@RunWith(RobolectricTestRunner.class)
public class OlderJobsTest {

	@Before
	public void setUp() {
		Host.reset();
		// The outside-intent list is cleared so that the last entry read later belongs to this
		// test.
		Host.outside.clear();
		Host.signedIn();
	}

	private static String rowText(ListView l, int position, int id) {
		// A fresh row view is built from the adapter, so any position can be read whether or not
		// it is laid out.
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}

	private static void tap(ListView l, int position) {
		// The click uses a freshly built row and id 0, and Host.step then runs what the click
		// queued.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
		Host.step();
	}

	/** The server's highway rescue numbers replace the placeholders; a tap dials one. */
	@Test
	public void highwayRescueNumbersAreListedAndDialed() {
		Host.start(HighwayActivity.class);
		ListView l = Host.view(R.id.tel);
		// The expected count comes from the stub server's helpPhones table, so it is not fixed in
		// the test.
		int n = StubServer.state().table("helpPhones").size();
		// The test waits for both the count and a server name in row 0, which shows the
		// placeholders were replaced.
		assertTrue(Host.waitFor(5000, () -> l.getCount() == n && "北京高速救援".equals(rowText(l, 0, R.id.name))));
		assertEquals("96777", rowText(l, 2, R.id.number));
		tap(l, 2);
		// The dial intent is the last one sent outside the app.
		Intent call = Host.outside.get(Host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:96777", call.getData().toString());
	}

	/** A refused session lists no number to dial. */
	@Test
	public void refusedHighwayListDialsNothing() {
		// This token is refused by the stub server.
		App.rLogin.setToken("tok-gone");
		Host.start(HighwayActivity.class);
		ListView l = Host.view(R.id.tel);
		assertTrue(Host.waitFor(5000, () -> "非法登录".equals(Host.toast())));
		// The list stays empty after the refusal.
		assertEquals(0, l.getCount());
	}

	/** The chosen insurer is saved as the default and road help then offers it. */
	@Test
	public void chosenInsurerIsSavedAsDefault() {
		InsuranceListActivity screen = Host.start(InsuranceListActivity.class);
		ListView l = Host.view(R.id.insurance_list);
		assertTrue(Host.waitFor(5000, () -> l.getCount() == 3));
		// Position 1 is the insurer the test then expects, 平安保险.
		tap(l, 1);
		// The screen is already finishing at the tap, so the server save is awaited afterwards.
		assertTrue(screen.isFinishing());
		assertTrue(Host.waitFor(5000, () -> "平安保险".equals(StubServer.state().user("1001").get("insurer").getAsString())));
		Host.start(RoadHelpActivity.class);
		assertTrue(Host.waitFor(5000, () -> "平安保险".equals(((TextView) Host.view(R.id.tv_insurance_label)).getText().toString())));
	}

	/** After an exchange the result goes to a WeChat chat, the timeline and Weibo; the button opens the orders. */
	@Test
	@Config(shadows = { Handed.WeChat.class, Handed.Weibo.class })
	public void exchangeResultIsShared() {
		// The screen is opened with the extra "type" set to 1.
		ShareActivity screen = (ShareActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("type", 1));
		Host.click(R.id.tv_share_weixing);
		Host.click(R.id.tv_share_friend);
		// The two taps give two requests, the chat first and then the timeline.
		assertEquals(2, Handed.wechat.size());
		SendMessageToWX.Req chat = Handed.wechat.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertTrue(chat.message.description.startsWith("「开一天车，奖一天钱」"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, Handed.wechat.get(1).scene);
		Host.click(R.id.tv_share_sina);
		assertEquals(1, Handed.weibo.size());
		// The Weibo record is held as a Bundle, and the share text sits under "text".
		assertTrue(((Bundle) Handed.weibo.get(0)).getString("text").startsWith("「开一天车，奖一天钱」"));
		// onNewIntent is called by reflection with Weibo's error code 0, standing for the reply
		// Weibo sends back. That produces the success toast.
		ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ClassParameter.from(Intent.class, new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, 0)));
		assertEquals("分享成功", Host.toast());
		Host.click(R.id.btn_share);
		// The button must bring up OrderActivity within 3 seconds.
		Host.waitForScreen(OrderActivity.class, 3000);
	}

	/** Opened again (it is singleTask) before any Weibo share, the screen takes the new intent and stays. */
	@Test
	public void shareScreenOpenedAgainBeforeAWeiboShare() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("type", 1);
		ShareActivity screen = (ShareActivity) Host.start(open);
		// The same opening intent is delivered again, with no Weibo error code in it.
		ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ClassParameter.from(Intent.class, open));
		assertTrue(!screen.isFinishing());
	}

	/** A failed gift exchange leaves the confirm dialog ready to send again. */
	@Test
	public void failedGiftExchangeCanBeSentAgain() {
		// The signed-in user is given a receiving address before the exchange is submitted.
		App.rLogin.setRecvaddr("北京市海淀区中关村大街1号");
		Host.start(new Intent(RuntimeEnvironment.getApplication(), GiftExchangeActivity.class).putExtra("gift_name", "行车记录仪").putExtra("id", "7"));
		Host.click(R.id.btn_exchange_submit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_dialog_confirm).performClick();
		assertTrue(Host.waitFor(5000, () -> "提交礼品信息失败".equals(Host.toast())));
		// The second submit reuses the same dialog object. It must be showing, its confirm button
		// enabled and its message cleared.
		Host.click(R.id.btn_exchange_submit);
		assertTrue(confirm.isShowing() && confirm.findViewById(R.id.tv_dialog_confirm).isEnabled());
		assertEquals("", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
	}

	/** The guide over the UBI earnings closes on a tap and answers OK. */
	@Test
	public void coverGuideClosesOnATap() {
		CoverActivity cover = Host.start(CoverActivity.class);
		// Starting the cover screen sets App.coverShowed.
		assertTrue(App.coverShowed);
		// A single ACTION_DOWN at (10, 10) is enough to close the screen with RESULT_OK.
		cover.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(cover.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
	}

	/** The twelve box alerts are listed switched on; one is switched off and the settings saved. */
	@Test
	public void boxAlertSwitches() {
		Host.start(CheBaoSettingsActivity.class);
		ListView l = Host.view(R.id.list_setttings);
		assertEquals(12, l.getCount());
		CheckBox crash = (CheckBox) l.getAdapter().getView(2, null, l).findViewById(R.id.item_switch_box);
		assertTrue(crash.isChecked());
		crash.performClick();
		// The row is rebuilt from the adapter, so the check covers the adapter's data and not just
		// the clicked widget.
		assertTrue(!((CheckBox) l.getAdapter().getView(2, null, l).findViewById(R.id.item_switch_box)).isChecked());
		Host.click(R.id.common_titlebar_btn_right);
		// Tapping the title bar's right button saves the settings and shows the toast "保存".
		assertEquals("保存", Host.toast());
	}
}
