package com.nd.overseas.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.core.NdInternalSdk;

/**
 * The uid a login is sent with: the union device id, kept as the SDK's extra token once looked
 * up. The result may arrive later, on the thread the device lookup answers on.
 */
public final class UidHelper {

    public interface Callback {
        void onResult(String uid);
    }

    private UidHelper() {
    }

    public static void getUid(Context context, final Callback callback) {
        String uid = NdInternalSdk.getInstance().getExtraToken();
        if (!TextUtils.isEmpty(uid)) {
            callback.onResult(uid);
            return;
        }
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String deviceId) {
                NdInternalSdk.getInstance().setExtraToken(deviceId);
                callback.onResult(deviceId);
            }
        });
    }
}
