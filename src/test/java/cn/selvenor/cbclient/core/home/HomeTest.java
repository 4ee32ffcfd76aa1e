/*
 * Robolectric tests of the home screen for signed-in user 1001: the dashboard figures, the side
 * menu targets, the clickable areas, the info pages whose addresses come from the server, a
 * refused token, and the bottom tabs. setUp sets the session and user id before any screen starts
 * because the home screen reads them when it starts. started() captures the intent a click would
 * launch without running that screen, while other checks follow the real screen through
 * Host.waitForScreen. get() fetches the named pages over HTTP to prove the server answers with
 * HTML for them.
 */
package cn.selvenor.cbclient.core.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.exchange.activity.ExchangeCenterActivity;
import cn.selvenor.cbclient.core.huanxin.ChatActivity;
import cn.selvenor.cbclient.core.profit.activity.DriveLevelActivity;
import cn.selvenor.cbclient.core.profit.activity.GreenDriveAwardListActivity;
import cn.selvenor.cbclient.core.profit.activity.IncomeDetailXActivity;
import cn.selvenor.cbclient.core.roadhelp.RoadHelpActivity;
import cn.selvenor.cbclient.core.setting.activity.AboutCbActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;
import cn.selvenor.cbclient.core.spread.activity.MySpreadActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen: dashboard, side menu, info pages, community tab, tab switching. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
		App.rLogin.setUserId("1001");
	}

	private static String text(int id) {
		return ((TextView) Host.view(id)).getText().toString();
	}

	/** Opens the home screen and waits for its data. */
	private static MainFragmentActivity home() {
		MainFragmentActivity home = Host.start(MainFragmentActivity.class);
		// tvName becomes non-null only after the home data reply arrives;
		// homeFailsWhenTheServerRefusesTheToken shows it stays null when the request fails.
		assertTrue(Host.waitFor(5000, () -> home.tvName != null));
		return home;
	}

	/** Clicks the view and returns the screen that it asks for, without opening it. */
	private static Intent started(View v) {
		v.performClick();
		// Robolectric records started activities instead of launching them. getNextStartedActivity
		// removes and returns the oldest unread one, or null when the click started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Fails unless the status is 200 and the content type is HTML.
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/html"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter, meaning the start of input, makes Scanner return the whole body as
			// one token. An empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void dashboardShowsTheStoredDataAndFillsTheSideMenu() {
		MainFragmentActivity home = home();
		// yesterday: 3.20 + 1.50 + 2.00; all incomes; the collected reward; yesterday's two trips
		assertEquals("6.70", text(R.id.tv_yesterday_income));
		assertEquals("28.70", text(R.id.tv_total_income));
		assertEquals("10.00", text(R.id.tv_green_income));
		assertEquals("4.0", text(R.id.tv_drive_level));
		assertEquals(4f, ((RatingBar) Host.view(R.id.rating_main_drivelevel)).getRating(), 0.01);
		assertEquals("41.00", text(R.id.tv_drive_mile));
		assertEquals("1", text(R.id.tv_drive_time));
		assertEquals("30", text(R.id.tv_drive_time_min));
		assertEquals("23.31", text(R.id.tv_drive_cost));
		assertEquals(View.GONE, Host.view(R.id.ll_safe_mile).getVisibility());
		assertEquals("张三", text(R.id.tv_username));
		assertEquals("非UBI", text(R.id.tv_usertype));
		assertEquals("京A12345", text(R.id.tv_user_number));
		// The head image address ends with the user id, 1001.
		assertEquals("https://appserver.example/server/upload/head/1001.png", home.headUrl);
		// the avatar is the server's 1x1 image
		assertTrue(Host.waitFor(5000, () -> ((BitmapDrawable) home.imaHead.getDrawable()).getBitmap().getWidth() == 1));

		// the side menu's items open their screens
		ListView menu = Host.view(R.id.slide_memu_list);
		// The loop opens each of the 8 items in order and returns to home before the next one.
		// Items 4 and 7 both open the web screen and differ only in the url extra.
		assertEquals(8, menu.getAdapter().getCount());
		Class<?>[] screens = { MySpreadActivity.class, ExchangeCenterActivity.class, RoadHelpActivity.class,
				ChatActivity.class, WebviewActivity.class, MineSettingActivity.class, AboutCbActivity.class,
				WebviewActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// A null view is passed because the menu's listener acts on the position alone.
			menu.performItemClick(null, i, i);
			Activity a = Host.waitForScreen(screens[i].asSubclass(Activity.class), 5000);
			if (i == 4 || i == 7) {
				assertEquals(i == 4 ? "http://www.carservice.example/Public/bootstrap/notice.html"
						: "http://www.carservice.example/Public/bootstrap/play.html", a.getIntent().getStringExtra("url"));
			}
			Host.settle(); // the screen's first reply lands before the user leaves it
			a.finish();
			// Waiting for home to be on top again means the next click reaches home's menu.
			Host.waitForScreen(MainFragmentActivity.class, 5000);
		}
	}

	@Test
	public void dashboardClicksReachTheirCases() {
		home();
		for (int id : new int[] { R.id.img_circle, R.id.ll_yesterday_income, R.id.ll_total_income, R.id.ll_green_income }) {
			Intent i = started(Host.view(id));
			assertEquals(IncomeDetailXActivity.class.getName(), i.getComponent().getClassName());
			// The circle and yesterday's income both give index 0, total income gives 1 and green
			// income gives 2.
			assertEquals(id == R.id.ll_total_income ? "1" : id == R.id.ll_green_income ? "2" : "0", i.getStringExtra("index"));
		}
		assertEquals(DriveLevelActivity.class.getName(), started(Host.view(R.id.rl_drive_level)).getComponent().getClassName());
		// img_question: infoPagesOpenWhatTheirCallersNameFromTheServer
	}

	@Test
	public void homeFailsWhenTheServerRefusesTheToken() {
		// The server does not accept this token, so the data request fails: a toast appears, the
		// figure keeps its 0.00 default and tvName is never set.
		App.rLogin.setToken("tok-gone");
		MainFragmentActivity home = Host.start(MainFragmentActivity.class);
		assertTrue(Host.waitFor(5000, () -> ShadowToast.showedToast("数据请求失败")));
		assertEquals("0.00", text(R.id.tv_yesterday_income));
		assertEquals(null, home.tvName);
	}

	@Test
	public void infoPagesOpenWhatTheirCallersNameFromTheServer() throws Exception {
		MainFragmentActivity home = home();
		// The question icon and the header are followed into the web screen. The other callers
		// below are only checked through the intent they would start.
		Host.click(R.id.img_question);
		WebviewActivity web = Host.waitForScreen(WebviewActivity.class, 5000);
		assertEquals("收益规则", text(R.id.common_titlebar_tv_center));
		String url = shadowOf((WebView) Host.view(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://www.vendor.example/Public/bootstrap/profitRule.html", url);
		assertTrue(get(url).contains("profitRule.html"));
		web.finish();
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		Host.click(R.id.rl_head_top);
		Host.waitForScreen(WebviewActivity.class, 5000);
		assertEquals("用户类型介绍", text(R.id.common_titlebar_tv_center));
		assertEquals("http://www.carservice.example/Public/bootstrap/type.html",
				shadowOf((WebView) Host.view(R.id.webView)).getLastLoadedUrl());

		// the other callers
		Host.start(DriveLevelActivity.class);
		assertEquals("http://www.vendor.example/Public/bootstrap/instruction.html", started(Host.view(R.id.iv_question)).getStringExtra("url"));
		Host.start(GreenDriveAwardListActivity.class);
		assertEquals("http://www.carservice.example/Public/bootstrap/reason.html", started(Host.view(R.id.tv_award_fail)).getStringExtra("url"));
		// Index 2 opens the detail screen on the green income case, the same value the green
		// income area sends on the dashboard.
		Host.start(new Intent(home, IncomeDetailXActivity.class).putExtra("index", "2"));
		assertEquals("http://www.carapp.example/Public/bootstrap/profit.html",
				started(Host.view(R.id.tv_green_drive_award_rule)).getStringExtra("url"));
		Host.start(ExchangeCenterActivity.class);
		assertEquals("http://www.vendor.example/Public/bootstrap/exchange.html",
				started(Host.view(R.id.common_titlebar_ly_right)).getStringExtra("url"));
		Host.start(MySpreadActivity.class);
		assertEquals("http://www.site.example/Public/bootstrap/detail.html",
				started(Host.view(R.id.common_titlebar_ly_right)).getStringExtra("url"));
		Host.start(AboutCbActivity.class);
		((ListView) Host.view(R.id.lv_about_cb)).performItemClick(null, 0, 0);
		url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
		assertEquals("http://www.carservice.example", url);
		assertTrue(get(url).contains("stand-in"));
	}

	@Test
	public void communityTabAndTabSwitchingKeepEachTabsState() throws Exception {
		home();
		ViewGroup tabs = Host.view(R.id.viewpage_main);
		View main = tabs.getChildAt(0);
		TextView yesterday = Host.view(R.id.tv_yesterday_income);
		// The tabs' views are children of viewpage_main: main is child 0, the community tab
		// becomes child 1 and the ly_2 tab child 2.
		Host.click(R.id.common_foot_menu_ubi_ly_4);
		View community = tabs.getChildAt(1);
		WebView web = community.findViewById(R.id.webView);
		assertEquals("http://club.carbox.example", shadowOf(web).getLastLoadedUrl());
		assertEquals("社区", ((TextView) community.findViewById(R.id.common_titlebar_tv_center)).getText().toString());
		assertTrue(get("http://club.carbox.example").contains("stand-in"));
		assertEquals(View.GONE, main.getVisibility());
		Host.click(R.id.common_foot_menu_ubi_ly_2);
		Host.click(R.id.common_foot_menu_ubi_ly_1);
		// each tab is made once, then hidden and shown with what it holds
		assertEquals(3, tabs.getChildCount());
		assertEquals(View.VISIBLE, main.getVisibility());
		assertEquals(View.GONE, community.getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(2).getVisibility());
		assertSame(yesterday, Host.view(R.id.tv_yesterday_income));
		assertEquals("6.70", yesterday.getText().toString());
		Host.click(R.id.common_foot_menu_ubi_ly_4);
		assertEquals(3, tabs.getChildCount());
		assertEquals(View.VISIBLE, community.getVisibility());
		assertEquals(View.GONE, main.getVisibility());
	}
}
