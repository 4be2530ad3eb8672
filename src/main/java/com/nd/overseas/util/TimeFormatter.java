package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.r.Res;

/**
 * How long ago a login was, in words: just now, minutes, hours, days, or over a month.
 */
public final class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatter() {
    }

    /**
     * A time of 0 or less, or one in the future, is unknown.
     */
    public static String format(Context context, long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (millis <= 0 || diff < 0) {
            return context.getString(Res.string.nd_login_timestamp_unknown);
        }
        if (diff < MINUTE) {
            return context.getString(Res.string.nd_login_timestamp_just_now);
        }
        if (diff < HOUR) {
            return context.getString(Res.string.nd_login_timestamp_format_minuter, (int) (diff / MINUTE));
        }
        if (diff < DAY) {
            return context.getString(Res.string.nd_login_timestamp_format_hour, (int) (diff / HOUR));
        }
        if (diff < 30 * DAY) {
            return context.getString(Res.string.nd_login_timestamp_format_day, (int) (diff / DAY));
        }
        return context.getString(Res.string.nd_login_timestamp_month_ago);
    }
}
