/*
 * Sends an empty request and stores the reply's SessionId where the current session is held: on
 * the logged-in user when there is one, otherwise on the SDK itself.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Replaces the held session with a new one; the old id expires on the server.
 */
public class RefreshSessionTask extends RequestTask<Void> {

    public RefreshSessionTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 3;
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
        // Not checked for null, so a reply without SessionId stores null.
        String sessionId = result.getString("SessionId");
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        // With a user logged in, only the user's session changes and the SDK-level session id
        // stays as it was; with none, the SDK-level id is replaced.
        if (user != null) {
            user.setSessionId(sessionId);
        } else {
            NdInternalSdk.getInstance().setSessionId(sessionId);
        }
        notifyResult(result, 0, null);
        return true;
    }
}
