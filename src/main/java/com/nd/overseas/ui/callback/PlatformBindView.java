/*
 * Bind-screen queries and actions keyed by an int platform type: reading bind info and status,
 * checking expiry from status and time values, starting a bind and storing a result.
 */
package com.nd.overseas.ui.callback;

import com.nd.overseas.sdk.PlatformBindInfo;

public interface PlatformBindView {
    PlatformBindInfo getBindInfo(int platformType);

    int getBindStatus(int platformType);

    boolean isBindExpired(int item, int status, long remainingSeconds, long item2, long currentTime);

    void bindPlatform(String token, String result, int item);

    void setBindResult(int item, String result);
}
