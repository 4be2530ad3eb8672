package com.nd.overseas.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * VTC is a Vietnamese account service: it is offered only on a device in Vietnam (SIM country, or
 * the locale's country when there is no SIM).
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static boolean isVtcAvailable(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return "vn".equals(country == null ? null : country.toLowerCase(Locale.ROOT));
    }
}
