/*
 * Starts an account switch on the UI thread. It resolves the channel implementation, lets the
 * channel wrap a SwitchAccountCallback through packRiskyListener and calls switchAccount, then
 * logs the request. When no implementation can be loaded the run returns without any call.
 */
package com.nd.union.sdkmanager;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;

class SwitchAccountRunnable implements Runnable {
    final GameSdkManager manager;
    final Context context;
    final UnionCallback target;

    SwitchAccountRunnable(GameSdkManager manager, Context context, UnionCallback target) {
        this.manager = manager;
        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        IGameSDK sdk = manager.resolveSdk(context);
        if (sdk != null) {
            SwitchAccountCallback switchCallback = new SwitchAccountCallback(this);
            // Passes true where login passes false.
            sdk.switchAccount(context, manager.packRiskyListener(context, true, switchCallback));

            AnalyHelper.logSwitchAccount(context, manager.sdk, "{}");
        }
    }
}
