package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Guest login of the newer protocol sent for a retry or a pending relogin; with reuse set the
 * server makes a new guest for this device, as in GuestLoginTask.
 */
public class NewGuestReuseLoginTask extends GuestLoginTask {

    public NewGuestReuseLoginTask(Context context, String uid, boolean reuse, NdCallbackListener<Void> callback) {
        super(context, uid, reuse, callback);
    }

    @Override
    protected short getType() {
        return 12;
    }
}
