package com.evdedor.android.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * Month calendar: a row of weekday names over a 6 x 7 grid of Cells. Days of the shown month are
 * black, the trailing days of the previous month GRAY and the leading days of the next month
 * LTGRAY. A tapped cell goes to the OnCellTouchListener.
 */
public class CalendarView extends ImageView {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** Size factor for the calendar layout: screen width / 720 (1.5 on a 1080 px wide screen). */
	public float mscale;
	private final Calendar mMonth = Calendar.getInstance();
	private final Paint mDayPaint = paint(Color.BLACK);
	private final Paint mPrevPaint = paint(Color.GRAY);
	private final Paint mNextPaint = paint(Color.LTGRAY);
	private final Cell[] mCells = new Cell[42];
	private OnCellTouchListener mListener;

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mscale = getResources().getDisplayMetrics().widthPixels / 720f;
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
	}

	private Paint paint(int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		return p;
	}

	public int getYear() {
		return mMonth.get(Calendar.YEAR);
	}

	/** Zero-based month, as Calendar.MONTH. */
	public int getMonth() {
		return mMonth.get(Calendar.MONTH);
	}

	public void nextMonth() {
		mMonth.add(Calendar.MONTH, 1);
		invalidate();
	}

	public void previousMonth() {
		mMonth.add(Calendar.MONTH, -1);
		invalidate();
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mListener = listener;
	}

	/** Lays the shown month into the 42 cells for a view of the current size. */
	private void buildCells() {
		int cw = getWidth() / 7, ch = getHeight() / 7;
		float textSize = ch * 0.4f;
		mDayPaint.setTextSize(textSize);
		mPrevPaint.setTextSize(textSize);
		mNextPaint.setTextSize(textSize);
		int lead = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar prev = (Calendar) mMonth.clone();
		prev.add(Calendar.MONTH, -1);
		int prevDays = prev.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++) {
			Rect r = new Rect(i % 7 * cw, (i / 7 + 1) * ch, (i % 7 + 1) * cw, (i / 7 + 2) * ch);
			int day = i - lead + 1;
			if (day < 1)
				mCells[i] = new Cell(prevDays + day, r, mPrevPaint);
			else if (day > days)
				mCells[i] = new Cell(day - days, r, mNextPaint);
			else
				mCells[i] = new Cell(day, r, mDayPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildCells();
		int cw = getWidth() / 7, ch = getHeight() / 7;
		for (int i = 0; i < 7; i++) {
			float x = i * cw + (cw - mDayPaint.measureText(WEEK[i])) / 2;
			canvas.drawText(WEEK[i], x, ch / 2 - (mDayPaint.ascent() + mDayPaint.descent()) / 2, mDayPaint);
		}
		for (Cell cell : mCells)
			cell.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			buildCells();
			for (Cell cell : mCells) {
				if (cell.hitTest((int) event.getX(), (int) event.getY())) {
					mListener.onTouch(cell);
					break;
				}
			}
		}
		return true;
	}
}
