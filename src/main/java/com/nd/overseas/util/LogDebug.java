package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.nd.overseas.core.NdInternalSdk;

/**
 * SDK log. Debug lines appear only for a debug app config or a debuggable app; errors always.
 */
public final class LogDebug {

    private static final String TAG = "NdOverseas";

    private LogDebug() {
    }

    public static void d(String tag, String msg, Context context) {
        if (isDebug(context)) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg, Context context) {
        Log.e(TAG, tag + ": " + msg);
    }

    private static boolean isDebug(Context context) {
        if (NdInternalSdk.getInstance().getAppInfo() != null && NdInternalSdk.getInstance().getAppInfo().isDebug()) {
            return true;
        }
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
