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
    public void callback(final int i2, String s) {
        // A token counts only when the code is 0 and the string is non-empty. Otherwise the
        // failure is logged and "" is uploaded, so the upload and the init delivery still happen.
        if (i2 == 0 && !TextUtils.isEmpty(s)) {
            AnalyHelper.logGetDeviceTokenSuccess(outer.context, outer.manager.sdk, s);
        } else {
            AnalyHelper.logGetDeviceTokenFail(outer.context, outer.manager.sdk, i2, getMessage());
            s = "";
        }
        //上传设备Id
        String partnerCode = outer.manager.getPartnerCode(outer.context, outer.tokenAction);
        AnalyHelper.logUploadDeviceToken(outer.context, outer.manager.sdk, "{}");
        // The partner code and the token type both come from tokenAction; for example,
        // "getTDDeviceToken" gives type 2.
        UnionRequest.initDeviceToken(outer.context, outer.manager.getAppId(), partnerCode, deviceId, "{}",
                outer.manager.getPlatformId(), s, outer.manager.getDeviceTokenType(outer.tokenAction), new UploadDeviceTokenCallback(this));
    }
}
