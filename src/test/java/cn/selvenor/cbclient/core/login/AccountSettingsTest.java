/*
 * Robolectric tests for logout and password change, starting from a real password login. setUp
 * logs in, opens the side menu with the home title bar's left button and taps the 设置 row by its
 * text, so every test begins on MineSettingActivity. Results are checked on the server (token,
 * password) and in SharedPreferences, not only on screen.
 */
package cn.selvenor.cbclient.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.ActivateTest;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.setting.activity.ChangePsdActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	/** 张三 logs in and opens 设置 from the home side menu. */
	@Before
	public void setUp() {
		Host.reset();
		Host.start(LoginByMailActivity.class);
		LoginTest.login("zhangsan@carbox.example", "abc12345");
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		// The lookup is limited to the home title bar because common_titlebar_ly_left is an id
		// shared by many layouts.
		Host.view(R.id.title_main_y).findViewById(R.id.common_titlebar_ly_left).performClick();
		ActivateTest.tapRow(R.id.slide_memu_list, "设置");
		Host.waitForScreen(MineSettingActivity.class, 2000);
	}

	@Test
	public void logoutDropsTheTokenAndTheSavedLoginAndReturnsToLogin() {
		Host.click(R.id.btn_login_out);
		// The logout confirmation is a view inside the most recent dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_logout).performClick();
		// back on home, whose restart sends the user to the login screen
		Activity login = Host.waitForScreen(LoginByMailActivity.class, 5000);
		assertEquals("", LoginTest.token("1001"));
		// The default "x" is not returned, so the token was saved as empty rather than removed.
		// Likewise false instead of the default true shows the login status was stored as false.
		assertEquals("", SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_TOKEN, "x"));
		assertFalse(SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS, true));
		// The condition is never true, so this always waits the full 500 ms, letting pending work
		// run before checking that login is still on top.
		Host.waitFor(500, () -> false);
		assertTrue(Host.top() == login);
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() {
		// A successful change returns to the login screen; the old password is then refused and
		// only the new one reaches home.
		ActivateTest.tapRow(R.id.list_setttings, "修改密码");
		Host.waitForScreen(ChangePsdActivity.class, 2000);
		Host.type(R.id.et_old_passwd, "abc12345");
		Host.type(R.id.et_new_passwd, "xyz98765");
		Host.type(R.id.et_new_passwd_two, "xyz98765");
		Host.click(R.id.btn_set_passwd);
		Host.waitForScreen(LoginByMailActivity.class, 5000);
		assertEquals("修改密码成功", Host.toast());

		LoginTest.login("zhangsan@carbox.example", "abc12345");
		assertTrue(Host.waitFor(5000, () -> "账号或密码输入有误".equals(Host.toast())));
		LoginTest.login("zhangsan@carbox.example", "xyz98765");
		Host.waitForScreen(MainFragmentActivity.class, 5000);
	}

	@Test
	public void changePasswordRulesAndAWrongOldPasswordAreRefused() {
		ActivateTest.tapRow(R.id.list_setttings, "修改密码");
		Activity screen = Host.waitForScreen(ChangePsdActivity.class, 2000);
		Host.type(R.id.et_old_passwd, "abc12345");
		Host.type(R.id.et_new_passwd, "xyz98765");
		Host.type(R.id.et_new_passwd_two, "xyz98766");
		// The mismatch and same-as-old checks are made on the screen, so their toasts are there at
		// once without waiting.
		Host.click(R.id.btn_set_passwd);
		assertEquals("新密码与确认密码不一致", Host.toast());
		Host.type(R.id.et_new_passwd, "abc12345");
		Host.type(R.id.et_new_passwd_two, "abc12345");
		Host.click(R.id.btn_set_passwd);
		assertEquals("新密码与旧密码一致，建议不一样", Host.toast());

		// A wrong old password passes the screen's checks and is refused by the server: the screen
		// stays and the stored password is unchanged.
		Host.type(R.id.et_old_passwd, "abc00000");
		Host.type(R.id.et_new_passwd, "xyz98765");
		Host.type(R.id.et_new_passwd_two, "xyz98765");
		Host.click(R.id.btn_set_passwd);
		assertTrue(Host.waitFor(5000, () -> "原密码错误".equals(Host.toast())));
		assertTrue(Host.top() == screen);
		assertEquals("abc12345", StubServer.state().user("1001").get("password").getAsString());
	}
}
