/*
 * Formats server timestamps given in Unix seconds into display strings in the device's default
 * time zone.
 */
package com.caltevel.haiyuehui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器时间为 Unix 秒，返回显示用的字符串
 */
public class DateUtil {

	private static long seconds(String time) {
		try {
			return Long.parseLong(time.trim());
		} catch (Exception e) {
			// Null, blank or non-numeric input becomes 0, so the result shows the epoch instead of
			// throwing.
			return 0;
		}
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String stringToDate(String time) {
		return getTimeUnitSecond("yyyy-MM-dd HH:mm:ss", seconds(time));
	}

	/** [0] yyyy-MM-dd，[1] HH:mm:ss */
	public static String[] stringToDateAndTime(String time) {
		// Splitting on the single space in the pattern gives two parts, date then time.
		return stringToDate(time).split(" ");
	}

	public static String getTimeUnitSecond(String pattern, long time) {
		// Seconds are scaled to milliseconds for Date, and a new formatter on each call means no
		// SimpleDateFormat is shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
	}

	/** yyyy-MM-dd */
	public static String getYMDDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
