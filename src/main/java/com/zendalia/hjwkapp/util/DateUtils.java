package com.zendalia.hjwkapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtils {

	/** The time in milliseconds written with the pattern, e.g. "yyyyMMdd". */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
