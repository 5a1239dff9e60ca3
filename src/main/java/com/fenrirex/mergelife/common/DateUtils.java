/*
 * Static helpers that turn seconds, millisecond timestamps and date strings into one another,
 * using the default time zone and locale. Text parsing goes through parseDate, which yields null
 * when the text does not match the pattern. parseToMillis turns that null into 0, while the field
 * getters use the Date directly. Calendar fields come from the deprecated java.util.Date
 * accessors, so months are shifted by one and years by 1900 wherever they are returned.
 */
package com.fenrirex.mergelife.common;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些日期操作的小功能
 *
 */
public final class DateUtils {

	private static String DATE_TIME_PATTERN = "yyyy-MM-dd kk:mm:ss";

	/**
	 * 秒 转化成 0:0:0格式
	 * 
	 * @param sec
	 * @return
	 */
	public static String formatDuration(int sec) {
		// Zero and negative durations both collapse to all zeros.
		if (sec <= 0) {
			return "00:00:00";
		}

		// Under an hour the hours field stays 00: 125 seconds gives min 2 and sec 5, so
		// "00:02:05".
		int min = sec / 60;
		if (min < 60) {
			sec = sec % 60;
			return "00" + ":" + padTwo(min) + ":" + padTwo(sec);
		} else {
			// Over an hour, 3725 seconds gives min 62, hour 1, then min 2 and sec 3725 - 3600 -
			// 120 = 5, so "01:02:05"; 100 hours or more is capped.
			int hour = min / 60;
			if (hour > 99)
				return "99:59:59";
			min = min % 60;
			sec = sec - hour * 3600 - min * 60;
			return padTwo(hour) + ":" + padTwo(min) + ":" + padTwo(sec);
		}
	}

	/**
	 * 补齐两位数
	 * 
	 * @param c
	 * @return
	 */
	private static String padTwo(int c) {
		// Only 0 to 9 get a leading zero; larger and negative values are written as they are.
		if (c >= 0 && c < 10) {
			return "0" + Integer.toString(c);
		} else {
			return c + "";
		}
	}

	public static int getMonth(String dateString) {
		// Date months count from 0, so 1 is added to give 1 to 12.
		return parseDate(dateString, "yyyy-MM-dd").getMonth() + 1;
	}

	public static int getDayOfMonth(String dateString) {
		return parseDate(dateString, "yyyy-MM-dd").getDate();
	}

	/**
	 * 把0000-00-00转换成毫秒时间
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	public static long toMillis(int year, int monthOfYear, int dayOfMonth) {
		return parseToMillis(formatYmd(year, monthOfYear, dayOfMonth), "yyyy-MM-dd");
	}

	public static String formatYmd(int year, int monthOfYear, int dayOfMonth) {
		return String.format("%d-%02d-%02d", year, monthOfYear, dayOfMonth);
	}

	public static long parseCompactTime(String timeString) {
		// 去除非数字字符
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(timeString);
		timeString = m.replaceAll("");

		// Once only digits remain, the string must line up with yyyyMMddkkmmss; digits that don't
		// fit give 0 through parseToMillis.
		return parseToMillis(timeString, "yyyyMMddkkmmss");
	}

	/**
	 * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
	 * calls; parse errors are printed and null is returned.
	 */
	private static Date parseDate(String dateString, String pattern) {
		Date date = null;
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static int getYear(String dateString) {
		return parseDate(dateString, "yyyy-MM-dd").getYear() + 1900;
	}

	public static String formatChineseDate(int year, int month, int day) {
		String s = "";
		s += year + "年";
		s += month + "月";
		s += day + "日";
		return s;
	}

	public static String getDayPeriod(long mills) {
		Date d = new Date(mills);
		int h = d.getHours();
		String s = "";
		// Hour boundaries: before 6 is early morning, 6 to 10 morning, 11 to 12 noon, 13 to 17
		// afternoon, and 18 onward evening.
		if (h < 6) {
			s = "凌晨";
		} else if (h < 11) {
			s = "上午";
		} else if (h < 13) {
			s = "中午";
		} else if (h < 18) {
			s = "下午";
		} else {
			s = "晚上";
		}
		return s;
	}

	public static String toChineseDate(String dateString) {
		Date date = parseDate(dateString, "yyyy-MM-dd");
		return formatChineseDate(date.getYear() + 1900, date.getMonth() + 1,
				date.getDate());
	}

	public static String formatMillis(long mills, String format) {
		return DateFormat.format(format, mills).toString();
	}

    /**
     * 是否是同一分钟
     *
     * @param mills
     * @param otherMills
     * @return
     */
    public static boolean isSameMinute(long mills, long otherMills) {
        Date d = new Date(mills);
        Date otherD = new Date(otherMills);
        // The same minute number under a minute apart is the same minute of the same hour and day.
        return d.getMinutes() == otherD.getMinutes() && Math.abs(mills - otherMills) < 60000;
    }

	/**
	 * 是否是今天
	 * 
	 * @param mills
	 * @return
	 */
	public static boolean isToday(long mills) {
		long now = System.currentTimeMillis();
		Date today = new Date(now);
		Date d = new Date(mills);

		// All three fields are compared, so the same day number in another month or year is not
		// today.
		boolean day = d.getDate() == today.getDate();
		boolean month = d.getMonth() == today.getMonth();
		boolean year = d.getYear() == today.getYear();
		return day && month && year;
	}

	public static String formatDateTime(long mills) {
		return DateFormat.format(DATE_TIME_PATTERN, mills).toString();
	}

	public static long parseToMillis(String dateString, String pattern) {
		Date date = parseDate(dateString, pattern);
		// An unparsable string gives 0, the epoch, rather than an error.
		if (date == null) {
			return 0l;
		} else {
			return date.getTime();
		}
	}

	public static int getYearsSince(String dateString) {
		// Now is formatted and then re-parsed with yyyy-MM-dd, which reads only the leading date
		// part and drops the time.
		String now = DateFormat.format(DATE_TIME_PATTERN, System.currentTimeMillis())
				.toString();
		Date birthday = parseDate(dateString, "yyyy-MM-dd");
		// Someone born on the 20th and checked on the 19th of the same month gets the plain year
		// difference minus one.
		Date today = parseDate(now, "yyyy-MM-dd");

		// 年龄
		int age = today.getYear() - birthday.getYear();
		// One year less until this year's birthday has come.
		if (today.getMonth() < birthday.getMonth()
				|| (today.getMonth() == birthday.getMonth() && today.getDate() < birthday.getDate())) {
			age--;
		}
		return age;
	}

}
