package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Opens a device session; its id is the session of every request until a user logs in.
 */
public class DeviceSessionTask extends RequestTask<Void> {

    private final String deviceId;

    public DeviceSessionTask(Context context, String deviceId, NdCallbackListener<Void> callback) {
        super(context, callback);
        this.deviceId = deviceId;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 1;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("DeviceId", deviceId);
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        // 1005 (a session that already exists) is handled here as well and counts as success.
        NdInternalSdk.getInstance().setSessionId(result.getString("SessionId"));
        notifyResult(result, 0, null);
        return true;
    }
}
