/*
 * Handles the channel's login result. A successful login with user info may go on to a union-token
 * request, and then LoginTokenCallback answers the game later; otherwise the game's callback gets
 * the channel's code, user info and message here. The outcome is then logged as success, cancel or
 * failure.
 */
package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.UnionTool;

import org.json.JSONObject;

class LoginCallback extends UnionCallback<UnionUserInfo> {

    final LoginRunnable runnable;

    LoginCallback(LoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int code, UnionUserInfo unionUserInfo) {
        // Read before any request so that the game receives the channel's login message, not the
        // token request's.
        String message = getMessage();
        if (code == 0 && unionUserInfo != null) {
            boolean isGetUnionToken = true;
            try {
                String configStr = UnionTool.readAssets(runnable.context, "ChannelConfig.json");
                JSONObject config = new JSONObject(configStr);
                // A missing or unparseable ChannelConfig.json keeps the default true, so the union
                // token is requested.
                isGetUnionToken = config.optBoolean("isGetUnionToken", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGetUnionToken) {
                AnalyHelper.logGetUnionToken(runnable.context, runnable.manager.sdk, unionUserInfo.accountId);
                UnionRequest.requestUnionToken(runnable.context, runnable.manager.getPlatformId(), unionUserInfo.accountId,
                        runnable.manager.getAppId(), unionUserInfo.token, unionUserInfo.extra,
                        new LoginTokenCallback(this, unionUserInfo, message, code)
                );
            } else {
                if (runnable.target != null) {
                    runnable.target.setMessage(message);
                    runnable.target.callback(code, unionUserInfo);
                }
            }
        } else {
            if (runnable.target != null) {
                runnable.target.setMessage(message);
                runnable.target.callback(code, unionUserInfo);
            }
        }

        // Logging runs right after the token request is sent, so a success is logged before the
        // union token arrives. Code 0 with null user info skips the token request but is still
        // logged as success.
        if (code == 0) {
            AnalyHelper.logOnLoginSuccess(runnable.context, runnable.manager.sdk, unionUserInfo);
        } else if (code == UnionStateCode.CANCEL) {
            AnalyHelper.logOnLoginCancel(runnable.context, runnable.manager.sdk, "{}");
        } else {
            AnalyHelper.logOnLoginFail(runnable.context, runnable.manager.sdk, code, getMessage());
        }
    }
}
