package com.nd.overseas.util;

import android.content.Context;

/**
 * Whether the storage permission is still to be asked before a guest login (asked at most once).
 */
public final class GuestPermissionPrefs {

    private static final String PREFS = "nd_overseas_permission";
    private static final String KEY = "show_guest_permission";

    private GuestPermissionPrefs() {
    }

    public static boolean isShowGuestPermission(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }

    public static void setShowGuestPermission(Context context, boolean show) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, show).apply();
    }

    /**
     * Sent with a third-party login: the permission prompt has not been shown yet.
     */
    public static boolean isShowPermissionDialog(Context context) {
        return isShowGuestPermission(context);
    }
}
