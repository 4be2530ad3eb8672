package com.nd.paysdk.googlepay.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Takes the in-app result and queries the same ids as subscriptions, which are appended to it.
 */
final class ProductDetailsCallback implements SkuDetailsCallback {
    final Context context;
    final String productId;
    final SkuDetailsCallback callback;

    ProductDetailsCallback(Context context, String productId, SkuDetailsCallback callback) {
        this.context = context;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResult(List<SkuDetails> list) {
        GooglePayManager.querySkuDetail(context, productId, SkuType.SUBS, list, callback);
    }
}
