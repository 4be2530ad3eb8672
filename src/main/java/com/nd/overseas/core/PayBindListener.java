/*
 * Drives the guest-pay confirm dialog from payWithBindPrompt. onStart pays at once through
 * payInternal. onStop records the current uin and opens ensureLogin, and PayBindResultListener
 * checks its result against that uin before paying.
 */
package com.nd.overseas.core;

import android.app.Activity;

import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.paysdk.PayCallBack;

class PayBindListener extends LifecycleAdapter {
    final NdInternalSdk owner;
    final Activity activity;
    final PayCallBack callback;
    final NdPayInfo payInfo;

    PayBindListener(NdInternalSdk owner, Activity activity, PayCallBack callback, NdPayInfo payInfo) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
        this.payInfo = payInfo;
    }

    @Override
    public void onStart() {
        owner.payInternal(activity, payInfo, callback);
    }

    @Override
    public void onStop() {
        // Taken before ensureLogin so the result listener can tell whether the account is still
        // the same afterwards; null while logged out.
        String uin = owner.userInfo != null ? owner.userInfo.getUin() : null;
        NdInternalSdk.getInstance().ensureLogin(activity, new PayBindResultListener(this, uin));
    }
}
