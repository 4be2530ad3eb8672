/*
 * Requests a token for opening a web page as the logged-in user. send keeps the game's parameter
 * string for buildParams, and parseResponse wraps the response's Token and Query into a
 * WebTokenResult for the callback.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Gets a web token for the logged-in user and the query string that opens a page with it.
 */
public class WebTokenTask extends RequestTask<WebTokenResult> {

    private String params;

    public WebTokenTask(Context context, NdCallbackListener<WebTokenResult> callback) {
        super(context, callback);
    }

    public int send(String params) {
        this.params = params;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 30;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Params", params);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // Reports code 0 whatever the packet's code; a missing Token or Query is passed on as
        // getString returns it.
        notifyResult(result, 0, new WebTokenResult(result.getString("Token"), result.getString("Query")));
        return true;
    }
}
