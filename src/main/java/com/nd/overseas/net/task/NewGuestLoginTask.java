/*
 * Sends only the device's Uid under type 11, with no Retry flag. The reply is handled by
 * UserLoginTask, since parseResponse is not overridden.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Guest login of the newer protocol: the guest of this device, made when it has none.
 */
public class NewGuestLoginTask extends UserLoginTask<Void> {

    /**
     * Fixed at construction; execute takes no arguments.
     */
    private final String uid;

    public NewGuestLoginTask(Context context, String uid, NdCallbackListener<Void> callback) {
        super(context, callback);
        this.uid = uid;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 11;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("Uid", uid);
        return reqData;
    }
}
