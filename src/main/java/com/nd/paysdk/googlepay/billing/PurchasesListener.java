/*
 * Receives the async owned-purchases result for one product type and moves its handling to the UI
 * thread as a PurchasesRunnable. The stored skuType tells that runnable, and later
 * ConsumeListener, which type the request uses.
 */
package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.List;

final class PurchasesListener implements PurchasesResponseListener {
    final String skuType;

    PurchasesListener(String productType) {
        skuType = productType;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        ThreadUtils.runOnUiThread(new PurchasesRunnable(this, billingResult, purchases));
    }
}
