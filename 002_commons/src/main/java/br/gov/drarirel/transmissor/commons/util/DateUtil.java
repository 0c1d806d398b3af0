/*
 * Gives the current year as text from the default calendar, and parses dates with a caller-given
 * SimpleDateFormat pattern, turning ParseException into IllegalArgumentException.
 */
package br.gov.drarirel.transmissor.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversões de datas.
 */
public class DateUtil {

	public static String parseThisYearToString() {
		return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	}

	public static Date parseStringToDate(String texto, String formato) {
		try {
			return new SimpleDateFormat(formato).parse(texto);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Data invalida: " + texto, e);
		}
	}
}
