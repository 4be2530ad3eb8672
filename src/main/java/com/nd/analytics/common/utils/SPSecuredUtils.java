package com.nd.analytics.common.utils;

import android.content.Context;

/**
 * Shared-preferences helper. Values are stored as given (nothing in the SDK encrypts them), so a
 * secured read and a plain read see the same value.
 */
public class SPSecuredUtils {
    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue, boolean secured) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
