/*
 * Relays a channel's sendMessage reply (code, data and message) to the game's callback if one was
 * given. It then logs the reply as "code=...,msg=...,data=...", with data turned into text by
 * string concatenation.
 */
package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;

class SendMessageCallback extends UnionCallback {

    final SendMessageRunnable runnable;

    SendMessageCallback(SendMessageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int code, Object data) {
        if (runnable.target != null) {
            runnable.target.setMessage(getMessage());
            runnable.target.callback(code, data);
        }

        AnalyHelper.logOnSendMessage(runnable.context, runnable.manager.sdk, "code=" + code + ",msg=" + getMessage() + ",data=" + data);
    }
}
