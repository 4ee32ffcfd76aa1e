/*
 * Robolectric tests for the login flows: password login, automatic login from the saved login, SMS
 * code login, password reset by SMS, and the call to customer service. login, token and
 * requestCode are package-static and are reused by AccountSettingsTest. SMS codes are read from
 * StubServer's store, so a test types exactly the code the server will accept.
 */
package cn.selvenor.cbclient.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateContactCustomer;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.ForgetByPhoneActivity;
import cn.selvenor.cbclient.core.login.activity.ForgetByResetActivity;
import cn.selvenor.cbclient.core.login.activity.ForgetBySucceedActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByPhoneActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/** Types account and password on the login screen and taps 登录. */
	static void login(String account, String pwd) {
		// Does not wait; callers wait for the next screen or a toast.
		Host.type(R.id.et_mail_username, account);
		Host.type(R.id.et_mail_pwd, pwd);
		Host.click(R.id.btn_login_mail);
	}

	static String token(String user) {
		return StubServer.state().user(user).get("token").getAsString();
	}

	/** Asks for a code on the screen and waits until the server has stored it. */
	static String requestCode(int button, String phone) {
		Host.click(button);
		// The code exists only after the request reaches the server; the wait asserts it is there,
		// so the return is not null.
		assertTrue(Host.waitFor(5000, () -> StubServer.state().smsCode(phone) != null));
		return StubServer.state().smsCode(phone);
	}

	@Test
	public void passwordLoginOpensHomeAndTheSavedLoginLogsInByItself() {
		Host.start(LoginByMailActivity.class);
		login("zhangsan@carbox.example", "abc12345");
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		String first = token("1001");
		assertEquals(first, App.rLogin.getToken());

		// Starting the login screen again logs in from the saved login. The server issues a new
		// token and the app keeps that new one.
		Host.start(LoginByMailActivity.class);
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		assertNotEquals(first, token("1001"));
		assertEquals(token("1001"), App.rLogin.getToken());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		LoginByMailActivity screen = Host.start(LoginByMailActivity.class);
		// Empty fields are refused by the screen at once. A wrong password is refused by the
		// server, which leaves the seeded token tok-1001 untouched.
		login("zhangsan@carbox.example", "");
		assertEquals("密码不能为空", Host.toast());
		login("", "abc12345");
		assertEquals("手机/邮箱不能为空", Host.toast());
		login("zhangsan@carbox.example", "wrong999");
		assertTrue(Host.waitFor(5000, () -> "账号或密码输入有误".equals(Host.toast())));
		assertEquals("tok-1001", token("1001"));
		assertTrue(Host.top() == screen);
	}

	@Test
	public void smsCodeStoredForThePhoneLogsIn() {
		Host.start(LoginByMailActivity.class);
		Host.click(R.id.tv_login_phone);
		Host.waitForScreen(LoginByPhoneActivity.class, 2000);
		Host.type(R.id.et_login_phone, "13800000001");
		String code = requestCode(R.id.btn_login_getcode, "13800000001");
		Host.type(R.id.et_login_code, code);
		Host.click(R.id.btn_login_phone);
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		assertEquals(token("1001"), App.rLogin.getToken());
	}

	@Test
	public void smsLoginRefusesBadPhoneAndWrongCodeAndDropsTheCodeAfterTheCountdown() {
		LoginByPhoneActivity screen = Host.start(LoginByPhoneActivity.class);
		// Seven digits are refused before any request, so the sms table stays empty.
		Host.type(R.id.et_login_phone, "1380000");
		Host.click(R.id.btn_login_getcode);
		assertEquals("手机号不合法,请重新输入", Host.toast());
		assertEquals(0, StubServer.state().table("sms").size());
		Host.settle(); // the refusal's reset asks the server to drop the code of the number typed next

		Host.type(R.id.et_login_phone, "13800000002");
		String code = requestCode(R.id.btn_login_getcode, "13800000002");
		assertTrue(Host.waitFor(5000, () -> Host.<TextView>view(R.id.btn_login_getcode).getText().toString().endsWith("秒后再重新获取")));
		// Picks a code that surely differs from the real one.
		Host.type(R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
		Host.click(R.id.btn_login_phone);
		assertTrue(Host.waitFor(5000, () -> "账号或密码输入有误".equals(Host.toast())));
		assertTrue(Host.top() == screen);

		// Each poll moves the main looper on one second so the countdown runs. When the countdown
		// ends, the app has the server drop the code and the button text is reset.
		assertTrue(Host.waitFor(5000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return StubServer.state().smsCode("13800000002") == null;
		}));
		assertEquals("重新获取", Host.<TextView>view(R.id.btn_login_getcode).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() {
		Host.start(LoginByMailActivity.class);
		Host.click(R.id.tv_login_forget);
		Host.waitForScreen(ForgetByPhoneActivity.class, 2000);
		Host.type(R.id.et_forget_phone, "13800000001");
		String code = requestCode(R.id.btn_forget_getcode, "13800000001");
		Host.type(R.id.et_forget_pwd, code);
		Host.click(R.id.btn_forget_phone);
		Host.waitForScreen(ForgetByResetActivity.class, 5000);
		// Checking the code removes it from the server.
		assertTrue(Host.waitFor(5000, () -> StubServer.state().smsCode("13800000001") == null));

		Host.type(R.id.et_forget_reset_pwd, "12345678");
		Host.click(R.id.btn_forget_reset);
		// 12345678 is all digits and is refused by the screen's password rule.
		assertEquals("密码长度8-16位，请使用字母加数字或符号组合", Host.toast());
		Host.type(R.id.et_forget_reset_pwd, "newpass99");
		Host.click(R.id.btn_forget_reset);
		Host.waitForScreen(ForgetBySucceedActivity.class, 5000);
		Host.click(R.id.btn_forget_succeed);
		Host.waitForScreen(LoginByMailActivity.class, 2000);

		login("13800000001", "abc12345");
		assertTrue(Host.waitFor(5000, () -> "账号或密码输入有误".equals(Host.toast())));
		login("13800000001", "newpass99");
		Host.waitForScreen(MainFragmentActivity.class, 5000);
	}

	@Test
	public void noSmsCallsCustomerServiceOnTheNumberShown() {
		Host.start(LoginByPhoneActivity.class);
		Host.click(R.id.tv_not_receiver);
		Host.waitForScreen(ActivateContactCustomer.class, 2000);
		String number = Host.<TextView>view(R.id.tv_phone).getText().toString();
		Host.click(R.id.tv_phone);
		// Taking the last entry of Host.outside gets the intent from this tap: a call to the
		// number shown on screen.
		Intent call = Host.outside.get(Host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}
}
