package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.PayState;

/**
 * Connection listener used by payInternal. The purchase query resumes once the client is set up;
 * any other setup code ends the pay call as Fail with that code.
 */
final class PayConnectListener implements BillingClientStateListener {
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        PayLogger.log("GooglePlayPay", "connectBillingClientAndPay->code=" +
                billingResult.getResponseCode() + ",msg=" +
                GooglePayManager.responseMessage(billingResult.getResponseCode()));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            PayCallbacks.notifyResult(PayState.Fail, billingResult.getResponseCode(), GooglePayManager.responseMessage(billingResult.getResponseCode()));
            return;
        }
        GooglePayManager.resumeQuery();
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A disconnect is reported as Fail with code -12.
        PayCallbacks.notifyResult(PayState.Fail, -12, GooglePayManager.getResString(Res.string.nd_pay_play_service_unavailable));
    }
}
