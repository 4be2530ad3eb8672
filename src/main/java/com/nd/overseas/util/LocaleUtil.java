package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.sdk.NdLanguage;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * The NdLanguage name in use: the remembered one, else the one matching the current locale
     * (Chinese by country), else null.
     */
    public static String getLanguage(Context context) {
        String saved = LocalSettings.getLanguage(context);
        if (saved != null) {
            return saved;
        }
        Locale current = context.getResources().getConfiguration().locale;
        NdLanguage match = null;
        for (NdLanguage language : NdLanguage.values()) {
            Locale locale = language.getLocale();
            if (!locale.getLanguage().equals(current.getLanguage())) {
                continue;
            }
            if (locale.getCountry().equals(current.getCountry())) {
                return language.name();
            }
            if (match == null) {
                match = language;
            }
        }
        return match == null ? null : match.name();
    }
}
