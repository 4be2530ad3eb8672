/*
 * Starts the product lookup once BillingClient setup reports back. The in-app query runs first,
 * and ProductDetailsCallback then queries the same productId as subscriptions, so the caller's
 * callback hears once from the combined chain.
 */
package com.nd.paysdk.googlepay.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.nd.paysdk.googlepay.log.PayLogger;

/**
 * Connection listener used by queryProductDetails. The query runs whatever the setup code is, and
 * a failed one answers the callback with null.
 */
final class ProductDetailsConnectListener implements BillingClientStateListener {
    final Context context;
    final String productId;
    final SkuDetailsCallback callback;

    ProductDetailsConnectListener(Context context, String productId, SkuDetailsCallback callback) {
        this.context = context;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        PayLogger.log("GooglePlayPay", "connectBillingClientAndQuery->code=" + billingResult.getResponseCode());
        // A null carried list starts the in-app step with nothing to append to. The setup code is
        // logged but not checked, so a failed setup still queries.
        GooglePayManager.querySkuDetail(context, productId, SkuType.INAPP, null, new ProductDetailsCallback(context, productId, callback));
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A lost connection answers null at once, with no query and no retry.
        callback.onSkuDetailsResult(null);
    }
}
