/*
 * Parses the order's pay-params JSON once, in the constructor, into five read-only strings.
 * Malformed JSON throws JSONException. A missing key reads as an empty string, so the getters
 * never return null.
 */
package com.nd.paysdk.googlepay.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play part of an order: ChargeInfo.payParams, a JSON object as a string.
 */
public class PayParams {
    private final String productId;
    private final String orderCode;
    private final String productType;
    private final String checkUrl;
    private final String accountId;

    public PayParams(String payParams) throws JSONException {
        JSONObject jo = new JSONObject(payParams);
        // optString falls back to "", which is what hasEmptyParams tests for.
        productId = jo.optString("productId");
        orderCode = jo.optString("orderCode");
        productType = jo.optString("productType");
        checkUrl = jo.optString("checkUrl");
        accountId = jo.optString("accountId");
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean hasEmptyParams() {
        // Only productId and orderCode are required. productType, checkUrl and accountId may be
        // empty, and an empty productType is treated as in-app by the purchase handler.
        return productId.isEmpty() || orderCode.isEmpty();
    }
}
