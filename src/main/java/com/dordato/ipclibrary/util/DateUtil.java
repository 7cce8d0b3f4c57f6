/*
 * Formats the current instant in UTC using single-letter, unpadded fields, so 08:05:00 comes out
 * as 8-5-0.
 */
package com.dordato.ipclibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The current UTC time as "year-month-day-hour-minute-second", e.g. "2024-5-1-8-30-0".
     */
    public static String getUTCTime() {
        // Locale.US keeps the digits in ASCII, whatever language the phone uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d-H-m-s", Locale.US);
        // Without this line the phone's own time zone would be used.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
