/*
 * Single-method callback that reports a boolean result, used by Pay.initSdk.
 */
package com.nd.paysdk;

public interface CallBack {
    void callback(boolean result);
}
