package com.nd.overseas.request.device;

import com.nd.overseas.core.NdInternalSdk;

/**
 * The device id the SDK sends: the union device id kept as the SDK's extra token.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId() {
        return NdInternalSdk.getInstance().getExtraToken();
    }
}
