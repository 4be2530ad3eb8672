/*
 * Sends one session request with the device type, SDK version, external session id and extra, then
 * hands the callback either the server's JSON reply as a string or the failure. setCallback must
 * be called before execute, because both outcomes call the callback without a null check.
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.network.request.AnalyRequest;
import com.nd.analytics.network.request.callback.UploadCallback;

import org.json.JSONObject;

/**
 * Asks the server for a session; its reply carries the session id.
 */
public class SessionRequestTask {
    private final String deviceType;
    private final String sdkVersion;
    private final String sessionId;
    private final String extra;
    /**
     * Not final so it can be set after construction; it is read on the worker thread when the
     * request ends.
     */
    private UploadCallback callback;

    /**
     * @param sessionId the external SDK's session id, sent along
     */
    public SessionRequestTask(Context context, String deviceType, String sdkVersion, String sessionId, String extra) {
        this.deviceType = deviceType;
        this.sdkVersion = sdkVersion;
        this.sessionId = sessionId;
        this.extra = extra;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** Sends the request on a sub-thread; the callback hears on that thread. */
    public void execute() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    JSONObject body = new JSONObject();
                    body.put("deviceType", deviceType);
                    body.put("sdkVersion", sdkVersion);
                    body.put("externalSessionId", sessionId);
                    body.put("extra", extra);
                    reply = AnalyRequest.post("session", body);
                } catch (Exception e) {
                    // Any failure while building or posting the body is reported with code -1 and
                    // the exception; the return skips the success call.
                    callback.onFailure(-1, e);
                    return;
                }
                // Kept outside the try so an exception thrown by onSuccess is not reported a
                // second time as a failure.
                callback.onSuccess(reply.toString());
            }
        });
    }
}
