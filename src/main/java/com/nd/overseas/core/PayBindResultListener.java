/*
 * Ends the pay-after-bind path from PayBindListener by choosing, from the ensureLogin state and
 * the returned user, whether to report the purchase as unpaid or to resume payment.
 */
package com.nd.overseas.core;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.model.PayState;

class PayBindResultListener extends NdCallbackListener<NdUserInfo> {
    final PayBindListener parent;
    final String uin;

    PayBindResultListener(PayBindListener parent, String uin) {
        this.parent = parent;
        this.uin = uin;
    }

    @Override
    public void callback(int state, NdUserInfo ndUserInfo) {
        // ensureLogin reports a fast-login success as 101; the purchase is then ended as Unpay
        // with a cancel message, and login listeners hear of the new user.
        if (state == 101) {
            if (parent.callback != null) {
                parent.callback.onComplete(null, PayState.Unpay, 0, parent.activity.getString(Res.string.nd_error_cancel));
            }
            CallbackRegistry.notifyLogin(ndUserInfo);
        } else if (ndUserInfo != null) {
            // Payment resumes only when the returned user has the uin taken before the dialog; a
            // different account or a null saved uin gets no pay callback from here. Guests go
            // through payInternal so the post-payment bind prompt follows a success.
            if (uin != null && uin.equals(ndUserInfo.getUin())) {
                if (ndUserInfo.isGuest()) {
                    parent.owner.payInternal(parent.activity, parent.payInfo, parent.callback);
                } else {
                    PaymentFacade.pay(parent.activity, parent.payInfo, parent.callback);
                }
            }
        }
    }
}
