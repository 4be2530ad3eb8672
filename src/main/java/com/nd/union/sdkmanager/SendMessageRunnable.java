/*
 * Performs a sendMessage call on the UI thread. It passes the action and Bundle to the channel
 * implementation with a SendMessageCallback, or fails that callback with COMMON_FAILED when no
 * implementation loads.
 */
package com.nd.union.sdkmanager;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.UnionTool;

class SendMessageRunnable implements Runnable {
    final GameSdkManager manager;
    final UnionCallback target;
    final Context context;
    final String action;
    final Bundle data;

    SendMessageRunnable(GameSdkManager manager, UnionCallback target, Context context, String action, Bundle data) {
        this.manager = manager;
        this.target = target;
        this.context = context;
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        SendMessageCallback messageCallback = new SendMessageCallback(this);
        IGameSDK sdk = manager.resolveSdk(context);
        if (sdk == null) {
            messageCallback.setMessage("sdk channel implementation not found");
            messageCallback.callback(UnionStateCode.COMMON_FAILED, null);
        } else {
            sdk.sendMessage(context, action, data, messageCallback);
        }

        // Logged after dispatch on every run, even when the implementation is missing, with the
        // Bundle flattened by UnionTool.bundleToParamsStr. The reply is logged separately by
        // SendMessageCallback, before this line whenever the callback runs synchronously.
        AnalyHelper.logSendMessage(context, manager.sdk, "action=" + action + ",data=" + UnionTool.bundleToParamsStr(data));
    }
}
