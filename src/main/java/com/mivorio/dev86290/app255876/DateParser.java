/*
 * Tries each pattern in order, each with a fresh strict UTC formatter, and returns the first
 * successful parse. Stamps are written with the same UTC pattern, so they parse back to the same
 * instant.
 */
package com.mivorio.dev86290.app255876;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates: RSS (RFC 822), Atom (RFC 3339), this app's own stamps and plain years.
 */
final class DateParser {
	private static final String STAMP = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String[] PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss Z",
		"EEE, d MMM yyyy HH:mm:ss zzz",
		"d MMM yyyy HH:mm:ss Z",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		STAMP,
		"yyyy-MM-dd",
		"yyyy",
	};

	/**
	 * Null when the text is in none of the known forms.
	 */
	static Date parse(String text) {
		if (text == null)
			return null;
		text = text.trim();
		// parse(String) accepts a match of the leading text and ignores the rest, so order
		// matters: "yyyy-MM-dd" has to come before "yyyy", or a full date would parse as only its
		// year.
		for (String pattern : PATTERNS) {
			try {
				return formatter(pattern).parse(text);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss.SSS" in UTC, a text that sorts in time order.
	 */
	static String getCurrentDate() {
		return toStamp(new Date());
	}

	/**
	 * The date in the form getCurrentDate gives.
	 */
	static String toStamp(Date date) {
		return formatter(STAMP).format(date);
	}

	private static SimpleDateFormat formatter(String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
		// keeps day and month names English, and texts without a zone are read as UTC.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}
}
