/*
 * Sends the caller's extInfo as the only parameter and reports the reply's UpdateType to the
 * callback as an Integer, with result code 0.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Asks whether the app needs an update: 0 none, 1 optional, 2 forced.
 */
public class CheckVersionTask extends RequestTask<Integer> {

    /**
     * Fixed at construction, so each instance sends the same ExtInfo every time.
     */
    private final String extInfo;

    public CheckVersionTask(Context context, String extInfo, NdCallbackListener<Integer> callback) {
        super(context, callback);
        this.extInfo = extInfo;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 36;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ExtInfo", extInfo);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // A reply without UpdateType reads as 0, the same as a reply saying no update is needed.
        notifyResult(result, 0, result.getInt("UpdateType", 0));
        return true;
    }
}
