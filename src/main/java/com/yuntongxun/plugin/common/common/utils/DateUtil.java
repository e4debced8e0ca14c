package com.yuntongxun.plugin.common.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** A time stamp to the second, digits only (e.g. 20240131235959), as request signatures take it. */
    public static final SimpleDateFormat sequenceFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private static final SimpleDateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    /** Month, day and time, e.g. 01-31 23:59: getDateString2's type 3. */
    private static final SimpleDateFormat monthTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    public static String getDateFormat(long time, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(new Date(time));
        }
    }

    /** The time as a reader sees it, e.g. 2024-01-31 23:59. */
    public static String getNormalTime(long time) {
        return getDateFormat(time, normalFormat);
    }

    /** time in the form of type: 3 month, day and time (e.g. 01-31 23:59), any other the normal time. */
    public static String getDateString2(Long time, int type) {
        return type == 3 ? getDateFormat(time, monthTimeFormat) : getNormalTime(time);
    }
}
