/*
 * Connection listener used by resumePendingOrders: when setup finishes, whatever its response
 * code, it re-checks unconfirmed in-app and subscription purchases, and a lost connection is
 * reported to PayCallbacks as Fail with code -12.
 */
package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.PayState;

final class BillingSetupListener implements BillingClientStateListener {
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        PayLogger.log("GooglePlayPay", "connectBillingClientAndPostOrder->code=" +
                billingResult.getResponseCode() + ",msg=" +
                GooglePayManager.responseMessage(billingResult.getResponseCode()));
        GooglePayManager.queryUnnotifiedPurchases(SkuType.INAPP);
        GooglePayManager.queryUnnotifiedPurchases(SkuType.SUBS);
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // The same -12 failure that PayConnectListener reports when the connection is lost.
        PayCallbacks.notifyResult(PayState.Fail, -12, GooglePayManager.getResString(Res.string.nd_pay_play_service_unavailable));
    }
}
