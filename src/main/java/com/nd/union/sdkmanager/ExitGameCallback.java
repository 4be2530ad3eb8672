/*
 * Forwards the channel's exit-game result and message to the game's callback when one was given.
 * It then logs the exit whether or not a callback exists.
 */
package com.nd.union.sdkmanager;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;

class ExitGameCallback extends UnionCallback<Boolean> {

    final ExitGameRunnable runnable;

    ExitGameCallback(ExitGameRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int code, Boolean result) {
        if (runnable.target != null) {
            runnable.target.setMessage(getMessage());
            runnable.target.callback(code, result);
        }
        AnalyHelper.logOnExitGame(runnable.context, runnable.manager.sdk, "{}");
    }
}
