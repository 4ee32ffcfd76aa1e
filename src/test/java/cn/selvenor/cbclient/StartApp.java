package cn.selvenor.cbclient;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the
 * manifest's LAUNCHER activity, with its Application, under Robolectric as the host would, follows
 * the screens that the app opens, and prints where it lands and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Host.reset();
		Host.launch();
		long seconds = Long.getLong("start.seconds", 8);
		Host.waitFor(seconds * 1000, () -> false);
		Activity top = Host.top();
		System.out.println("== landed on: " + top.getClass().getName());
		System.out.println("== screen shows: " + Host.screenText());
		StringBuilder views = new StringBuilder();
		describe(top.getWindow().getDecorView(), views);
		System.out.println("== views: " + views);
	}

	/** The visible views that have an id of the app, by type and id name. */
	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			sb.append(v.getClass().getSimpleName()).append(' ').append(v.getResources().getResourceEntryName(v.getId())).append("; ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
