/*
 * Converts between date strings, Date objects and display strings using SimpleDateFormat patterns
 * in the default time zone. Most string inputs are expected in yyyy-MM-dd HH:mm:ss, the form
 * date2Str produces and str2Date parses, and most display helpers build on str2Date. The parsers
 * print a stack trace and return null on failure.
 */
package cn.ixterix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	public static String paserTimeToYM(long milliseconds) {
		String result = null;

		// This changes the process-wide default time zone, so every later formatter in the app
		// uses Asia/Shanghai, not only this one.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The input is in seconds; for example, 60 becomes 60000 ms.
		Date postTime = new Date(milliseconds * 1000);
		result = sdf.format(postTime);

		return result;
	}

	/** 将字符串转为日期 */
	public static Date StringToDate(String user_time) {

		// parse reads from the start and ignores trailing text, so a full yyyy-MM-dd HH:mm:ss
		// string yields midnight of its day.
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		Date d2 = null;

		try {

			d2 = d.parse(user_time);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		return d2;

	}

	/** 将字符串转为日期 */
	public static Date StringToDate2(String user_time) {

		DateFormat d = new SimpleDateFormat("yyyy年MM月dd");
		Date d2 = null;

		try {

			d2 = d.parse(user_time);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		return d2;

	}

	public static boolean isYear(String date) {

		Date d1 = new Date();
		Calendar cal1;
		Calendar cal2;
		cal1 = Calendar.getInstance();
		cal2 = Calendar.getInstance();
		cal1.setTime(d1);
		cal2.setTime(StringToDate(date));// 用给定的日期设置日历
		// Only the calendar year fields are compared; month and day play no part.
		return (cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR)) == 0;

	}

	public static boolean isToday(String date) {
		// Formatting both sides as yyyy-MM-dd compares calendar days rather than 24-hour spans.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String target = format.format(str2Date(date));
		String now = format.format(new Date());
		return target.equals(now);

	}

	public static String getYMD(String date){

		Date d = str2Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
		return sdf.format(d);
	}

	public static String getDateTime(String date){

		Date d = str2Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
		return sdf.format(d);
	}

	public static String getTime(String date){

		Date d = str2Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	public static Date str2Date(String str){
		Date d = null;
		SimpleDateFormat fmt= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			d = fmt.parse(str);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return d;
	}
	
	public static String date2Str(){
		Date d = new Date();
		SimpleDateFormat fmt= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The output uses the same pattern that str2Date parses, so it converts back.
		return fmt.format(d);
	}

	public static String Data2Sring(String str){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = str2Date(str);
		return formatter.format(date);
	}
	
	public static String Data2MMdd(String str){
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		Date date = str2Date(str);
		return formatter.format(date);
	}

	/** 获取时间戳 */
	public static String getTimeStamp() {
		Date d = new Date(System.currentTimeMillis());
		// Fixed-width fields make these strings sort in time order as plain text.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(d);
	}

	public static int differentDaysByMillisecond(String date1, Date date2)
	{
		int days=0;
		Date d1=str2Date(date1);
			// Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives
			// -1.
			days = (int) ((date2.getTime() - d1.getTime()) / (1000*3600*24));
			return days;

	}

	/**
	 * 获取日期的毫秒时间戳，日期为空时返回0
	 */
	public static Long getSecondTimestamp(Date date){
		if (null == date) {
			return 0L;
		}
		String timestamp = String.valueOf(date.getTime());
		int length = timestamp.length();
		// The result is in milliseconds. A value whose decimal text has at most three characters,
		// such as 999, gives 0, while 1000 is returned unchanged.
		if (length > 3) {
			return Long.valueOf(timestamp);
		} else {
			return 0L;
		}
	}
}
