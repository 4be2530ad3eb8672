package com.nd.union.sdkmanager;

import android.content.Context;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;

/**
 * Runs on the UI thread from exitGame. A missing implementation is reported as -2 through
 * ExitGameCallback, so that case is logged too.
 */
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
        ExitGameCallback target = new ExitGameCallback(this);
        if (sdk == null) {
            target.setMessage("sdk channel implementation not found");
            target.callback(-2, null);
        } else {
            sdk.exitGame(context, target);
        }
    }
}
