/*
 * send stores the platform type and calls sendRequest, and buildParams sends it as
 * ThirdPlatformType. parseResponse passes the server's code to the callback with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Unbinds the third platform of the given type from the logged-in user.
 */
public class UnbindPlatformTask extends RequestTask<Void> {

    /**
     * A string here, whereas BindPlatformTask takes an int for the same key and converts it with
     * String.valueOf.
     */
    private String type;

    public UnbindPlatformTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String type) {
        this.type = type;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 21;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdPlatformType", type);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // The server code is reported as it came, not replaced by 0.
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
