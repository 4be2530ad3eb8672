/*
 * Runs on the UI thread after init. It logs success for code 0, or failure with the channel's
 * message otherwise, then hands the same code, data and message to notifyInitResult, which answers
 * the game directly or after the device-token upload.
 */
package com.nd.union.sdkmanager;

import com.nd.union.analy.AnalyHelper;

class InitResultRunnable implements Runnable {
    final InitCallback initCallback;
    final int code;
    final Void data;

    InitResultRunnable(InitCallback initCallback, int code, Void data) {
        this.initCallback = initCallback;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        if (code == 0) {
            AnalyHelper.logOnInitSuccess(initCallback.context, initCallback.manager.sdk, "{}");
        } else {
            AnalyHelper.logOnInitFail(initCallback.context, initCallback.manager.sdk, code, initCallback.getMessage());
        }
        initCallback.manager.notifyInitResult(initCallback.context, initCallback.target, code, data, initCallback.getMessage());
    }
}
