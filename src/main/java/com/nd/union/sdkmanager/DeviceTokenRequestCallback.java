/*
 * Handles the device-token reply from the channel implementation and logs success or failure. It
 * then uploads the device id and token through UnionRequest.initDeviceToken, and the upload's
 * reply goes to UploadDeviceTokenCallback, which finishes init.
 */
package com.nd.union.sdkmanager;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.request.UnionRequest;

class DeviceTokenRequestCallback extends UnionCallback<String> {

    final DeviceTokenCallback deviceTokenCallback;
    final String deviceId;

    DeviceTokenRequestCallback(DeviceTokenCallback deviceTokenCallback, String deviceId) {
        this.deviceTokenCallback = deviceTokenCallback;
        this.deviceId = deviceId;
    }

    @Override
    public void callback(final int code, String deviceToken) {
        // Success needs both code 0 and a non-empty token, so a zero code with an empty token is
        // logged as a failure.
        if (code == 0 && !TextUtils.isEmpty(deviceToken)) {
            AnalyHelper.logGetDeviceTokenSuccess(deviceTokenCallback.context, deviceTokenCallback.manager.sdk, deviceToken);
        } else {
            AnalyHelper.logGetDeviceTokenFail(deviceTokenCallback.context, deviceTokenCallback.manager.sdk, code, getMessage());
            // A failed fetch does not stop the chain: the upload still runs, with an empty token.
            deviceToken = "";
        }
        //上传设备Id
        String partnerCode = deviceTokenCallback.manager.getPartnerCode(deviceTokenCallback.context, deviceTokenCallback.tokenAction);
        AnalyHelper.logUploadDeviceToken(deviceTokenCallback.context, deviceTokenCallback.manager.sdk, "{}");
        // Partner code and token type both follow tokenAction. For "getTDDeviceToken" they are the
        // PARTNER_CODE metadata value and type 2; any other action gives an empty string and 0.
        UnionRequest.initDeviceToken(deviceTokenCallback.context, deviceTokenCallback.manager.getAppId(), partnerCode, deviceId, "{}",
                deviceTokenCallback.manager.getPlatformId(), deviceToken, deviceTokenCallback.manager.getDeviceTokenType(deviceTokenCallback.tokenAction), new UploadDeviceTokenCallback(this));
    }
}
