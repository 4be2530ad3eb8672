/*
 * Decides on the UI thread what to do with owned purchases before buying. Only the first purchase
 * whose SKUs include the current productId is acted on, since every path for it returns. A
 * purchased item is first recorded as paid and posted. An unacknowledged subscription then ends
 * the call as Paying, while a purchased in-app item is consumed and ConsumeListener launches the
 * flow. All other cases launch the billing flow for the stored request.
 */
package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.PayState;

import java.util.List;

final class PurchasesRunnable implements Runnable {
    final PurchasesListener listener;
    final BillingResult result;
    final List purchases;

    PurchasesRunnable(PurchasesListener listener, BillingResult billingResult, List list) {
        this.listener = listener;
        result = billingResult;
        purchases = list;
    }

    @Override
    public final void run() {
        if (result != null && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                    if (purchase.getSkus().contains(GooglePayManager.productId)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // An acknowledged subscription is not posted and falls through to a
                            // new billing flow.
                            if (SkuType.SUBS.equals(listener.skuType)) {
                                if (!purchase.isAcknowledged()) {
                                    GooglePayManager.updateOrderPaid(purchase.getOrderId(), GooglePayManager.getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                    // needCheckInApp is true here but false in the in-app branch.
                                    GooglePayManager.postLocalOrder(GooglePayManager.appContext, purchase, true, listener.skuType);
                                    // Reported as Paying instead of starting a new flow.
                                    PayCallbacks.notifyResult(PayState.Paying, 0, GooglePayManager.getResString(Res.string.nd_pay_order_paying));
                                    return;
                                }
                            } else {
                                // In-app items are recorded and posted whether or not they are
                                // acknowledged, then consumed below.
                                GooglePayManager.updateOrderPaid(purchase.getOrderId(), GooglePayManager.getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                GooglePayManager.postLocalOrder(GooglePayManager.appContext, purchase, false, listener.skuType);
                            }
                        }
                        PayLogger.log("GooglePlayPay", "consumeAsync->skuType=" + listener.skuType + ",productId=" + GooglePayManager.productId + ",state=" + purchase.getPurchaseState());
                        // A purchased in-app item must be consumed before it can be bought again
                        if (!SkuType.SUBS.equals(listener.skuType) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // ConsumeListener keeps this runnable so it can read the product type
                            // when it relaunches the flow.
                            GooglePayManager.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeListener(this));
                            return;
                        } else {
                            // Pending or other non-purchased states, and acknowledged
                            // subscriptions, reach here.
                            GooglePayManager.launchBillingFlow(GooglePayManager.appContext, GooglePayManager.productId, listener.skuType, GooglePayManager.orderCode, GooglePayManager.accountId, GooglePayManager.extraInfo);
                            return;
                        }
                    }
                }
            }
        }
        // Reached when no purchase lists the product, or when the result or the list is null.
        GooglePayManager.launchBillingFlow(GooglePayManager.appContext, GooglePayManager.productId, listener.skuType, GooglePayManager.orderCode, GooglePayManager.accountId, GooglePayManager.extraInfo);
    }
}
