package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Logs in as the guest of this device. reuse is the caller's retry flag: the device's guest can
 * no longer be used (its password was changed elsewhere), so the server makes a new one.
 */
public class GuestLoginTask extends UserLoginTask<Void> {

    private final String uid;
    private final boolean reuse;

    public GuestLoginTask(Context context, String uid, boolean reuse, NdCallbackListener<Void> callback) {
        super(context, callback);
        this.uid = uid;
        this.reuse = reuse;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 10;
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
