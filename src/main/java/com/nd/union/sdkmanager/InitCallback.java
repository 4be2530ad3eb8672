/*
 * Receives the channel's init result and reposts it to the UI thread as an InitResultRunnable. The
 * message set on this callback is read later by that runnable.
 */
package com.nd.union.sdkmanager;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class InitCallback extends UnionCallback<Void> {

    final GameSdkManager manager;
    final Context context;
    final UnionCallback target;

    InitCallback(GameSdkManager manager, Context context, UnionCallback target) {
        this.manager = manager;
        this.context = context;
        this.target = target;
    }

    @Override
    public void callback(int code, Void data) {
        ThreadUtils.runOnUiThread(new InitResultRunnable(this, code, data));
    }
}
