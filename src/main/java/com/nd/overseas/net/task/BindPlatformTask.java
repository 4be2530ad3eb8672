/*
 * Sends a bind request for a third-platform account. send stores the platform type, auth data and
 * mobile flag in fields, then calls sendRequest. buildParams turns those fields into the request
 * map, and parseResponse reports the server's own code to the callback with no data. One instance
 * holds one set of arguments, so a second send overwrites the first.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Binds a third platform's account to the logged-in user.
 */
public class BindPlatformTask extends RequestTask<Void> {

    private int platformType;
    private String authData;
    private boolean forMobile;

    public BindPlatformTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * The fields are assigned before sendRequest is called because buildParams reads them rather
     * than taking arguments.
     */
    public int send(int platformType, String authData, boolean forMobile) {
        this.platformType = platformType;
        this.authData = authData;
        this.forMobile = forMobile;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 20;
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
        // The flag goes as the text "1" or "0".
        reqData.put("ForMobile", forMobile ? "1" : "0");
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // Here result.getCode() is passed as the code, where most tasks in this package pass 0, so
        // the callback sees whatever code the server returned.
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
