/*
 * Callback interface that delivers a single string result.
 */
package com.nd.device;

public interface DeviceCallback {
    void onResult(String result);
}
