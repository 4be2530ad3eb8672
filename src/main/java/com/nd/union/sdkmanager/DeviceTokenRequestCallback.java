package com.nd.union.sdkmanager;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.request.UnionRequest;

class DeviceTokenRequestCallback extends UnionCallback<String> {

    final DeviceTokenCallback outer;
    final String deviceId;

    DeviceTokenRequestCallback(DeviceTokenCallback outer, String deviceId) {
        this.outer = outer;
        this.deviceId = deviceId;
    }

    @Override
    public void callback(final int code, String deviceToken) {
        // A token counts only when the code is 0 and the string is non-empty. Otherwise the
        // failure is logged and "" is uploaded, so the upload and the init delivery still happen.
        if (code == 0 && !TextUtils.isEmpty(deviceToken)) {
            AnalyHelper.logGetDeviceTokenSuccess(outer.context, outer.manager.sdk, deviceToken);
        } else {
            AnalyHelper.logGetDeviceTokenFail(outer.context, outer.manager.sdk, code, getMessage());
            deviceToken = "";
        }
        //上传设备Id
        String partnerCode = outer.manager.getPartnerCode(outer.context, outer.tokenAction);
        AnalyHelper.logUploadDeviceToken(outer.context, outer.manager.sdk, "{}");
        // The partner code and the token type both come from tokenAction; for example,
        // "getTDDeviceToken" gives type 2.
        UnionRequest.initDeviceToken(outer.context, outer.manager.getAppId(), partnerCode, deviceId, "{}",
                outer.manager.getPlatformId(), deviceToken, outer.manager.getDeviceTokenType(outer.tokenAction), new UploadDeviceTokenCallback(this));
    }
}
