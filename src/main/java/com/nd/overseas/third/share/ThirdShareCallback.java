/*
 * Share outcome callback with four ends: success, error with code and texts, cancel, and
 * terminate.
 */
package com.nd.overseas.third.share;

public interface ThirdShareCallback {
    void onSuccess();

    void onError(int errorCode, String platformName, String err);

    void onCancel();

    void onTerminate();
}
