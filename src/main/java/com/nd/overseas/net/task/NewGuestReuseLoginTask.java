package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Guest login of the newer protocol that logs in the guest this device already has (reuse) or
 * one made for it.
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
        reqData.put("Reuse", reuse ? "1" : "0");
        return reqData;
    }
}
