package com.yuntongxun.plugin.im.common;

import android.content.Context;
import android.text.format.DateFormat;

import com.yuntongxun.plugin.im.R;

import java.util.Calendar;

/**
 * The time of a conversation's last message as its row shows it.
 */
public class RongXinTimeUtils {

    /**
     * The hour and minute for a time of today, "yesterday" for yesterday's, else the date
     * (with the hour and minute when withTime).
     */
    public static CharSequence getChattingItemTime(Context context, long time, boolean withTime) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        String hourMinute = DateFormat.format("HH:mm", then).toString();
        if (sameDay(then, today)) {
            return hourMinute;
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, today)) {
            return context.getString(R.string.ytx_yesterday);
        }
        String date = DateFormat.format("yyyy/MM/dd", then).toString();
        return withTime ? date + " " + hourMinute : date;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
