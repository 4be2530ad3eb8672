/*
 * Merges the details from one querySkuDetail call into the caller's list and hands that list to
 * the callback.
 */
package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.googlepay.log.PayLogger;

import java.util.List;

final class SkuDetailsResponder implements SkuDetailsResponseListener {
    /**
     * The caller's list, appended to in place; may be null.
     */
    final List skuList;
    final SkuDetailsCallback callback;

    SkuDetailsResponder(List list, SkuDetailsCallback skuCallback) {
        skuList = list;
        callback = skuCallback;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsResults) {
        PayLogger.log("GooglePlayPay", "querySkuDetail responseCode=" + billingResult.getResponseCode());
        int skuSize = skuDetailsResults != null ? skuDetailsResults.size() : 0;
        PayLogger.log("GooglePlayPay", "querySkuDetail Size=" + skuSize);
        if (skuDetailsResults != null) {
            for (SkuDetails skuDetail : skuDetailsResults) {
                PayLogger.log("GooglePlayPay", "skuDetails:" + skuDetail.toString());
            }
        }
        List resultSkuDetails = skuList;
        // With OK and results, e.g. 2 details and an existing list of 1, the callback gets that
        // same list holding 3. On any other outcome it gets the existing list unchanged, which is
        // null when none was given.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuSize > 0) {
            if (resultSkuDetails != null) {
                resultSkuDetails.addAll(skuDetailsResults);
            } else {
                resultSkuDetails = skuDetailsResults;
            }
            // A null callback drops the result without error.
            if (callback != null) {
                callback.onSkuDetailsResult(resultSkuDetails);
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onSkuDetailsResult(resultSkuDetails);
        }
    }
}
