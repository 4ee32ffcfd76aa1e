package com.evdedor.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;

import cn.selvenor.cbclient.Host;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private final Calendar month = Calendar.getInstance();
	private CalendarActivity screen;

	@Before
	public void setUp() {
		Host.reset();
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) month.clone();
		end.add(Calendar.MONTH, 1);
		end.set(Calendar.DAY_OF_MONTH, 20);
		SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd");
		// as a caller would: a PICK of the picker's type, resolved by the package manager
		Intent pick = new Intent(Intent.ACTION_PICK).setType(CalendarActivity.MIME_TYPE)
				.putExtra("startdate", f.format(month.getTime())).putExtra("enddate", f.format(end.getTime()));
		screen = (CalendarActivity) Host.start(pick.setComponent(pick.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())));
		Host.step();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps the grid cell of this day of the shown month (past its end: a leading day of the next month). */
	private void tapDay(int day) {
		CalendarView v = (CalendarView) screen.findViewById(R.id.calendar);
		Calendar shown = Calendar.getInstance();
		shown.set(v.getYear(), v.getMonth(), 1);
		int i = day - 1 + shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cw = v.getWidth() / 7, ch = v.getHeight() / 7;
		float x = i % 7 * cw + cw / 2f, y = (i / 7 + 1) * ch + ch / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.step();
	}

	@Test
	public void pickedDayIsReturned() {
		assertTrue(screen.findViewById(R.id.calendar).getWidth() > 0);
		click(R.id.btRight);
		tapDay(15);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent picked = shadowOf(screen).getResultIntent();
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR), picked.getIntExtra("year", 0));
		assertEquals(next.get(Calendar.MONTH) + 1, picked.getIntExtra("month", 0));
		assertEquals(15, picked.getIntExtra("day", 0));
	}

	/** A day outside the allowed range is refused with the range; a grey day of the next month only names the month. */
	@Test
	public void dayOutsideTheRangeIsRefused() {
		click(R.id.btRight);
		tapDay(25);
		Calendar end = (Calendar) month.clone();
		end.add(Calendar.MONTH, 1);
		end.set(Calendar.DAY_OF_MONTH, 20);
		assertTrue(Host.toast().contains(new SimpleDateFormat("yy-MM-dd").format(end.getTime())));
		click(R.id.btnLeft);
		click(R.id.btnLeft);
		tapDay(10);
		assertEquals(2, ShadowToast.shownToastCount());
		click(R.id.btRight);
		tapDay(month.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
		assertEquals(DateUtils.getMonthString(month.get(Calendar.MONTH), DateUtils.LENGTH_LONG) + " " + month.get(Calendar.YEAR), Host.toast());
		assertTrue(!screen.isFinishing());
	}

	/** A range it cannot read closes the picker cancelled, rather than failing on the first tapped day. */
	@Test
	public void unreadableRangeClosesThePicker() {
		screen = (CalendarActivity) Host.start(new Intent(screen.getIntent()).putExtra("startdate", "today"));
		Host.step();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
