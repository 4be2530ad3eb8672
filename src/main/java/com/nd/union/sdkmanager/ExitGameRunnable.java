/*
 * Runs the exit-game request on the UI thread. It resolves the channel implementation and passes
 * it an ExitGameCallback. When no implementation can be loaded, it fails that callback at once
 * with COMMON_FAILED, so the game still gets an answer.
 */
package com.nd.union.sdkmanager;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.model.UnionStateCode;

class ExitGameRunnable implements Runnable {
    final GameSdkManager manager;
    final Context context;
    final UnionCallback target;

    ExitGameRunnable(GameSdkManager manager, Context context, UnionCallback target) {
        this.manager = manager;
        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        IGameSDK sdk = manager.resolveSdk(context);
        // Built before the null check so that both branches report and log through the same
        // callback.
        ExitGameCallback exitCallback = new ExitGameCallback(this);
        if (sdk == null) {
            exitCallback.setMessage("sdk channel implementation not found");
            exitCallback.callback(UnionStateCode.COMMON_FAILED, null);
        } else {
            sdk.exitGame(context, exitCallback);
        }
    }
}
