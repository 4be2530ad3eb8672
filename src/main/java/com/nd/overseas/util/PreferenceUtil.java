package com.nd.overseas.util;

import android.content.Context;

/**
 * The guest-login permission flag, under the name the guest login uses.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    public static boolean shouldAskGuestPermission(Context context) {
        return GuestPermissionPrefs.isShowGuestPermission(context);
    }

    public static void setShouldAskGuestPermission(Context context, boolean ask) {
        GuestPermissionPrefs.setShowGuestPermission(context, ask);
    }
}
