package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

/**
 * Last step of the init chain.
 */
class UploadDeviceTokenCallback extends UnionCallback<String> {
    final DeviceTokenRequestCallback deviceTokenRequestCallback;

    UploadDeviceTokenCallback(DeviceTokenRequestCallback deviceTokenRequestCallback) {
        this.deviceTokenRequestCallback = deviceTokenRequestCallback;
    }

    @Override
    public void callback(int code, String dsid) {
        // The dialog is hidden and the held init result is delivered whatever the upload code was;
        // the upload outcome is only logged.
        DialogManager.hideLoadingDialog();

        DeviceTokenCallback outer = deviceTokenRequestCallback.outer;
        if (outer.target != null) {
            outer.target.setMessage(outer.message);
            outer.target.callback(outer.code, outer.data);
        }

        if (code == 0) {
            AnalyHelper.logUploadDeviceTokenSuccess(outer.context, outer.manager.sdk, dsid);
        } else {
            AnalyHelper.logUploadDeviceTokenFail(outer.context, outer.manager.sdk, code, getMessage());
        }
    }
}
