/*
 * Sends the app id, when app info is set, and copies the reply into shared SDK state. The switches
 * go into the SessionState object, and guest pay and the bind policy go into the app info. The
 * platform list is parsed through ThirdPlatformsTask.parsePlatforms. This is the only task in this
 * package that overrides needsSession.
 */
package com.nd.overseas.net.task;

import android.content.Context;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.core.SessionState;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Loads the server config: the session switches, guest pay, the third-platform list and the bind
 * policy for a guest without email. It opens the device session first, so init leaves the SDK with
 * one.
 */
public class ConfigTask extends RequestTask<Void> {

    public ConfigTask(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected short getType() {
        return 4;
    }

    @Override
    protected int getCommand() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> reqData = new HashMap<String, String>();
        NdAppInfo appInfo = NdInternalSdk.getInstance().getAppInfo();
        // Without app info the request goes out with no AppId rather than failing.
        if (appInfo != null) {
            reqData.put("AppId", String.valueOf(appInfo.getAppId()));
        }
        return reqData;
    }

    @Override
    protected boolean parseResponse(ResponsePacket result) {
        SessionState state = NdInternalSdk.getInstance().getSessionState();
        // Each switch is on only for the value 1; a missing key reads as 0, so "Active": 2 and no
        // Active key both give false.
        state.active = result.getInt("Active", 0) == 1;
        state.payResumeEnabled = result.getInt("PayResume", 0) == 1;
        state.avatarUploadEnabled = result.getInt("AvatarUpload", 0) == 1;
        NdInternalSdk.getInstance().getAppInfo().setGuestPay(result.getInt("GuestPay", 0) == 1);
        // If ThirdPlatforms is missing or not a JSON array, parsePlatforms returns null and that
        // null is stored here, while ThirdPlatformsTask rejects such a reply.
        state.thirdPlatforms = ThirdPlatformsTask.parsePlatforms(result.getString("ThirdPlatforms"));
        state.agreementUrl = result.getString("AgreementUrl");
        // The policy changes only when the key is present, so an absent key keeps the current
        // policy; BindPolicy.valueOf takes the text as an exact constant name.
        if (result.getString("BindPolicy") != null) {
            NdInternalSdk.getInstance().getAppInfo().setPlatformBindPolicy(null, BindPolicy.valueOf(result.getString("BindPolicy")));
        }
        notifyResult(result, 0, null);
        return true;
    }

    @Override
    protected boolean needsSession() {
        return true;
    }
}
