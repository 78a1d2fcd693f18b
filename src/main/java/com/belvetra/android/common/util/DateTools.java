/*
 * Static helpers that turn Dates into strings and back with SimpleDateFormat, measure the gap
 * between two dates, shift dates with Calendar, and label dates in Chinese relative to today. The
 * day-gap method getDays underlies both labelling methods, and it in turn round-trips dates
 * through format and parse. Every call creates a new SimpleDateFormat, and all work uses the
 * default time zone and locale.
 */
package com.belvetra.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {
	public static String DateFormat1 = "yyyy-MM-dd";
	public static String DateFormat2 = "yyyy年MM月dd日";
	public static String DateFormat3 = "yyyy-MM-dd HH:mm:ss";
	public static String DateFormat4 = "HH:mm";
	public static String DateFormat5 = "yyyy年M月dd日";
	public static String DateFormat6 = "yyyyMMddHHmmssSSS";
	public static String DateFormat7 = "yyyy-MM-dd HH:mm:ss SSS";
	public static String DateFormat8 = "yyyyMMddHHmmss";

	/**
	 * 转换成字符串
	 * 
	 * @param date
	 *            日期
	 * @param format
	 *            格式
	 * @return
	 */
	public static String format(Date date, String format) {
		// A null date yields the empty string rather than an exception.
		String result = "";
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(format);
			result = df.format(date);
		}
		return result;
	}

	/**
	 * 转换成Date
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static Date parse(String date, String format) {
		// Starts as the current time, so a null or unparseable string returns now instead of
		// failing.
		Date result = new Date();
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(format);
			try {
				result = df.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 是否是有效日期
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static boolean isDate(String date, String format) {
		boolean result = false;
		SimpleDateFormat df = new SimpleDateFormat(format);
		// Input rejected by Tools.IsNullOrWhiteSpace counts as invalid without any parse attempt.
		if (!Tools.IsNullOrWhiteSpace(date)) {
			try {
				df.parse(date);
				result = true;
			} catch (ParseException e) {
			}
		}
		return result;
	}

	/**
	 * 获取两个日期之间的秒数
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int getSecond(Date d1, Date d2) {
		// Takes d2 minus d1 and truncates toward zero, so the result is negative when d2 is
		// earlier; for example, 1,999 ms gives 1. getMinutes and getHour work the same way.
		return (int) ((d2.getTime() - d1.getTime()) / 1000);
	}

	/**
	 * 获取两个日期之间的分钟
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int getMinutes(Date d1, Date d2) {
		return (int) ((d2.getTime() - d1.getTime()) / 60000);
	}

	/**
	 * 获取两个日期之间的小时
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int getHour(Date d1, Date d2) {
		return (int) ((d2.getTime() - d1.getTime()) / 3600000);
	}

	/**
	 * 获取两个日期之间的天数
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int getDays(Date d1, Date d2) {
		// Both dates are cut to midnight by formatting and reparsing them as yyyy-MM-dd, so this
		// counts calendar days: 23:50 one day to 00:10 the next gives 1, not 0.
		return (int) ((parse(format(d2, DateFormat1), DateFormat1).getTime() - parse(
				format(d1, DateFormat1), DateFormat1).getTime()) / 86400000);
	}

	/**
	 * 添加秒
	 * 
	 * @param date
	 * @param count
	 */
	public static Date addSecond(Date date, Integer count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into larger fields, so adding 90 seconds to 10:00:00 gives
		// 10:01:30; negative counts move backwards.
		calendar.add(Calendar.SECOND, count);
		return calendar.getTime();
	}

	/**
	 * 添加分钟
	 * 
	 * @param date
	 * @param count
	 */
	public static Date addMINUTE(Date date, Integer count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MINUTE, count);
		return calendar.getTime();
	}

	/**
	 * 添加天数
	 * 
	 * @param date
	 * @param count
	 */
	public static Date addDay(Date date, Integer count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, count);
		return calendar.getTime();
	}

	/**
	 * 添加年数
	 * 
	 * @param date
	 * @param count
	 */
	public static Date addYear(Date date, Integer count) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, count);
		return calendar.getTime();
	}

	/**
	 * 时间状态
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateState(Date date) {
		String string = "";
		if (date != null) {
			// A future date gives a negative count, which matches none of the three labels, so the
			// result is an empty string.
			int day = getDays(date, new Date());
			if (day <= 2) {
				if (day == 0) {
					string += "今天";
				} else if (day == 1) {
					string += "昨天";
				} else if (day == 2) {
					string += "前天";
				}
			} else {
				string += "更早";
			}
		}
		return string;
	}

	/**
	 * 人性化的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getHumanDates(Date date) {
		String string = "";
		if (date != null) {
			int day = getDays(date, new Date());
			// Within this range the result is a day word, then a period of the day, then HH:mm;
			// for example, yesterday at 07:30 gives 昨天早上07:30, while today omits the day word and
			// 15:00 gives 下午15:00.
			if (day <= 2) {
				if (day == 0) {
					// 今天 不添加显示字段
				} else if (day == 1) {
					string += "昨天";
				} else {
					string += "前天";
				}
				// 人性化的时间段
				if (date.getHours() >= 0 && date.getHours() < 6) {
					string += "凌晨";
				} else if (date.getHours() >= 6 && date.getHours() < 8) {
					string += "早上";
				} else if (date.getHours() >= 8 && date.getHours() < 12) {
					string += "上午";
				} else if (date.getHours() >= 12 && date.getHours() < 14) {
					string += "中午";
				} else if (date.getHours() >= 14 && date.getHours() < 18) {
					string += "下午";
				} else if (date.getHours() >= 18 && date.getHours() < 24) {
					string += "晚上";
				}
				string += format(date, DateFormat4);
			} else {
				// Older dates show only the yyyy年M月dd日 date, with no time.
				string += format(date, DateFormat5);
			}
		}
		return string;
	}

	/**
	 * 获取 本周一的时间
	 */
	public static Date getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting 1 and mapping Sunday to 7
		// numbers the week from Monday=1 to Sunday=7.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Moves back day_of_week-1 days, so Wednesday (3) goes back 2; the time of day is kept
		// from now.
		c.add(Calendar.DATE, -day_of_week + 1);
		return c.getTime();
	}

	/**
	 * 获取 本周末的时间
	 */
	public static Date getSundayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Moves forward 7-day_of_week days, so Wednesday goes ahead 4 and Sunday stays where it
		// is.
		c.add(Calendar.DATE, -day_of_week + 7);
		return c.getTime();
	}
	
	/**
	 * 获取 这个月 的最后一天
	 */
	public static Date getLastDateOfMonth() {
		Date dt = new Date();
		// 获得这个月最后一天
		Calendar cal = Calendar.getInstance();
		// getActualMaximum below depends on the month set here, for example 29 in a leap-year
		// February; the time of day stays that of now.
		cal.setTime(dt);
		// 获取这个月最后一天是几号
		int days = cal.getActualMaximum(Calendar.DATE);
		// 将这个月最后一天设置成日历时间
		cal.set(Calendar.DAY_OF_MONTH, days);
		System.out.println("一个月最后一天" + cal.getTime());
		return cal.getTime();
	}
	
	/**
	 * 获取 这个月 的第一天
	 */
	public static Date getFristDateOfMonth() {
		Date dt = new Date();
		Calendar cal = Calendar.getInstance();
		// 获得这个月第一天
		cal.setTime(dt);
		// 获取这个月第一天是几号
		int days = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
		// 将这个月第一天设置成日历时间
		cal.set(Calendar.DAY_OF_MONTH, days);
		System.out.println("一个月第一天" + cal.getTime());
		return cal.getTime();
	}

}
