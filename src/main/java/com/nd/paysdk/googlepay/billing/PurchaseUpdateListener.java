/*
 * Handles Play's purchase result for the pay call under way, using GooglePayManager's shared state
 * (productType, orderCode, appContext, the idle flag) to update the local order store and end the
 * call. A purchased item goes through updateOrderPaid and then postLocalOrder. An error or an
 * empty list removes the order stored at launch.
 */
package com.nd.paysdk.googlepay.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.PayState;

import java.util.List;

/**
 * Result of the purchase sheet. A paid purchase is marked paid and posted to the check server,
 * whose answer (OrderPostCallback) ends the pay call; every other outcome ends it here.
 */
final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        PayLogger.log("GooglePlayPay", "onPurchasesUpdated->code=" + code + ",msg=" + GooglePayManager.responseMessage(code));
        // An OK code with a null or empty list falls to the failure branch below and is reported
        // as Fail with OK's code.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            // An empty productType from the pay params means in-app. This type later decides
            // between consume and acknowledge.
            String skuType = TextUtils.isEmpty(GooglePayManager.productType) ? SkuType.INAPP : GooglePayManager.productType;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Marking the row paid before posting keeps it for a later resend if the post
                    // is refused or fails.
                    GooglePayManager.updateOrderPaid(purchase.getOrderId(), GooglePayManager.getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature());
                    GooglePayManager.postLocalOrder(GooglePayManager.appContext, purchase, true, skuType);
                } else {
                    // Any state other than PURCHASED (such as pending) ends the call as Paying and
                    // leaves the stored row as it is.
                    GooglePayManager.markIdle();
                    PayCallbacks.notifyResult(PayState.Paying, 0, GooglePayManager.getResString(Res.string.nd_pay_order_paying));
                }
            }
            return;
        }
        // Nothing was paid: the order stored at launch goes.
        GooglePayManager.removeLocalOrder(GooglePayManager.orderCode);
        GooglePayManager.markIdle();
        // USER_CANCELED maps to Cancel. Every other code, including OK with no purchases, maps to
        // Fail, with that code's text.
        PayCallbacks.notifyResult(code == BillingClient.BillingResponseCode.USER_CANCELED ? PayState.Cancel : PayState.Fail,
                code, GooglePayManager.responseMessage(code));
    }
}
