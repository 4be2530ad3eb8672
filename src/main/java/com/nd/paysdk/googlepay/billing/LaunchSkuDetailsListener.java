/*
 * Handles the product query made before a purchase. It finds the entry matching productId and
 * launches the Play billing flow with the context as an Activity. On success it stores the order
 * locally and marks GooglePayManager busy. Every other outcome marks it idle and reports Fail
 * through PayCallbacks, with the response code and its message.
 */
package com.nd.paysdk.googlepay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.model.PayState;

import java.util.List;

/**
 * Opens the purchase sheet for the product found. The order code rides as the obfuscated profile
 * id, where getPurchaseOrderSerial finds it again; the order is stored unpaid once the sheet is up.
 */
final class LaunchSkuDetailsListener implements SkuDetailsResponseListener {
    final String orderCode;
    final String applyData;
    final String accountId;
    final Context context;
    final String productId;

    LaunchSkuDetailsListener(String orderCode, String applyData, String accountId, Context context, String productId) {
        this.orderCode = orderCode;
        this.applyData = applyData;
        this.accountId = accountId;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int code = billingResult.getResponseCode();
        PayLogger.log("GooglePlayPay", "launchBillingFlow->querySkuDetails code=" + code);
        if (code == BillingClient.BillingResponseCode.OK) {
            // Default once the query succeeded: a null list or no entry matching productId reports
            // ITEM_UNAVAILABLE rather than OK.
            code = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            if (skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (productId.equals(skuDetails.getSku())) {
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(accountId).setObfuscatedProfileId(orderCode).build();
                        // context must be an Activity, or this cast throws.
                        code = GooglePayManager.billingClient.launchBillingFlow((Activity) context, params).getResponseCode();
                        PayLogger.log("GooglePlayPay", "launchBillingFlow->code=" + code);
                        if (code == BillingClient.BillingResponseCode.OK) {
                            // Saved only after the sheet is up, so a failed launch leaves no
                            // stored order; the return skips the Fail report and leaves the pay
                            // call open.
                            GooglePayManager.saveLocalOrder("", orderCode, "", "", 0, applyData);
                            GooglePayManager.markBusy();
                            return;
                        }
                        // A matched product whose launch fails ends the search, and the launch's
                        // own code is reported.
                        break;
                    }
                }
            }
        }
        // Example: query code OK with an empty list reports Fail with ITEM_UNAVAILABLE; a failed
        // query's code, such as SERVICE_DISCONNECTED, is reported as is.
        GooglePayManager.markIdle();
        PayCallbacks.notifyResult(PayState.Fail, code, GooglePayManager.responseMessage(code));
    }
}
