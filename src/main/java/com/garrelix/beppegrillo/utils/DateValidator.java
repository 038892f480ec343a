/*
 * Accepts only a day of one or two digits, a month of one or two digits and a four-digit year,
 * separated by single spaces. A strict SimpleDateFormat then rejects days the month lacks, such as
 * 31 with month 4.
 */
package com.garrelix.beppegrillo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks that "day month year" (for example "5 3 2014") is a real calendar date.
 */
public class DateValidator {

	public boolean validateDate(String date) {
		if (date == null || !date.matches("\\d{1,2} \\d{1,2} \\d{4}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("d M yyyy");
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
