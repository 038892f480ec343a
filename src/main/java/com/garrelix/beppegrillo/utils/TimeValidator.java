/*
 * Hours 00 to 23, with two-digit minutes and seconds up to 59: 23:59:59 passes, 24:00:00 and
 * 9:05:00 fail, and null gives false.
 */
package com.garrelix.beppegrillo.utils;

import java.util.regex.Pattern;

/**
 * Checks a 24-hour time written as HH:MM:SS.
 */
public class TimeValidator {

	private static final Pattern TIME_24 = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d");

	public boolean validateTime(String time) {
		return time != null && TIME_24.matcher(time).matches();
	}
}
