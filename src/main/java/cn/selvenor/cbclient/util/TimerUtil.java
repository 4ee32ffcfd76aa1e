/*
 * Runs a repeating callback on a handler's thread using a java.util.Timer, through one shared
 * instance. startTimer schedules a task that posts a tagged message; the handler then calls the
 * listener, and a false return stops the timer. stopTimer cancels both the task and the timer and
 * clears them, so the next start builds new ones. The isInstance helper returns true for null, so
 * each check reads inverted.
 */
package cn.selvenor.cbclient.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
	TimerTask mTask = null;
	Timer timer = null;
	private static TimerUtil timerUtil;
	private OnTimerListener onTimerListener;

	private TimerUtil() {
		
	}

	public static TimerUtil getInstance() {
		if (isInstance(timerUtil)) {
			timerUtil = new TimerUtil();
		}
		return timerUtil;
	}

	public void setOnTimerListener(OnTimerListener onTimerListener) {
		this.onTimerListener = onTimerListener;
	}

	/**
	 * Bound to the looper of the thread that creates the instance, so the listener runs there
	 * rather than on the timer's thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The class hash code serves as the message tag, so only messages posted by the timer
			// task trigger the listener.
			if (msg.what == TimerUtil.class.hashCode()) {
				if (!isInstance(onTimerListener)) {
					boolean result = onTimerListener.run();
					// The listener decides when to stop: returning false cancels the timer after
					// the current tick.
					if (!result) {
						stopTimer();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	public void stopTimer() {
		if (!isInstance(timer) && !isInstance(mTask)) {
			Log.d(TimerUtil.class.getName(), "----stopTimer");
			mTask.cancel();
			mTask = null;
			timer.cancel();
			timer = null;
		}
	}

	public void startTimer(long timeDelay, long timeperiod) {
		// Stopping first is required because a cancelled Timer or TimerTask cannot be scheduled
		// again; after stopTimer both fields are null, so fresh ones are always built below.
		stopTimer();
		if (isInstance(timer)) {
			timer = new Timer();
		}
		if (isInstance(mTask)) {
			mTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = TimerUtil.class.hashCode();
					handler.sendMessage(message);
				}
			};
		}
		// Both times are in milliseconds: the first tick comes after timeDelay, then one every
		// timeperiod.
		timer.schedule(mTask, timeDelay, timeperiod);
		
	}

	// Returns true when obj is null.
	private static boolean isInstance(Object obj) {
		if (obj == null) {
			return true;
		} else {
			return false;
		}
	}

	public interface OnTimerListener {
		public abstract boolean run();
	}

}
