/*
 * Sends the two values given to send as Nc2 and OAuth and returns the request id from sendRequest.
 * The reply's own code is passed to the callback with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Authorizes a login on another device or page.
 */
public class AuthorizeTask extends RequestTask<Void> {

    private String nc2;
    private String oauth;

    public AuthorizeTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String nc2, String oauth) {
        this.nc2 = nc2;
        this.oauth = oauth;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 35;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Nc2", nc2);
        reqData.put("OAuth", oauth);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // The server's result code reaches the callback unchanged, whereas AccountInfoTask always
        // reports 0.
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
