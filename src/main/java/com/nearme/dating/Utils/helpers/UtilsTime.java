/*
 * Formats a date by pattern in the US locale, using a new formatter on each call.
 */
package com.nearme.dating.Utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsTime {

    public static String dtFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
