/*
 * After a purchased in-app item is consumed, starts a new billing flow for the current pay
 * request. The product, order code, account and extra info come from GooglePayManager's static
 * fields, and the product type comes from the originating PurchasesRunnable's listener.
 */
package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.nd.paysdk.googlepay.log.PayLogger;

final class ConsumeListener implements ConsumeResponseListener {
    final PurchasesRunnable purchasesRunnable;

    ConsumeListener(PurchasesRunnable purchasesRunnable) {
        this.purchasesRunnable = purchasesRunnable;
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        PayLogger.log("GooglePlayPay", "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode()
                + ",msg=" + GooglePayManager.responseMessage(billingResult.getResponseCode()) + ",s=" + purchaseToken);
        // The flow is launched whatever the consume response code is, so a failed consume still
        // goes on to the purchase.
        GooglePayManager.launchBillingFlow(GooglePayManager.appContext, GooglePayManager.productId,
                purchasesRunnable.listener.skuType, GooglePayManager.orderCode, GooglePayManager.accountId, GooglePayManager.extraInfo);
    }
}
