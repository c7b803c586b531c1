package com.bridenix.zhaosuliao.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" strings.
 */
public class TimeUtil {
	private static final String YMD = "yyyy-MM-dd";

	/**
	 * The date the given number of days before today.
	 */
	public static String getBeforeDate(int days) {
		Calendar c = Calendar.getInstance();
		// A negative days gives a date after today; month and year roll over as needed.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(YMD, Locale.CHINA).format(c.getTime());
	}

	/**
	 * The date of a time given in milliseconds.
	 */
	public static String parserData2ymd(String millis) {
		// millis must be a decimal long, or NumberFormatException is thrown; the day is taken in
		// the device's default time zone.
		return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * Milliseconds at the start of the given day; 0 when the text is no date.
	 */
	public static long getLongFromStr(String ymd) {
		try {
			// Midnight in the default time zone. Parsing may stop early and ignore trailing text.
			// A null ymd throws instead of returning 0.
			return new SimpleDateFormat(YMD, Locale.CHINA).parse(ymd).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
