/*
 * Sends a request with empty parameters. On the reply it copies NickName and Email onto the
 * current NdUserInfo, then reports 0 with no data.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Reloads the logged-in user's nick name and email.
 */
public class AccountInfoTask extends RequestTask<Void> {

    public AccountInfoTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 32;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        // With no logged-in user the reply fields are ignored, but the callback still gets 0.
        if (user != null) {
            // A key missing from the reply sets null, because ResponsePacket.getString returns
            // null for absent keys.
            user.setNickName(result.getString("NickName"));
            user.setEmail(result.getString("Email"));
        }
        notifyResult(result, 0, null);
        return true;
    }
}
