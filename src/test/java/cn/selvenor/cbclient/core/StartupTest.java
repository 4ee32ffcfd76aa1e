/*
 * Robolectric tests of the app's start: the first-run guide, resuming a saved login, the polling
 * service's forced relogin, and optional, forced and failed update checks. Host plays the system:
 * it launches the LAUNCHER activity, follows started screens and collects intents for other apps.
 * StubServer's state is edited in place before or during a test to make the server answer as the
 * case needs. Each test begins with Host.reset(), so the server seed, screen stack, saved
 * preferences pointer and recorded intents start fresh. The helpers launch, updateDialog, logIn
 * and offer are shared steps that tests chain.
 */
package cn.selvenor.cbclient.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateBySelectActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.polltimer.PollingService;
import cn.selvenor.cbclient.core.update.DownloadFileService;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * This is the preferences key under which the app saves the login token; an empty string means
	 * no saved login.
	 */
	private static final String TOKEN = SharedPreferencesUtil.SHARD_KEY_TOKEN;

	@Before
	public void setUp() {
		Host.reset();
		App.rLogin = null;
		SharedPreferencesUtil.context = null;
	}

	/** Starts the app from the launcher and waits until the splash has handed over (or closed). */
	static Activity launch() {
		Activity splash = Host.launch();
		// The condition also holds when the stack is empty (top() gives null), so a splash that
		// closes without opening anything still ends the wait.
		assertTrue(Host.waitFor(10000, () -> Host.top() != splash));
		return Host.top();
	}

	/** Starts the app and waits for the update dialog. */
	static Dialog updateDialog() {
		Host.launch();
		// The test looks for any showing dialog, since the update dialog is expected to appear
		// over the splash before anything else opens.
		assertTrue(Host.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		// The step runs the looper and processes screens that the tap finished or started, so the
		// caller sees the resulting front screen.
		Host.step();
	}

	/** The guide has been seen (what its buttons write), then a login through the login screen. */
	static void logIn(String account) {
		RuntimeEnvironment.getApplication().getSharedPreferences("lastinfo", Context.MODE_PRIVATE).edit().putString("firststatus", "false").commit();
		Host.start(LoginByMailActivity.class);
		Host.type(R.id.et_mail_username, account);
		// "abc12345" has letters and digits in 8 characters, so it satisfies
		// StringUtils.isPwdMatchRule.
		Host.type(R.id.et_mail_pwd, "abc12345");
		Host.click(R.id.btn_login_mail);
		// Either screen ends the wait, because which one follows the login depends on the account
		// used.
		assertTrue(Host.waitFor(5000, () -> Host.top() instanceof MainFragmentActivity || Host.top() instanceof ActivateBySelectActivity));
	}

	static void offer(String version, String type) {
		// This edits the server's version record in place. The tests use type "1" for an optional
		// update and "0" for a forced one.
		JsonObject v = StubServer.state().db.getAsJsonObject("version");
		v.addProperty("version", version);
		v.addProperty("type", type);
	}

	/**
	 * The search is depth-first in child order; it returns the first Button found, or null when
	 * the tree has none.
	 */
	static Button button(View v) {
		if (v instanceof Button) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheLoginScreen() {
		Activity guide = launch();
		assertTrue(guide instanceof NavigationActivity);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		// This taps the first Button in the guide's view tree, with no id needed.
		button(guide.getWindow().getDecorView()).performClick();
		Host.waitForScreen(LoginByMailActivity.class, 2000);

		// A second launch skips the guide and goes straight to login, so the first visit is
		// remembered.
		assertTrue(launch() instanceof LoginByMailActivity);
	}

	@Test
	public void backOnTheSplashClosesTheAppForGood() {
		Activity splash = Host.launch();
		splash.onBackPressed();
		Host.step();
		// A condition that is always false makes waitFor run its full 5 s of looper steps, so any
		// delayed hand-over would show up in top().
		Host.waitFor(5000, () -> false);
		assertNull(Host.top());
	}

	@Test
	public void savedLoginGoesHomeUntilThePasswordIsChangedElsewhere() {
		logIn("zhangsan@carbox.example");
		// The server issued this token at login; the app must have saved exactly it.
		String token = StubServer.state().user("1001").get("token").getAsString();
		assertEquals(token, SharedPreferencesUtil.getSharedPreference(TOKEN, ""));

		assertTrue(launch() instanceof MainFragmentActivity);
		assertEquals(token, App.rLogin.getToken());
		// The server's token is unchanged after relaunch, so the saved login was resumed rather
		// than a new one issued.
		assertEquals(token, StubServer.state().user("1001").get("token").getAsString());

		StubServer.state().user("1001").addProperty("password", "new12345");
		// Changing the password and blanking the token on the server mimics a password change on
		// another device.
		StubServer.state().user("1001").addProperty("token", "");
		assertTrue(launch() instanceof LoginByMailActivity);
		assertTrue(Host.waitFor(5000, () -> "账号或密码输入有误".equals(Host.toast())));
		assertEquals("", SharedPreferencesUtil.getSharedPreference(TOKEN, ""));
	}

	@Test
	public void savedLoginOfABoxNotActivatedIsDroppedAtStart() {
		logIn("lisi@carbox.example");
		String token = StubServer.state().user("1002").get("token").getAsString();
		assertEquals(token, SharedPreferencesUtil.getSharedPreference(TOKEN, ""));

		assertTrue(launch() instanceof LoginByMailActivity);
		assertEquals("", SharedPreferencesUtil.getSharedPreference(TOKEN, ""));
		// The one-second wait checks that no screen opens later over the login screen.
		Host.waitFor(1000, () -> false);
		assertTrue(Host.top() instanceof LoginByMailActivity);
		// The server's token for 1002 is left as is; only the saved copy was cleared.
		assertEquals(token, StubServer.state().user("1002").get("token").getAsString());
	}

	@Test
	public void pollingServiceForcesReloginWhenTheServerDropsTheToken() {
		logIn("zhangsan@carbox.example");
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Logging in is expected to schedule an alarm. Its PendingIntent carries the service
		// intent, which the test then runs by hand.
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), poll.getComponent().getClassName());

		StubServer.state().user("1001").addProperty("token", "");
		// startCommand(0, 1) passes flags 0 and start id 1, as one delivery of the alarm's intent
		// would.
		Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
		LoginByMailActivity login = Host.waitForScreen(LoginByMailActivity.class, 5000);
		assertTrue(login.getIntent().getBooleanExtra("relogin", false));
		assertEquals("", SharedPreferencesUtil.getSharedPreference(TOKEN, ""));
		// No scheduled alarm remains, so polling stopped after the forced logout.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您的登录已失效，请重新登录。（点击关闭）",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_warning)).getText().toString());
	}

	@Test
	public void optionalUpdateCanBePutOffOrFetchedByTheDownloadService() throws Exception {
		offer("2.0", "1");
		Dialog d = updateDialog();
		assertEquals("检测到有较新版本, 请点击更新安装?", ((TextView) d.findViewById(R.id.tv_dialog)).getText().toString());
		tap(d, R.id.tv_dialog_cancel);
		// Putting off the optional update lets start-up continue to the guide.
		Host.waitForScreen(NavigationActivity.class, 5000);

		tap(updateDialog(), R.id.tv_dialog_updata);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
		assertEquals("开始下载......", Host.toast());
		Host.waitForScreen(NavigationActivity.class, 5000);
		// This snapshots the count of outside intents so that a new one, sent after the download,
		// can be detected.
		int opened = Host.outside.size();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = net.getActiveNetworkInfo();
		// With no active network, NetUtil.isNetworkAvailable takes its null-info branch and
		// returns false; the service is expected to stop itself and toast.
		shadowOf(net).setActiveNetworkInfo(null);
		assertTrue(shadowOf(Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1).get()).isStoppedBySelf());
		assertEquals("请检查网络是否正确", Host.toast());
		// Restoring the saved network lets the second service run download the file.
		shadowOf(net).setActiveNetworkInfo(connected);
		Robolectric.buildService(DownloadFileService.class, service).create().startCommand(0, 1);
		File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "updateapksamples.apk");
		// A new outside intent appears once the download has finished and handed off the file.
		assertTrue(Host.waitFor(5000, () -> Host.outside.size() > opened));
		assertEquals("stand-in APK 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void forcedUpdateClosesTheAppOnCancelAndDownloadsOnConfirm() throws Exception {
		offer("2.0", "0");
		Dialog d = updateDialog();
		Activity splash = Host.top();
		tap(d, R.id.tv_dialog_cancel);
		// Cancelling a forced update must finish the splash at once, and after 4 s no screen may
		// remain.
		assertTrue(splash.isFinishing());
		Host.waitFor(4000, () -> false);
		assertNull(Host.top());

		tap(updateDialog(), R.id.tv_dialog_updata);
		File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "updateapksamples.apk");
		assertTrue(Host.waitFor(5000, () -> Host.top() == null));
		assertEquals("stand-in APK 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(Uri.fromFile(apk), Host.outside.get(Host.outside.size() - 1).getData());
		assertEquals("application/vnd.android.package-archive", Host.outside.get(Host.outside.size() - 1).getType());
	}

	@Test
	public void failedUpdateCheckOnlyLetsTheAppClose() {
		// Removing the version record makes the update check fail, which is expected to raise a
		// dialog instead of the update prompt.
		StubServer.state().db.remove("version");
		Activity splash = Host.launch();
		assertTrue(Host.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Host.waitFor(4000, () -> false);
		// After 4 s the splash is still in front, so a failed check hands over to no other screen.
		assertTrue(Host.top() == splash);
		// Confirming the network dialog is the only way forward, and it finishes the splash.
		tap(ShadowDialog.getLatestDialog(), R.id.tv_net_confirm);
		assertTrue(splash.isFinishing());
	}
}
