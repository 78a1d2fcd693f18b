/*
 * Converts a Gregorian date to Chinese lunar text. It counts days from the base day in
 * daysSinceBase, then walks through lunar years and months, reading each year's month lengths and
 * leap month from bits in LUNAR_INFO. getLunarDate stores the month name of its last result in an
 * instance field, so getLunarMonth only has meaning after getLunarDate has run on the same object.
 * The static helpers keep no state.
 */
package com.belvetra.android.common.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历，支持1900年1月31日（农历1900年正月初一）至2049年年底
 */
public class LunarCalendar {
	/**
	 * 1900-2049年的农历年数据。每年一个数：
	 * 低4位为闰月月份（0表示无闰月）；第5到16位（0x8000到0x10）依次为正月到十二月是否大月（30天，否则29天）；
	 * 第17位（0x10000）为闰月是否大月。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0  // 2040-2049
	};
	/**
	 * These are the bounds of LUNAR_INFO, whose index (year - MIN_YEAR) runs from 0 to 149.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2049;
	/** 冬月、腊月使月份名都是两个字 */
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_NAMES = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };

	/** 最近一次getLunarDate得到的农历月份，如“四月”、“闰四月” */
	private String lunarMonth = "";

	/**
	 * 公历日期转农历
	 * 
	 * @param year
	 *            公历年
	 * @param month
	 *            公历月，1-12
	 * @param day
	 *            公历日
	 * @param isday
	 *            true：返回农历日，如“初五”，逢初一返回月份名，如“正月”（闰月也不带“闰”字）；false：返回月份加日，如“闰四月初五”
	 * @return 农历文字
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		int offset = daysSinceBase(year, month, day);
		int lunarYear = MIN_YEAR;
		// The year bound is checked before yearDays is called, so the table index never goes past
		// its end; what is left in offset is the day within the lunar year found.
		while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		// A negative offset means a day before the base; a lunarYear past MAX_YEAR means the date
		// lies beyond the table.
		if (offset < 0 || lunarYear > MAX_YEAR) {
			throw new IllegalArgumentException("超出农历计算范围(1900-01-31至2049年底):" + year + "-" + month + "-" + day);
		}
		int leap = leapMonth(lunarYear);
		int lunarMonthIndex = 1;
		boolean isLeap = false;
		// Steps through the months, putting the leap month right after its regular month: with
		// leap 4 the order is 1, 2, 3, 4, leap 4, 5 and so on. The loop has no bound of its own
		// and ends because offset is already smaller than the year's total days.
		while (true) {
			int days = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonthIndex);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && lunarMonthIndex == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonthIndex++;
			}
		}
		int lunarDay = offset + 1;
		String monthName = MONTH_NAMES[lunarMonthIndex - 1] + "月";
		lunarMonth = (isLeap ? "闰" : "") + monthName;
		if (isday) {
			// The first day of a month shows the month name without the leap prefix.
			return lunarDay == 1 ? monthName : getDayName(lunarDay);
		}
		return lunarMonth + getDayName(lunarDay);
	}

	/**
	 * 最近一次getLunarDate所给日期的农历月份
	 */
	public String getLunarMonth() {
		return lunarMonth;
	}

	/**
	 * 农历日的文字：初一…初十、十一…二十、廿一…三十
	 */
	private static String getDayName(int day) {
		// Multiples of 10 are handled separately because day % 10 - 1 would be -1 for them.
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		// E.g. 21 gives DAY_TENS[2] plus DAY_NAMES[0], which is 廿一; 5 gives DAY_TENS[0] plus
		// DAY_NAMES[4], which is 初五.
		return DAY_TENS[day / 10] + DAY_NAMES[day % 10 - 1];
	}

	/**
	 * 从1900年1月31日（农历1900年正月初一）到该日的天数
	 */
	private static int daysSinceBase(int year, int month, int day) {
		// Both calendars use UTC, so no daylight-saving hour can leave a span short of whole days
		// before the division by 86400000 ms.
		TimeZone utc = TimeZone.getTimeZone("UTC");
		GregorianCalendar base = new GregorianCalendar(utc);
		base.clear();
		base.set(1900, 0, 31);
		GregorianCalendar date = new GregorianCalendar(utc);
		date.clear();
		date.set(year, month - 1, day);
		return (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
	}

	/**
	 * 农历年的总天数
	 */
	private static int yearDays(int year) {
		// Starts from twelve 29-day months (348) and adds one for each big-month bit from 0x8000
		// down to 0x10, then adds the leap month's days; e.g. seven big months and a 29-day leap
		// month give 348 + 7 + 29 = 384.
		int sum = 12 * 29;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(year);
	}

	/**
	 * 闰月的月份，没有闰月为0
	 */
	private static int leapMonth(int year) {
		return LUNAR_INFO[year - MIN_YEAR] & 0xf;
	}

	/**
	 * 闰月的天数，没有闰月为0
	 */
	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		// Bit 0x10000 chooses between 30 and 29 days and is read only when a leap month exists.
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * 农历某月（非闰月）的天数
	 */
	private static int monthDays(int year, int month) {
		// Shifts 0x10000 right by the month, so month 1 tests 0x8000 and month 12 tests 0x10.
		return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}
}
