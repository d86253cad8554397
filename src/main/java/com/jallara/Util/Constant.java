/*
 * Converts between Calendar and String using a SimpleDateFormat pattern in the default locale.
 * Parsing throws ParseException when the text does not match the pattern.
 */
package com.jallara.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期与字符串转换
 *
 */
public class Constant {

	public static Calendar StringToCalendar(String format, String value) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls.
		calendar.setTime(new SimpleDateFormat(format, Locale.getDefault()).parse(value));
		return calendar;
	}

	public static String CalendarToString(String format, Calendar calendar) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
	}
}
