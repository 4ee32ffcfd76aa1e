/*
 * Animates an energy gauge from empty up to the percent that one value is of a total, one percent
 * per redraw. startEnergy parses both numbers, works out the target and starts a Timer that posts
 * a message every 5 ms. While the step is within the target, the handler calls invalidate, and
 * onDraw draws the image for the current step, advances the step and reports it to an optional
 * EnergyListener. At the target, onDraw reports the original value and stops the timer.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.selvenor.cbclient.R;

import java.util.Timer;
import java.util.TimerTask;

public class EnergyView extends View {
	/**
	 * Eleven images: index 0 for zero and one for each tenth of the scale.
	 */
	private int[] energys = { R.drawable.energy_0, R.drawable.energy_1,
			R.drawable.energy_2, R.drawable.energy_3, R.drawable.energy_4,
			R.drawable.energy_5, R.drawable.energy_6, R.drawable.energy_7,
			R.drawable.energy_8, R.drawable.energy_9, R.drawable.energy_10 };
	/**
	 * -1 marks that startEnergy has not supplied numbers yet; startTimer will not run until both
	 * are set.
	 */
	private double value = -1, gross = -1;
	private Paint mPaint;
	private Bitmap bitmap;
	private double ratio;
	private Resources res;
	private int x = 0;
	TimerTask mTask = null;
	Timer timer = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (x <= ratio) {
					invalidate();

				} else {
					stopTimer();
				}
			}

			super.handleMessage(msg);
		}
	};
	private String log = "energyView";
	private EnergyListener listener;

	public EnergyView(Context context) {
		super(context);
		init(context);
	}

	public void setListener(EnergyListener listener) {
		this.listener = listener;
	}

	public EnergyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EnergyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(24);
		mPaint.setColor(Color.WHITE);
		res = getResources();

	}

	public void startEnergy(String v1, String v2) {

		// Double.valueOf throws NumberFormatException for text that is not a number.
		value = Double.valueOf(v1);
		gross = Double.valueOf(v2);
		x = 0;
		// ratio changes only when the value does not exceed the total; otherwise onDraw just stops
		// the timer. Example: 45 of 60 gives 75.
		if (value <= gross) {
			ratio = (value / gross) * 100;
		}

		startTimer();

	}

	/*
	 * 开始计时器
	 */
	public void startTimer() {
		// Starts a timer only when both numbers are set and no timer or task is present.
		if (value != -1 && gross != -1 && (timer == null || mTask == null)) {
			timer = new Timer();
			mTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}

			};
			timer.schedule(mTask, 5, 5);
		}
	}

	/*
	 * 取消计时器
	 */
	public void stopTimer() {
		if (timer != null || mTask != null) {
			mTask.cancel();
			mTask = null;
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (value <= gross) {
			// For a target of 75, steps 0 to 74 each draw one frame and report the advanced count,
			// 1 to 75.
			if (x<ratio) {
				drawBitmap(canvas, x++);
				if (listener != null) {
					listener.updateProgress(new StringBuilder(String
							.valueOf(x)).toString());
				}
			} else {
				// Reports the original value as text, such as 45.0, not a percent, and then stops
				// further redraws.
				if(listener!=null){
					listener.updateProgress(new StringBuilder(String
							.valueOf(value)).toString());
				}
				drawBitmap(canvas, x);
				Log.d(log, "我到底了" + x);
				stopTimer();
			}
		} else {
			stopTimer();
		}
		super.onDraw(canvas);
	}

	private void drawBitmap(Canvas canvas, int i) {
		// Picks an image by tenth: 0 uses energy_0, 1 to 10 energy_1, 35 energy_4, and 91 to 100
		// energy_10; any other value falls back to energy_0.
		int resId = energys[0];

		if (i == 0) {
			resId = energys[0];
		} else if (i > 0 && i <= 10) {
			resId = energys[1];
		} else if (i > 10 && i <= 20) {
			resId = energys[2];
		} else if (i > 20 && i <= 30) {
			resId = energys[3];
		} else if (i > 30 && i <= 40) {
			resId = energys[4];
		} else if (i > 40 && i <= 50) {
			resId = energys[5];
		} else if (i > 50 && i <= 60) {
			resId = energys[6];
		} else if (i > 60 && i <= 70) {
			resId = energys[7];
		} else if (i > 70 && i <= 80) {
			resId = energys[8];
		} else if (i > 80 && i <= 90) {
			resId = energys[9];
		} else if (i > 90 && i < 100) {
			resId = energys[10];
		} else if (i == 100) {
			resId = energys[10];
		}
		// The image is decoded from resources on every draw.
		bitmap = BitmapFactory.decodeResource(res, resId);
		canvas.drawBitmap(bitmap, 0, 0, mPaint);
	}

	public static interface EnergyListener {
		void updateProgress(String message);
	}

}
