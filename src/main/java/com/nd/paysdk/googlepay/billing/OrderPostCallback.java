package com.nd.paysdk.googlepay.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.model.PayState;

/**
 * The check server's answer for one order. Accepted: the stored row goes and the purchase is
 * consumed (in-app, when needCheckInApp) or acknowledged (subscription). Refused or unreachable:
 * the row stays paid for the next postLocalPayOrder and the purchase stays with Play. The pay call
 * under way (a purchase from the sheet, not idle) ends with the answer; any other order's answer
 * goes to the order notice.
 */
final class OrderPostCallback {
    final String applyData;
    final String cOrderNo;
    final boolean needCheckInApp;
    final Purchase purchase;
    final String skuType;

    OrderPostCallback(String applyData, String cOrderNo, boolean needCheckInApp, Purchase purchase, String skuType) {
        this.applyData = applyData;
        this.cOrderNo = cOrderNo;
        this.needCheckInApp = needCheckInApp;
        this.purchase = purchase;
        this.skuType = skuType;
    }

    void onPosted(String orderSerial, int code, String message) {
        PayLogger.log("GooglePlayPay", "postOrder->orderSerial=" + orderSerial + ",gpOrderId=" + cOrderNo + ",code=" + code + ",msg=" + message);
        boolean success = code == 0;
        if (success) {
            GooglePayManager.removeLocalOrder(orderSerial);
            if (purchase != null) {
                if (SkuType.SUBS.equals(skuType)) {
                    if (!purchase.isAcknowledged()) {
                        GooglePayManager.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                PayLogger.log("GooglePlayPay", "acknowledgePurchase->code=" + billingResult.getResponseCode());
                            }
                        });
                    }
                } else if (needCheckInApp) {
                    GooglePayManager.billingClient.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            PayLogger.log("GooglePlayPay", "consumeAsync->code=" + billingResult.getResponseCode());
                        }
                    });
                }
            }
        }
        if (purchase != null && needCheckInApp && !GooglePayManager.idle) {
            GooglePayManager.markIdle();
            PayCallbacks.notifyResult(success ? PayState.Success : PayState.Fail, code, message);
        } else {
            PayCallbacks.notifyOrderPosted(success, applyData);
        }
    }
}
