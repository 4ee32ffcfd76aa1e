package cn.selvenor.cbclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers. Dates travel as "yyyy-MM-dd" text; drive times as whole minutes ("95") or "H:mm[:ss]".
 */
public class TimeUtil {

	private static final String DAY = "yyyy-MM-dd";

	public static String getCurrentTime(String pattern) {
		return dateToString(new Date(), pattern);
	}

	public static String getCurDate() {
		return getCurrentTime(DAY);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String longToString(long millis, String pattern) {
		return dateToString(new Date(millis), pattern);
	}

	/** The time cut to what the pattern keeps, e.g. "yyyy-MM-dd" gives that day's 00:00. */
	public static Date longToDate(long millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(longToString(millis, pattern));
		} catch (ParseException e) {
			return new Date(millis);
		}
	}

	/** True when the text starts with yesterday's "yyyy-MM-dd". */
	public static boolean isYesterday(String date) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return date != null && date.startsWith(dateToString(cal.getTime(), DAY));
	}

	/** Every day from start to end, both included, as "yyyy-MM-dd". */
	public static String[] getWeeks(String start, String end) {
		List<String> days = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat(DAY);
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(start));
			Date last = sdf.parse(end);
			while (!cal.getTime().after(last)) {
				days.add(sdf.format(cal.getTime()));
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days.toArray(new String[days.size()]);
	}

	/** Whole hours of a drive time. */
	public static String getHour(String time) {
		return String.valueOf(minutes(time) / 60);
	}

	/** Minutes left over after the whole hours. */
	public static String getMin(String time) {
		return String.valueOf(minutes(time) % 60);
	}

	private static int minutes(String time) {
		try {
			String[] hm = time.trim().split(":");
			if (hm.length > 1) {
				return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
			}
			return (int) Math.round(Double.parseDouble(time.trim()));
		} catch (Exception e) {
			return 0;
		}
	}
}
