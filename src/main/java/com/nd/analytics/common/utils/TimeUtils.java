package com.nd.analytics.common.utils;

public class TimeUtils {
    /** ms since the epoch */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
