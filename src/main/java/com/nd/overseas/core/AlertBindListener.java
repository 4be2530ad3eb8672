/*
 * Reacts to the two callbacks of the confirm dialog that checkBindPolicy shows for the ALERT
 * policy. onStart hands the caller state 0 with the current user at once. onStop starts
 * ensureLogin, and AlertBindResultListener, which reads this object's fields, carries its result
 * back.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;

class AlertBindListener extends LifecycleAdapter {
    final NdInternalSdk owner;
    final Activity activity;
    final NdCallbackListener listener;

    AlertBindListener(NdInternalSdk owner, Activity activity, NdCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.callback(0, owner.userInfo);
        }
        // This runs after the callback, so it sees userInfo as it is then; non-guests and guests
        // that have an email log nothing.
        if (owner.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_cancel", "绑定第三方，点击以后绑定", "", "游客登录");
        }
    }

    @Override
    public void onStop() {
        owner.ensureLogin(activity, new AlertBindResultListener(this));
        if (owner.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
