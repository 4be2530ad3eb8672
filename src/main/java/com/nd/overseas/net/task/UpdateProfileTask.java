/*
 * Builds the request that writes one key and value into a user's profile. send keeps the uid, key
 * and value for buildParams and starts the request, and the response's code goes to the callback
 * unchanged with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Sets one profile field of the logged-in user.
 */
public class UpdateProfileTask extends RequestTask<Void> {

    private String uid;
    private String key;
    private String value;

    public UpdateProfileTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * Returns nothing, so the caller learns the outcome only through the callback; a null value is
     * put into the map as it is.
     */
    public void send(String uid, String key, String value) {
        this.uid = uid;
        this.key = key;
        this.value = value;
        sendRequest();
    }

    @Override
    protected short getType() {
        return 31;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Uid", uid);
        reqData.put("Key", key);
        reqData.put("Value", value);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        notifyResult(result, result.getCode(), null);
        return true;
    }
}
