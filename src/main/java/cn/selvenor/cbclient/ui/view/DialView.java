/*
 * Draws a dial bitmap, a percent label and a pointer bitmap that rotates as a counter i climbs
 * from 0 to the target given to setProgress. Each tick of the shared TimerUtil calls run, which
 * reports i to the listener, sets the pointer angle and requests a redraw. onDraw then paints that
 * frame and increments i, so the counter advances once per drawn frame rather than once per tick.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.TimerUtil;

/**
 * Dial view showing the detection progress
 *
 *
 */
public class DialView extends View implements TimerUtil.OnTimerListener {

	/**
	 * Scales the text dimension by screen density relative to 1.8; at density 3.6 it is doubled.
	 */
	public final float mscale = getResources().getDisplayMetrics().density / 1.8f;

	private Paint paint;
	private Bitmap bigDialBmp;
	private Bitmap bigPointerBmp;
	TimerUtil timerUtil;
	int progress = 0;
	/**
	 * Frames drawn so far, which is also the percent shown. getProgress returns this value, not
	 * the target.
	 */
	int i = 0;
	private int bigDialY;
	private int bigDialX;
	private int bigPointerX;
	private int bigPointerY;
	private OnDialProgressListener onDialProgressListener;
	public int bigDialDegrees = 0;
	int offset_top;
	int offset_left;
	int text_X;
	int text_Y;
	int textSize;

	public void setOnDialProgressListener(OnDialProgressListener onDialProgressListener) {
		this.onDialProgressListener = onDialProgressListener;
	}

	public interface OnDialProgressListener {
		public void OnProgress(int progress);
	}

	public DialView(Context context) {
		super(context);
		init(context);
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		timerUtil = TimerUtil.getInstance();
		timerUtil.setOnTimerListener(this);

		textSize = (int) (getResources().getDimension(R.dimen.dial_textsize) * mscale);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);

		bigDialBmp = BitmapFactory.decodeResource(getResources(), R.drawable.detection_dial);
		bigPointerBmp = BitmapFactory.decodeResource(getResources(), R.drawable.detection_pointer);
	}

	public void setProgress(int progress) {
		this.progress = progress;

		// Resetting the count makes every call replay from 0% instead of resuming.
		i = 0;
		Log.d(DialView.class.getName(), i + "-----" + progress);

		timerUtil.startTimer(40, 40);
	}

	private void setDimens() {
		offset_left = (getWidth() - bigDialBmp.getWidth()) / 2;
		offset_top = getHeight() / 6;
		bigDialX = offset_left;
		// Both bitmaps are drawn a sixth of the view height above the top edge, so their upper
		// part is clipped.
		bigDialY = -offset_top;
		// Reduces to offset_left + dial width/2 - pointer width/2, which centres the pointer on
		// the dial. With a view width of 720, a dial of 400 and a pointer of 40: (320-20)/2 + 200
		// - 20 + 10 = 340.
		bigPointerX = (offset_left * 2 - 20) / 2 + bigDialBmp.getWidth() / 2 - bigPointerBmp.getWidth() / 2 + 10;
		bigPointerY = -offset_top;
		text_X = bigDialBmp.getWidth() / 2 - textSize / 2 + offset_left;
		text_Y = 20 + bigDialBmp.getHeight() * 2 / 3 + bigDialY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setDimens();

		canvas.drawBitmap(bigDialBmp, bigDialX, bigDialY, paint);
		canvas.drawText(i + "%", text_X, text_Y, paint);

		i++;

		canvas.save();
		canvas.rotate(bigDialDegrees, bigPointerX + bigPointerBmp.getWidth() / 2, bigPointerY
				+ bigPointerBmp.getHeight() / 2);
		canvas.drawBitmap(bigPointerBmp, bigPointerX, bigPointerY, paint);
		canvas.restore();
	}

	public int getProgress() {
		return i;
	}

	@Override
	public boolean run() {
		boolean isrun = false;
		// Turns false only after i has passed the target, that is, after the target frame itself
		// was drawn.
		if (i <= progress) {

			if (onDialProgressListener != null) {
				onDialProgressListener.OnProgress(i);
			}

			double proportion = (double) i / 100;
			// Maps 0..100 percent onto 0..240 degrees: i=50 gives 120 and i=100 gives 240.
			bigDialDegrees = (int) (240 * proportion);
			invalidate();

			isrun = true;
		}
		return isrun;
	}
}
