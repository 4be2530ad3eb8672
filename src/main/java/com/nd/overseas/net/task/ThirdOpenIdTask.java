/*
 * Sends a third-party open id and photo URL with action type 102 and command 0, and reports
 * completion to the listener without data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class ThirdOpenIdTask extends RequestTask<Void> {

    private String openId;
    private String photoUrl;

    public ThirdOpenIdTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int send(String openId, String photoUrl) {
        this.openId = openId;
        this.photoUrl = photoUrl;
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 102;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("ThirdOpenId", openId);
        reqData.put("ThirdPhotoUrl", photoUrl);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // parseResponse runs only for reply code 0 here, so the passed code reports success.
        // Returning true keeps handleResponse from adding a -1.
        notifyResult(result, result.getCode(), null);
        return true;
    }

    @Override
    protected int getCommand() {
        return 0;
    }
}
