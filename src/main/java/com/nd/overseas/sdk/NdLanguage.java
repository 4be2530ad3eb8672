package com.nd.overseas.sdk;

import java.util.Locale;

/**
 * Languages the game may set by name (SET_LANGUAGE, extra "lan"); the name is matched exactly.
 */
public enum NdLanguage {
    EN(new Locale("en", "US")),
    ZH_CN(new Locale("zh", "CN")),
    ZH_TW(new Locale("zh", "TW")),
    AR(new Locale("ar", "SA")),
    TH(new Locale("th", "TH")),
    FIL(new Locale("fil", "PH")),
    UR(new Locale("ur", "PK")),
    VI(new Locale("vi", "VN"));

    private final Locale locale;

    NdLanguage(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
