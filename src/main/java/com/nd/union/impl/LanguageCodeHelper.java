/*
 * Maps the language of the current resource configuration to a one-byte code, which ChannelBaseSdk
 * sends as the decimal language field of redeem requests.
 */
package com.nd.union.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言码转化帮助类，用于获取当前程序选用的语言
 */
public class LanguageCodeHelper {
    public static byte getLanguageCode(Context context) {
        Resources resources = context.getResources();
        // Reads the locale from the context's resource configuration, so an app that changes its
        // resources locale also changes the result.
        Locale locale = resources.getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        byte languageCode;
        // Locale language codes are lowercase; for example, ar gives 12, and fil and tl both give
        // 8.
        switch (language) {
            case "ar":
                languageCode = 12;
                break;
            case "th":
                languageCode = 14;
                break;
            case "fil":
            case "tl":
                languageCode = 8;
                break;
            case "ur":
                languageCode = 13;
                break;
            case "vi":
                languageCode = 10;
                break;
            case "zh":
                // Chinese is split by region: zh with country TW, HK or MO gives 1, and any other
                // or empty country, such as CN, gives 9.
                if (TextUtils.equals("TW", country) || TextUtils.equals("HK", country) || TextUtils.equals("MO", country)) {
                    languageCode = 1;
                } else {
                    languageCode = 9;
                }
                break;
            default:
                // Any language not listed, such as en, falls back to 0.
                languageCode = 0;
                break;
        }

        return languageCode;
    }
}
