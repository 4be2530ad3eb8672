/*
 * Two-method callback, onSuccess or onFail, each given a message String.
 */
package com.nd.overseas.sdk;

public interface OnPayNotifyListener {
    void onSuccess(String message);

    void onFail(String message);
}
