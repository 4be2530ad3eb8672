/*
 * Callback whose one method, onSwitch, receives an NdUserInfo.
 */
package com.nd.overseas.sdk;

public interface OnSwitchListener {
    void onSwitch(NdUserInfo userInfo);
}
