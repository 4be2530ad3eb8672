/*
 * Finishes an account switch after the union-token request. It stores a non-empty token in the
 * user info and logs the token result, then answers the game with the original switch code and
 * message.
 */
package com.nd.union.sdkmanager;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;

class SwitchAccountTokenCallback extends UnionCallback<String> {
    final SwitchAccountCallback switchCallback;
    final UnionUserInfo info;
    final String message;
    final int code;

    SwitchAccountTokenCallback(SwitchAccountCallback switchCallback, UnionUserInfo info, String message, int code) {
        this.switchCallback = switchCallback;
        this.info = info;
        this.message = message;
        this.code = code;
    }

    @Override
    public void callback(int tokenCode, String unionToken) {
        SwitchAccountRunnable runnable = switchCallback.runnable;
        // An empty token is not an error for the game: the platform token stays in info and the
        // switch code is still delivered.
        if (!TextUtils.isEmpty(unionToken)) {
            info.token = unionToken;
            AnalyHelper.logGetUnionTokenSuccess(runnable.context, runnable.manager.sdk, info.accountId, unionToken);
        } else {
            AnalyHelper.logGetUnionTokenFail(runnable.context, runnable.manager.sdk, info.accountId, tokenCode, getMessage());
        }

        if (runnable.target != null) {
            // The saved switch message is used; this request's getMessage only feeds the failure
            // log.
            runnable.target.setMessage(message);
            runnable.target.callback(code, info);
        }

    }
}
