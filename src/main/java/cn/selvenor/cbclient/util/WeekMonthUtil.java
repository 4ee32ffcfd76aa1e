/*
 * Builds and steps back through date-range strings for week and month views. getCurrentWeek and
 * getCurrentMonth produce the starting values: a Monday-to-Sunday range as "yyyy-MM-dd~yyyy-MM-dd"
 * and a month as "yyyy-MM". getFormerWeek and getFormerMonth each take a string in that shape and
 * return the period before it, so repeated calls page backwards. getNextDay moves a single
 * "yyyy-MM-dd" date forward by one day. No state is shared, and each call builds its own
 * formatter.
 */
package cn.selvenor.cbclient.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * @ClassName: WeekMonthUtil 
 * @Description:  获取最近一周、一月的工具类
 */
public class WeekMonthUtil {
	
	/**
	 * 
	 * @Title: getCurrentWeek
	 * @Description: 获取当前周的日期范围
	 * @return String    
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentWeek(){
		
		String currentWeek = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String monday;
		String sunday;
		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so on a Sunday the week began six days
		// earlier and ends today.
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			monday = df.format(new Date(calendar.getTimeInMillis() - 6 * 24
					* 3600 * 1000));
			sunday = df.format(calendar.getTime());
		} else {
			// On other days, Monday is (day - 2) days back and Sunday is (8 - day) days ahead; on
			// a Wednesday (4), that is two days back and four days ahead.
			monday = df.format(new Date(calendar.getTimeInMillis() - (calendar
					.get(Calendar.DAY_OF_WEEK) - 2) * 24 * 3600 * 1000));
			sunday = df.format(new Date(calendar.getTimeInMillis()
					+ (8 - calendar.get(Calendar.DAY_OF_WEEK)) * 24 * 3600
					* 1000));
		}
		currentWeek = monday+"~"+sunday;
		return currentWeek;
	}
	/**
	 * 
	 * @Title: getCurrentMonth
	 * @Description: 获取当前月（yyyy-MM）
	 * @return String    
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentMonth(){
		
		String currentMonth = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		currentMonth = df.format(new Date(calendar.getTimeInMillis()));
		return currentMonth;
	}
	/**
	 * 
	 * @Title: getFormerWeek
	 * @Description: 获取上一周的日期范围
	 * @return String    
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormerWeek(String current){
		
		String formerWeek;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date current_monday = null;
		try {
			// Only the Monday before the "~" is read; the previous week runs from seven days
			// before it to the day before it.
			current_monday = df.parse(current.split("~")[0]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String monday = df.format(new Date(current_monday.getTime() - 7 * 24
				* 3600 * 1000));
		String sunday = df.format(new Date(current_monday.getTime() - 24 * 3600
				* 1000));
		formerWeek = monday+"~"+sunday;
		return formerWeek;
	}
	/**
	 * 
	 * @Title: getFormerMonth
	 * @Description: 获取上一月（yyyy-MM）
	 * @return String    
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormerMonth(String current){
		
		String formerMonth = null;
		// Months 2 through 12 step back within the same year, month 1 rolls to December of the
		// prior year, and any other month number leaves the result null.
		if(Integer.parseInt(current.split("-")[1])>1&&Integer.parseInt(current.split("-")[1])<13){
			
			// The switch is on the previous month, so results 1 to 9 get a leading zero to keep
			// the "yyyy-MM" shape, while 10 and 11 need none; for example, month 3 yields "-02"
			// and month 12 yields "-11".
			switch (Integer.parseInt(current.split("-")[1])-1) {
			
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				
				formerMonth = current.split("-")[0]+"-0"+(Integer.parseInt(current.split("-")[1])-1);
				break;
			case 10:
			case 11:
				
				formerMonth = current.split("-")[0]+"-"+(Integer.parseInt(current.split("-")[1])-1);
				break;

			default:
				break;
			}
		}else if(Integer.parseInt(current.split("-")[1])==1){
			
			formerMonth = (Integer.parseInt(current.split("-")[0])-1)+"-12";
		}
		return formerMonth;
	}
	
	/**
	 * 
	 * @Title: getNextDay
	 * @Description: 获取指定日期的下一天
	 * @return String    
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNextDay(String starttime){
		
		String currentDay = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The next day is found by adding exactly 24 hours in milliseconds to the parsed midnight.
		currentDay = df.format(new Date(date.getTime() + 24 * 3600
				* 1000));
		return currentDay;
	}
}
