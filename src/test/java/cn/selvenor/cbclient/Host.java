package cn.selvenor.cbclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import stubserver.StubServer;

/**
 * Test helper that plays the host (the system): it starts screens from the manifest's components,
 * follows the activities that the app starts, hands results back to the screen that asked for them,
 * and lets time pass on the main looper while the stand-in server answers.
 */
public final class Host {
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	/** Screens covered by another one (paused and stopped, as the system does). */
	private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();

	private Host() {
	}

	/**
	 * Starts the stand-in server (once) with its seed state, clears the screen stack and the statics
	 * that the app keeps across Robolectric's per-test applications (a fresh process has none).
	 */
	public static void reset() {
		settle();
		StubServer.start();
		StubServer.reset();
		stack.clear();
		stopped.clear();
		outside.clear();
		Handed.clear();
		App.rLogin = null;
		App.userData = null;
		SharedPreferencesUtil.context = null;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * Lets the app's background work end (at most 3 s) and lands its replies; reset() runs it so that
	 * an earlier test's replies do not arrive in the next one.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && appThreadRunning()) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException lateReplyOfAnEarlierTest) {
			// its screen is gone
		}
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().startsWith("cn.selvenor.") || frame.getClassName().startsWith("com.lidroid.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The session that 张三's login (user 1001) leaves in App.rLogin, for a job that starts behind the login. */
	public static void signedIn() {
		try {
			App.rLogin = new ResultsLogin(new JSONObject("{status:1,token:'tok-1001',userType:'0',userId:'1001',userName:'张三',userTel:'13800000001'}"), "cbLogin");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the manifest's LAUNCHER activity as the launcher would. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return cls.cast(start(new Intent(RuntimeEnvironment.getApplication(), cls)));
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen in front. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets up to ms pass (real and looper time) until the condition holds; false on time-out. */
	public static boolean waitFor(long ms, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			step();
			try {
				if (condition.call()) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/** Waits until a screen of the given class is in front. */
	public static <T extends Activity> T waitForScreen(Class<T> cls, long ms) {
		waitFor(ms, () -> cls.isInstance(top()));
		if (!cls.isInstance(top())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " in front, found " + (top() == null ? "none" : top().getClass().getSimpleName()));
		}
		return cls.cast(top());
	}

	/** Runs the main looper, closes finished screens (handing back their results) and opens started ones. */
	public static void step() {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get();
			if (a.isFinishing()) {
				stack.remove(i);
				if (!stopped.remove(c)) {
					c.pause().stop();
				}
				c.destroy();
				if (i > 0 && i == stack.size()) {
					// as the system does: onRestart, onStart, then the result, then onResume
					ActivityController<? extends Activity> under = stack.get(i - 1);
					boolean wasStopped = stopped.remove(under);
					if (wasStopped) {
						under.restart();
					}
					try {
						shadowOf(under.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					} catch (RuntimeException notForResult) {
						// started without a request code
					}
					if (wasStopped) {
						under.resume();
					}
				}
			}
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) {
					stack.get(stack.size() - 1).pause().stop();
				}
				start(next);
			} else {
				outside.add(next);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Intents for other apps (dialer, browser, camera...) that the app started. */
	public static final List<Intent> outside = new ArrayList<Intent>();

	public static <T extends View> T view(int id) {
		return (T) top().findViewById(id);
	}

	/** Waits for the list's row at position, then taps it. */
	public static void tapRow(int listId, int position) {
		AbsListView l = view(listId);
		if (!waitFor(5000, () -> l.getAdapter() != null && l.getCount() > position)) {
			throw new AssertionError("no row " + position + " in " + top().getResources().getResourceEntryName(listId));
		}
		l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
		step();
	}

	public static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	public static void click(int id) {
		View v = view(id);
		if (v == null) {
			throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
		}
		v.performClick();
		step();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All text that the screen in front shows. */
	public static String screenText() {
		StringBuilder sb = new StringBuilder();
		collect(top().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
