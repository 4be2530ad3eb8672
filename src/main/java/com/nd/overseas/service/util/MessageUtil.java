/*
 * Static, non-instantiable helper that shows a string resource as a toast through NdToast.
 */
package com.nd.overseas.service.util;

import android.content.Context;

import com.nd.overseas.widget.NdToast;

public final class MessageUtil {

    private MessageUtil() {
    }

    public static void showMessage(Context context, int resId) {
        NdToast.showToast(context, resId);
    }
}
