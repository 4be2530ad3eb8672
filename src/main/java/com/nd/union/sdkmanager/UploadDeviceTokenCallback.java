/*
 * Ends the init chain after the device-token upload. It hides the loading dialog shown by init,
 * answers the game with the init code, data and message saved in DeviceTokenCallback, and then
 * logs the upload's own result.
 */
package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

class UploadDeviceTokenCallback extends UnionCallback<String> {
    final DeviceTokenRequestCallback deviceTokenRequestCallback;

    UploadDeviceTokenCallback(DeviceTokenRequestCallback deviceTokenRequestCallback) {
        this.deviceTokenRequestCallback = deviceTokenRequestCallback;
    }

    @Override
    public void callback(int code, String dsid) {
        DialogManager.hideLoadingDialog();

        DeviceTokenCallback deviceTokenCallback = deviceTokenRequestCallback.deviceTokenCallback;
        if (deviceTokenCallback.target != null) {
            deviceTokenCallback.target.setMessage(deviceTokenCallback.message);
            // The upload's code and dsid do not reach the game; the game sees the init outcome
            // whatever the upload did.
            deviceTokenCallback.target.callback(deviceTokenCallback.code, deviceTokenCallback.data);
        }

        if (code == 0) {
            AnalyHelper.logUploadDeviceTokenSuccess(deviceTokenCallback.context, deviceTokenCallback.manager.sdk, dsid);
        } else {
            AnalyHelper.logUploadDeviceTokenFail(deviceTokenCallback.context, deviceTokenCallback.manager.sdk, code, getMessage());
        }
    }
}
