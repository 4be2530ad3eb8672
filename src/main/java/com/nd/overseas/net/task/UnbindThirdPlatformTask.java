/*
 * Builds the request that removes a third-platform binding from the account. send stores the
 * platform type and its auth data and then starts the request through the base class, and
 * parseResponse passes the server's own result code to the callback with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Unbinds a third platform, proving the account with its auth data.
 */
public class UnbindThirdPlatformTask extends RequestTask<Void> {

    private int platformType;
    private String authData;

    public UnbindThirdPlatformTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * Both fields must be set before sendRequest, since buildParams reads them; the int from
     * sendRequest is returned to the caller unchanged.
     */
    public int send(int platformType, String authData) {
        this.platformType = platformType;
        this.authData = authData;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 22;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdPlatformType", String.valueOf(platformType));
        reqData.put("OAuthParams", authData);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
