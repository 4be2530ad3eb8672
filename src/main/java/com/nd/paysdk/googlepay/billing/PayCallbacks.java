/*
 * Hands pay outcomes to GooglePayManager.callback: notifyResult for the pay call under way,
 * notifyOrderPosted for other orders; with no callback set, the report is dropped.
 */
package com.nd.paysdk.googlepay.billing;

import com.nd.paysdk.model.PayState;

final class PayCallbacks {
    static void notifyResult(PayState state, int code, String message) {
        if (GooglePayManager.callback != null) {
            GooglePayManager.callback.onPayResult(state, code, message);
        }
    }

    static void notifyOrderPosted(boolean success, String applyData) {
        if (GooglePayManager.callback != null) {
            GooglePayManager.callback.onOrderPosted(success, applyData);
        }
    }
}
