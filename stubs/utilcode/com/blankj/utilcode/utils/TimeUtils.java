/*
 * Stand-in for the blankj utilcode library (old com.blankj.utilcode.utils API), which no registry
 * here serves: formatting and parsing times.
 */
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    /** The pattern string2Milliseconds reads. */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; -1 when the text does not parse. */
    public static long string2Milliseconds(String time) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }
}
