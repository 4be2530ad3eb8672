package com.nd.union.sdkmanager;

import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;

/**
 * Final step of an account switch that requested a union token.
 */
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
    public void callback(int i, String s) {
        SwitchAccountRunnable runnable = switchCallback.runnable;
        // An empty union token leaves the platform token in info. The caller still receives the
        // original switch code and message, never the request's code.
        if (!TextUtils.isEmpty(s)) {
            info.token = s;
            AnalyHelper.logGetUnionTokenSuccess(runnable.context, runnable.manager.sdk, info.accountId, s);
        } else {
            AnalyHelper.logGetUnionTokenFail(runnable.context, runnable.manager.sdk, info.accountId, i, getMessage());
        }

        if (runnable.target != null) {
            runnable.target.setMessage(message);
            runnable.target.callback(code, info);
        }

    }
}
