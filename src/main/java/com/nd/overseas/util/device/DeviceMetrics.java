package com.nd.overseas.util.device;

import android.os.Build;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The device's make, model, system and locale, as the session keeps them.
 */
public class DeviceMetrics {

    public JSONObject getInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("locale", Locale.getDefault().toString());
        } catch (Exception e) {
            // JSONObject.put fails only for non-finite numbers; none are put here.
        }
        return info;
    }
}
