/*
 * Routes the analytics SDK's log calls to logcat at debug, warn and error level; the Context
 * argument is accepted but never used.
 */
package com.nd.analytics.common.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    public static void debug(Context context, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(Context context, String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(Context context, String tag, String msg) {
        Log.e(tag, msg);
    }
}
