package com.nd.paysdk.googlepay.billing;

import com.nd.paysdk.model.PayState;

/**
 * Where GooglePayManager reports: the result of the pay call under way, and every answer of the
 * check server with the order's extra info.
 */
public interface PaySdkCallback {
    void onPayResult(PayState state, int code, String message);

    void onOrderPosted(boolean success, String applyData);
}
