package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across runs: the login token and the language the game chose to remember.
 */
public final class LocalSettings {

    private static final String PREFS = "nd_overseas_settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LANGUAGE = "language";

    private LocalSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The remembered NdLanguage name, or null when none was remembered.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, null);
    }

    public static void saveLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }
}
