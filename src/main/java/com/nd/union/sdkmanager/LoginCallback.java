package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.UnionTool;

import org.json.JSONObject;

/**
 * On code 0 with user info, the platform token is exchanged for a union token unless
 * ChannelConfig.json sets isGetUnionToken to false. The caller then gets the original code with
 * the updated info.
 */
class LoginCallback extends UnionCallback<UnionUserInfo> {

    final LoginRunnable runnable;

    LoginCallback(LoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int i, UnionUserInfo unionUserInfo) {
        // Captured before the token request so the caller receives the login message, not the
        // request's.
        String message = getMessage();
        if (i == 0 && unionUserInfo != null) {
            // Stays true when ChannelConfig.json is missing or unreadable, or when it lacks the
            // key.
            boolean isGetUnionToken = true;
            try {
                String contextStr = UnionTool.readAssets(runnable.context, "ChannelConfig.json");
                JSONObject obj = new JSONObject(contextStr);
                isGetUnionToken = obj.optBoolean("isGetUnionToken", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGetUnionToken) {
                AnalyHelper.logGetUnionToken(runnable.context, runnable.manager.sdk, unionUserInfo.accountId);
                UnionRequest.requestUnionToken(runnable.context, runnable.manager.getPlatformId(), unionUserInfo.accountId,
                        runnable.manager.getAppId(), unionUserInfo.token, unionUserInfo.extra,
                        new LoginTokenCallback(this, unionUserInfo, message, i)
                );
            } else {
                if (runnable.target != null) {
                    runnable.target.setMessage(message);
                    runnable.target.callback(i, unionUserInfo);
                }
            }
        } else {
            if (runnable.target != null) {
                runnable.target.setMessage(message);
                runnable.target.callback(i, unionUserInfo);
            }
        }

        // Logged immediately, before any token request returns. Code 0 logs success, -1 logs
        // cancel, and any other code logs failure.
        if (i == 0) {
            AnalyHelper.logOnLoginSuccess(runnable.context, runnable.manager.sdk, unionUserInfo);
        } else if (i == -1) {
            AnalyHelper.logOnLoginCancel(runnable.context, runnable.manager.sdk, "{}");
        } else {
            AnalyHelper.logOnLoginFail(runnable.context, runnable.manager.sdk, i, getMessage());
        }
    }
}
