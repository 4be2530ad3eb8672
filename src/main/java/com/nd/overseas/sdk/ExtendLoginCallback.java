package com.nd.overseas.sdk;

import android.app.Activity;

/**
 * Login of a platform the game adds itself (NdInternalSdk.addExtendPlatform). The SDK calls login
 * when the platform is picked, and the game reports the outcome to the listener.
 */
public interface ExtendLoginCallback {
    void login(Activity activity, NdCallbackListener<NdUserInfo> listener);
}
