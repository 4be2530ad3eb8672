/*
 * Runs a login on the UI thread. It resolves the channel implementation, lets the channel wrap a
 * LoginCallback through packRiskyListener, starts the channel's login and logs the request.
 */
package com.nd.union.sdkmanager;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.LogUtils;

class LoginRunnable implements Runnable {
    final GameSdkManager manager;
    final Context context;
    final UnionCallback target;

    LoginRunnable(GameSdkManager manager, Context context, UnionCallback target) {
        this.manager = manager;
        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        IGameSDK sdk = manager.resolveSdk(context);
        if (sdk == null) {
            // Without an implementation the game's callback is answered directly with
            // COMMON_FAILED, bypassing LoginCallback, so no login outcome is logged.
            UnionCallback<UnionUserInfo> sdkTarget = target;
            sdkTarget.setMessage("sdk channel implementation not found");
            sdkTarget.callback(UnionStateCode.COMMON_FAILED, null);
        } else {
            LoginCallback sdkTarget = new LoginCallback(this);
            LogUtils.d("SDKManager login");
            // Passes false where switch account passes true; the channel may return its own
            // wrapper around LoginCallback.
            sdk.login(context, manager.packRiskyListener(context, false, sdkTarget));

            AnalyHelper.logLogin(context, manager.sdk, "{}");
        }
    }
}
