package com.nd.paysdk.googlepay.billing;

import com.nd.paysdk.model.PayState;

/**
 * Where GooglePayManager reports: the result of the pay call under way, and the check server's
 * answer for any other order (resent or found with Play), with the order's extra info.
 */
public interface PaySdkCallback {
    void onPayResult(PayState state, int code, String message);

    void onOrderPosted(boolean success, String applyData);
}
