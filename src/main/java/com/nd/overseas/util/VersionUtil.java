package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;

public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * Scoped storage applies: Android 11 or later and an app that targets it. Then saving to the
     * album needs no storage permission.
     */
    public static boolean isAndroid11Above(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
    }
}
