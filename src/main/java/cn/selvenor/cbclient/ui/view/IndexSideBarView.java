/*
 * Draws the 26 letters in equal rows and maps the touch height to a letter. onTouchEvent keeps the
 * chosen index, which onDraw paints blue and the rest gray. The TextView and listener are updated
 * only when the index changes, and lifting or cancelling clears the choice.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z bar at the side of a list. Touching or sliding over a letter reports it once to the
 * listener and shows it in the chosen TextView until the finger lifts.
 */
public class IndexSideBarView extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chosen = -1;
	private OnTouchingChangedListener listener;
	private TextView chooseText;

	public IndexSideBarView(Context context) {
		super(context);
	}

	public IndexSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
		this.listener = listener;
	}

	/** The view that shows the letter under the finger. */
	public void setShowChooseText(TextView chooseText) {
		this.chooseText = chooseText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice of the height; the text size is 80% of the smaller of
		// the slice and the width.
		float cell = getHeight() / (float) b.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
			canvas.drawText(b[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (chooseText != null) {
				chooseText.setVisibility(View.INVISIBLE);
			}
		} else {
			// With a 520 px bar each row is 20 px, so y = 45 gives 45 / 520 * 26 = 2.25, index 2,
			// "C". Clamping keeps touches above or below the bar on A or Z.
			int i = (int) (event.getY() / getHeight() * b.length);
			i = Math.max(0, Math.min(b.length - 1, i));
			// Only a new letter is reported, so sliding within one row calls the listener once.
			if (i != chosen) {
				chosen = i;
				if (chooseText != null) {
					chooseText.setText(b[i]);
					chooseText.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouchingChanged(b[i]);
				}
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming here.
		return true;
	}

	public interface OnTouchingChangedListener {
		void onTouchingChanged(String s);
	}
}
