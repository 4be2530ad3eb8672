/*
 * Reuses PayTask's parameters and reply handling and changes only the type id, 42 instead of 41.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

/**
 * PayTask for the google_play channel.
 */
public class GooglePlayPayTask extends PayTask {

    public GooglePlayPayTask(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    public int send(NdPayInfo payInfo, String extInfo, String charset) {
        // The channel argument is null, so the PayChannel entry of the request map holds null.
        return send(payInfo, extInfo, charset, null);
    }

    @Override
    protected short getType() {
        return 42;
    }
}
