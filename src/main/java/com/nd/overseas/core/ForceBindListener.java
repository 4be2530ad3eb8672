/*
 * Handles confirmation of the FORCE-policy alert from checkBindPolicy by starting ensureLogin with
 * a ForceBindResultListener that reads this object's fields. It then logs an analytics event, but
 * only for a guest account without an email.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.ui.callback.ConfirmListener;

class ForceBindListener implements ConfirmListener {
    final NdInternalSdk owner;
    final Activity activity;
    final NdCallbackListener listener;

    ForceBindListener(NdInternalSdk owner, Activity activity, NdCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onConfirm() {
        owner.ensureLogin(activity, new ForceBindResultListener(this));
        if (owner.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
