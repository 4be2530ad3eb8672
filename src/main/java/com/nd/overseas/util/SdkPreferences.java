package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login state kept across runs: the last user name and auto-login sign, whether that login was a
 * guest's, and the flags of a login in progress and of a guest login to redo.
 */
public final class SdkPreferences {

    private static final String PREFS = "nd_overseas_login";

    private SdkPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isGuestReloginPending(Context context) {
        return prefs(context).getBoolean("guest_relogin_pending", false);
    }

    public static void setGuestReloginPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("guest_relogin_pending", pending).apply();
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("user_name", userName).apply();
    }

    public static void saveAutoLoginSign(Context context, String sign) {
        prefs(context).edit().putString("auto_login_sign", sign).apply();
    }

    public static void setGuestLogin(Context context, boolean guest) {
        prefs(context).edit().putBoolean("guest_login", guest).apply();
    }

    public static void setLoggingIn(Context context, boolean loggingIn) {
        prefs(context).edit().putBoolean("logging_in", loggingIn).apply();
    }
}
