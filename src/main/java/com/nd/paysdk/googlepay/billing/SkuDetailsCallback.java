package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsCallback {
    /**
     * list is null when the query failed and no list was carried over.
     */
    void onSkuDetailsResult(List<SkuDetails> list);
}
