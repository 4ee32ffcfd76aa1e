package com.evdedor.android.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the month grid: its day number, its place in the view and the paint it is drawn
 * with (the paint colour tells days of this month from the grey days of the months around it).
 */
public class Cell {
	int mDayOfMonth;
	Rect mBound;
	Paint mPaint;

	public Cell(int dayOfMonth, Rect bound, Paint paint) {
		mDayOfMonth = dayOfMonth;
		mBound = bound;
		mPaint = paint;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public void draw(Canvas canvas) {
		String text = String.valueOf(mDayOfMonth);
		float y = mBound.centerY() - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(text, mBound.centerX() - mPaint.measureText(text) / 2, y, mPaint);
	}
}
