/*
 * send stores the platform type, open id and a permission flag and calls sendRequest, and
 * buildParams sends them. The reply is handled by UserLoginTask. getTimeoutSeconds is overridden
 * to use the app's login time-out.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Logs in with a third platform's account. It gives up after the app's login time-out (-60005).
 */
public class ThirdLoginTask extends UserLoginTask<Void> {

    private int platformType;
    private String openId;
    private boolean showPermission;

    public ThirdLoginTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(int platformType, String openId, boolean showPermission) {
        this.platformType = platformType;
        this.openId = openId;
        this.showPermission = showPermission;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 16;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdPlatformType", String.valueOf(platformType));
        reqData.put("OpenId", openId);
        // The flag goes as "1" or "0".
        reqData.put("ShowPermission", showPermission ? "1" : "0");
        return reqData;
    }

    @Override
    protected double getTimeoutSeconds() {
        // Without app info this returns 0; otherwise it returns the configured login time-out,
        // read on each call, so a change to the app info applies to later requests.
        return NdInternalSdk.getInstance().getAppInfo() == null ? 0 : NdInternalSdk.getInstance().getAppInfo().getLoginTimeOut();
    }
}
