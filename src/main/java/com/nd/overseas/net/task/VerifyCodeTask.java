/*
 * Submits a verification code the user entered. send stores it for buildParams and starts the
 * request, returning the base class's int, and parseResponse forwards the server's code to the
 * callback with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Sends a verification code the user received.
 */
public class VerifyCodeTask extends RequestTask<Void> {

    private String code;

    public VerifyCodeTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String code) {
        this.code = code;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 34;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Code", code);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // Success and refusal both return true here; the caller tells them apart only by the code.
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
