package com.nd.overseas.util;

import android.content.Context;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The guest login needs no storage permission where scoped storage applies.
     */
    public static boolean skipGuestPermission(Context context) {
        return VersionUtil.isAndroid11Above(context);
    }
}
