/*
 * Date picker that reads an allowed range from the startdate and enddate extras and shows a
 * CalendarView with a header label and previous/next month buttons, all sized by the view's
 * mscale. Tapping a normal cell inside the range returns year, month and day with RESULT_OK. A
 * date outside the range shows a toast and keeps the picker open. The header is rebuilt from
 * mView's current year and month after each navigation.
 */
package com.evdedor.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends Activity implements CalendarView.OnCellTouchListener{
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.evdedor.android.calendar.date"; //$NON-NLS-1$
	CalendarView mView = null;
	Handler mHandler = new Handler();
	Button mbtLeft;
	Button mbtRight;
	private TextView mTextCenter;
	
	private Rect mBounds;
	/**
	 * These are inclusive bounds, set in onCreate and compared against each selection in onTouch.
	 */
	private Date mStartDate = null;
	private Date mEndDate = null;


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		mView = (CalendarView) findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);
		
		// If parsing fails, the picker closes with RESULT_CANCELED.
		try {
			// onTouch parses selections with this same yy-MM-dd pattern, so bounds and selections
			// compare alike.
			mStartDate=new SimpleDateFormat("yy-MM-dd").parse(getIntent().getStringExtra("startdate"));
			mEndDate=new SimpleDateFormat("yy-MM-dd").parse(getIntent().getStringExtra("enddate"));
		} catch (ParseException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		mTextCenter = (TextView) findViewById(R.id.btCenter);
		// The month shown is the view's month index plus one, so index 0 displays as 1.
		mTextCenter.setText(""+mView.getYear()+"\u9a9e\ufffd"+(mView.getMonth()+1)+"\u93c8\ufffd");

		mbtLeft = (Button) findViewById(R.id.btnLeft);
		mbtRight = (Button) findViewById(R.id.btRight);
		
		mbtLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The view moves first so the header reads the new year and month.
				mView.previousMonth();
				mTextCenter.setText(""+mView.getYear()+"\u9a9e\ufffd"+(mView.getMonth()+1)+"\u93c8\ufffd");
			}
		});
		mbtRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mView.nextMonth();
				mTextCenter.setText(""+mView.getYear()+"\u9a9e\ufffd"+(mView.getMonth()+1)+"\u93c8\ufffd");
			}
		});
		// InitCalendar resizes mTextCenter and both buttons, so it must run after they are looked
		// up above.
		InitCalendar();
	}
	
	private void InitCalendar(){
		RelativeLayout lineLayout = (RelativeLayout)findViewById(R.id.calendarlayout);
		
		// Sizes are design pixels times mscale; with an mscale of 1.5 this layout becomes 618 by
		// 612 px.
		lineLayout.getLayoutParams().height = (int) (412 * mView.mscale);
        lineLayout.getLayoutParams().width = (int) (408 * mView.mscale);
        
        RelativeLayout title = (RelativeLayout)findViewById(R.id.relativetitle);
		title.getLayoutParams().height = (int) (70 * mView.mscale);
     
        mTextCenter.getLayoutParams().width = (int) (200 * mView.mscale);
        // COMPLEX_UNIT_PX applies the scaled value as raw pixels with no further density scaling;
        // 30 * 1.5 gives 45 px.
        mTextCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX,30 * mView.mscale);
       
        mbtLeft.getLayoutParams().height = (int) (45 * mView.mscale);
        mbtLeft.getLayoutParams().width = (int) (45 * mView.mscale);
        mbtRight.getLayoutParams().height = (int) (45 * mView.mscale);
        mbtRight.getLayoutParams().width = (int) (45 * mView.mscale);
	}

	public void onTouch(Cell cell) {
		// Gray and light-gray cells only refresh the header; any other cell is taken as a
		// selectable day of the shown month.
		if (cell.mPaint.getColor() == Color.GRAY) {
			mTextCenter.setText(""+mView.getYear()+"\u9a9e\ufffd"+(mView.getMonth()+1)+"\u93c8\ufffd");
		} else if (cell.mPaint.getColor() == Color.LTGRAY) {
			mTextCenter.setText(""+mView.getYear()+"\u9a9e\ufffd"+(mView.getMonth()+1)+"\u93c8\ufffd");
		} else {
			// This builds a string such as 2015-3-7 from the shown year, the 1-based month and the
			// tapped day.
			String strselect=mView.getYear()+"-"+(mView.getMonth()+1)+"-"+cell.getDayOfMonth();
			System.out.println("___________________________________"+strselect);
			Date select=null;
			try {
				select = new SimpleDateFormat("yy-MM-dd").parse(strselect);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both ends are inclusive, so a selection equal to either bound is accepted.
			if(select.getTime()>=mStartDate.getTime()&&select.getTime()<=mEndDate.getTime()){
				Intent ret = new Intent();
				ret.putExtra("year", mView.getYear());
				ret.putExtra("month", (mView.getMonth()+1));
				ret.putExtra("day", cell.getDayOfMonth());
				setResult(RESULT_OK, ret);
				System.out.println("CalendarActivity is ok");
				finish();
				return;
			}else {
			  // The message includes both bounds formatted back with yy-MM-dd.
			  Toast.makeText(this, "\u7487\u70fd\ufffd\u590b\u5ae8\u93c3\u30e6\u6e61\u951b\ufffd"+(new SimpleDateFormat("yy-MM-dd")).format(mStartDate)+"\u9352\ufffd"+(new SimpleDateFormat("yy-MM-dd")).format(mEndDate)+"\u6d94\u5b2e\u68ff\u9428\u52ec\u6e41\u93c1\u581f\u68e9\u93c8\ufffd", Toast.LENGTH_SHORT).show();
			  return;
			}
		}
		// This runs only after a gray or light-gray tap, because the other branch always returns.
		// It then relabels the header as year-month and toasts the month's long name with the
		// year.
		mHandler.post(new Runnable() {
			public void run() {
				mTextCenter.setText(""+mView.getYear()+"-"+(mView.getMonth()+1));
				Toast.makeText(CalendarActivity.this,
						DateUtils.getMonthString(mView.getMonth(),DateUtils.LENGTH_LONG) + " " +mView.getYear(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
