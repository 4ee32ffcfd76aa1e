/*
 * Drives the car-box activation flow through the app's real screens with Robolectric, starting
 * every test logged in as stub user 1002, who is not yet activated and sits on the car
 * registration screen. After each flow the tests check what the screens show and what the stub
 * server's state now holds. tapRow, row and shows find and tap a list row by its visible text.
 * waitForSpinner reads two private fields of the info screen by reflection to see that the
 * server's reply has arrived, then moves the main looper past the spinner. The tests cover picking
 * a car, scanning a serial from a built camera frame, a reply slower than the spinner, and refused
 * serials.
 */
package cn.selvenor.cbclient.core.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.activity.ActivateActivity;
import cn.selvenor.cbclient.core.active.activity.ActivateByErrorActivity;
import cn.selvenor.cbclient.core.active.activity.ActivateByInfoActivity;
import cn.selvenor.cbclient.core.active.activity.ActivateBySelectActivity;
import cn.selvenor.cbclient.core.active.activity.ActivityCarList;
import cn.selvenor.cbclient.core.active.activity.IndexActivity;
import cn.selvenor.cbclient.core.active.activity.MipcaActivityCapture;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

	/** 李四 logs in; not activated, he lands on car registration. */
	@Before
	public void setUp() {
		Host.reset();
		Host.start(LoginByMailActivity.class);
		Host.type(R.id.et_mail_username, "lisi@carbox.example");
		Host.type(R.id.et_mail_pwd, "abc12345");
		Host.click(R.id.btn_login_mail);
		// Login goes through the stub server, so this waits up to 5 s for the registration screen
		// rather than one step.
		Host.waitForScreen(ActivateBySelectActivity.class, 5000);
	}

	/** Taps the list row that shows the text, once the list shows it. */
	public static void tapRow(int listId, String text) {
		// row returns -1 while the text is not laid out yet, so the wait must come before the
		// index is used.
		assertTrue(Host.waitFor(5000, () -> row(Host.view(listId), text) >= 0));
		ListView list = Host.view(listId);
		int i = row(list, text);
		// ListView keeps children only for the visible rows, so the adapter position is the child
		// index plus the first visible position; for example, child 2 with first visible row 10
		// clicks position 12.
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		Host.step();
	}

	/**
	 * Returns an index among the laid-out children, not an adapter position, or -1 when no child
	 * shows the text.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches depth-first. A view that is not VISIBLE never matches, nor does anything under it.
	 * A TextView matches only on its whole text, so "丰田" does not match "丰田汽车".
	 */
	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().equals(text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Waits until the box check's reply has landed on the screen (activated, or refused with the
	 * reason, read off the screen's own fields), then lets the spinner (six turns of 3 s) run out.
	 */
	static void waitForSpinner(ActivateByInfoActivity screen, String reason) throws Exception {
		// These private field names are read by reflection, so renaming them in the activity makes
		// this helper throw NoSuchFieldException.
		Field index = ActivateByInfoActivity.class.getDeclaredField("index");
		Field info = ActivateByInfoActivity.class.getDeclaredField("mstrErrorInfo");
		index.setAccessible(true);
		info.setAccessible(true);
		// A null reason means success is expected and waits for index to become 1. Otherwise it
		// waits until the screen's error text equals the given reason.
		assertTrue(Host.waitFor(5000, () -> reason == null ? index.getInt(screen) == 1 : reason.equals(info.get(screen))));
		// Twenty seconds covers the spinner's six 3-second turns (18 s) with 2 s to spare, so
		// whatever the screen posts after the spinner is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Host.step();
	}

	@Test
	public void pickedBrandModelAndStyleAreStoredForTheUser() {
		Host.click(R.id.ly_select_brand);
		Host.waitForScreen(IndexActivity.class, 2000);
		assertTrue(Host.waitFor(5000, () -> row(Host.view(R.id.listview), "丰田") >= 0));
		View bar = Host.view(R.id.sideBar);
		// Splits the bar's height into 26 equal slots and touches the middle of the sixth slot
		// (5.5/26), which the assertion below expects to be "F".
		float y = bar.getHeight() * 5.5f / 26;
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the letter overlay must update on the down event alone.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("F", Host.<TextView>view(R.id.textview).getText().toString());
		tapRow(R.id.listview, "丰田");
		Host.waitForScreen(ActivateBySelectActivity.class, 2000);

		Host.click(R.id.ly_select_type);
		Host.waitForScreen(ActivityCarList.class, 2000);
		tapRow(R.id.list_car_list, "凯美瑞");
		Host.waitForScreen(ActivateBySelectActivity.class, 2000);
		Host.click(R.id.ly_select_style);
		Host.waitForScreen(ActivityCarList.class, 2000);
		tapRow(R.id.list_car_list, "2015款 2.0G 豪华版");
		Host.waitForScreen(ActivateBySelectActivity.class, 2000);
		// The summary line joins the three choices with "\t | " and ends with a tab.
		assertTrue(Host.screenText().contains("丰田\t | 凯美瑞\t | 2015款 2.0G 豪华版\t"));

		Host.click(R.id.btn_select);
		Host.waitForScreen(ActivateActivity.class, 5000);
		// Checks that the submitted choices reached the stub server as user 1002's car object.
		JsonObject car = StubServer.state().user("1002").getAsJsonObject("car");
		assertEquals("丰田", car.get("carbrand").getAsString());
		assertEquals("凯美瑞", car.get("carmodel").getAsString());
		assertEquals("2015款 2.0G 豪华版", car.get("carstyle").getAsString());
	}

	@Test
	public void scannedFreeSerialActivatesTheUserAndOpensHome() throws Exception {
		Host.start(ActivateActivity.class); // where car registration leads
		Host.click(R.id.btn_activate);
		ActivateByInfoActivity screen = Host.waitForScreen(ActivateByInfoActivity.class, 2000);
		// The phone field comes pre-filled with the logged-in user's number.
		assertEquals("13800000002", Host.<TextView>view(R.id.et_activate_phone).getText().toString());
		Host.click(R.id.img_scan);
		MipcaActivityCapture scanner = Host.waitForScreen(MipcaActivityCapture.class, 2000);
		// the camera hands the screen a 200x200 preview frame of the code: NV21, its luminance plane then its colour plane
		BitMatrix m = new QRCodeWriter().encode("CB0000000000002", BarcodeFormat.QR_CODE, 200, 200);
		// An NV21 frame is 200*200 luminance bytes plus 200*200/2 colour bytes, 60000 in all.
		// Filling with 128 leaves the colour plane neutral. The loop writes only the luminance
		// plane: 0 for a dark module and 255 for a light one. The frame is row-major (yy*200+x),
		// while BitMatrix.get takes (x, y).
		byte[] frame = new byte[200 * 200 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int x = 0; x < 200; x++) {
			for (int yy = 0; yy < 200; yy++) {
				frame[yy * 200 + x] = m.get(x, yy) ? 0 : (byte) 255;
			}
		}
		// The camera handed to the scanner gets a preview size that matches the frame's 200x200.
		Camera camera = Camera.open();
		Camera.Parameters preview = camera.getParameters();
		preview.setPreviewSize(200, 200);
		camera.setParameters(preview);
		// Calls the preview callback directly with the frame. The scanner is expected to decode it
		// and return to the info screen with the serial filled in.
		scanner.onPreviewFrame(frame, camera);
		Host.waitForScreen(ActivateByInfoActivity.class, 2000);
		assertEquals("CB0000000000002", Host.<TextView>view(R.id.et_activate_sn).getText().toString());

		Host.click(R.id.btn_activate_info);
		waitForSpinner(screen, null);
		Host.waitForScreen(MainFragmentActivity.class, 5000);
		JsonObject u = StubServer.state().user("1002");
		assertTrue(u.get("activated").getAsBoolean());
		// The box row in the "boxes" table now names user 1002 as its owner.
		assertEquals("1002", StubServer.state().row("boxes", "serial", "CB0000000000002").get("owner").getAsString());
		// With activation recorded, restarting the login screen must go straight to home.
		Host.start(LoginByMailActivity.class); // the saved login: user/queryactive now says activated
		Host.waitForScreen(MainFragmentActivity.class, 5000);
	}

	@Test
	public void checkSlowerThanTheSpinnerIsWaitedFor() throws Exception {
		Host.start(ActivateActivity.class);
		Host.click(R.id.btn_activate);
		ActivateByInfoActivity screen = Host.waitForScreen(ActivateByInfoActivity.class, 2000);
		Host.type(R.id.et_activate_sn, "CB0000000000002");
		// After 20 s of looper time, more than the 18 s spinner, the same info screen must still
		// be on top. Once the lock is released, the delayed reply lets waitForSpinner see success.
		synchronized (StubServer.state()) { // the server answers only after the spinner has run out
			Host.click(R.id.btn_activate_info);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			Host.step();
			assertTrue(Host.top() == screen);
		}
		waitForSpinner(screen, null);
		Host.waitForScreen(MainFragmentActivity.class, 5000);
	}

	@Test
	public void unknownOrTakenSerialShowsTheErrorScreenWithTheServersReason() throws Exception {
		Host.start(ActivateActivity.class);
		Host.click(R.id.btn_activate);
		ActivateByInfoActivity screen = Host.waitForScreen(ActivateByInfoActivity.class, 2000);
		// This serial is refused as unknown; the one typed later is refused as taken by another
		// user. Each refusal must show the server's reason on the error screen and in a toast.
		Host.type(R.id.et_activate_sn, "CB0000000000077");
		Host.click(R.id.btn_activate_info);
		waitForSpinner(screen, "盒子序列号不存在");
		Host.waitForScreen(ActivateByErrorActivity.class, 2000);
		assertEquals("盒子序列号不存在", Host.toast());

		Host.click(R.id.btn_activate_error);
		// The variable is reassigned because waitForSpinner reads the fields of the new info
		// screen instance.
		screen = Host.waitForScreen(ActivateByInfoActivity.class, 2000);
		Host.type(R.id.et_activate_sn, "CB0000000000009");
		Host.click(R.id.btn_activate_info);
		waitForSpinner(screen, "该盒子已被其他用户激活");
		Host.waitForScreen(ActivateByErrorActivity.class, 2000);
		assertEquals("该盒子已被其他用户激活", Host.toast());
		// Two refused attempts leave the user not activated.
		assertFalse(StubServer.state().user("1002").get("activated").getAsBoolean());
	}
}
