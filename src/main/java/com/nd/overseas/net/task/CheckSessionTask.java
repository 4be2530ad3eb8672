/*
 * Sends an empty request and hands the server's reply code straight to the callback with no data;
 * it needs no arguments, so execute just calls sendRequest.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Asks whether the held session is still valid (2 = expired).
 */
public class CheckSessionTask extends RequestTask<Void> {

    public CheckSessionTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 2;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // The server code, not 0, is passed on, so the callback can tell a valid session from the
        // other replies.
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
