package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Guest login of the newer protocol sent for a retry or a pending relogin; with reuse set the
 * server makes a new guest for this device, as in GuestLoginTask.
 */
public class NewGuestReuseLoginTask extends UserLoginTask<Void> {

    private final String uid;
    private final boolean reuse;

    public NewGuestReuseLoginTask(Context context, String uid, boolean reuse, NdCallbackListener<Void> callback) {
        super(context, callback);
        this.uid = uid;
        this.reuse = reuse;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 12;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Uid", uid);
        reqData.put("Retry", reuse ? "1" : "0");
        return reqData;
    }
}
