package com.nd.analytics.common.utils.device;

import android.content.Context;

public class AppInfoUtils {
    /** The host app's versionName, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
