/*
 * Callback with a single no-argument method that returns nothing.
 */
package com.nd.overseas.sdk;

public interface OnSessionInvalidListener {
    void onSessionInvalid();
}
