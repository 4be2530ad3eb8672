/*
 * Drives a billing-library purchase for one pay request and keeps a local order record, so paid
 * purchases can be reported to a check URL later. pay queues payInternal on the UI thread, and
 * payInternal copies the request's parameters into static fields that the listener and runnable
 * classes read back, so only one request's values are held at a time. The flow queries owned
 * purchases of the product type, records and posts or consumes a matching one, then queries SKU
 * details and launches the billing flow. resumePendingOrders replays stored paid rows and
 * re-checks unconfirmed purchases.
 */
package com.nd.paysdk.googlepay.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.order.OrderDao;
import com.nd.paysdk.googlepay.order.OrderItem;
import com.nd.paysdk.googlepay.params.PayParams;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager {
    /**
     * Set by pay and resumePendingOrders; getResString, postLocalOrder calls and relaunched flows
     * use it, so messages are empty until one of those has run.
     */
    static Context appContext;
    /**
     * Set false only by markBusy; markIdle, resumePendingOrders and postLocalOrder, when it has
     * nothing to post, set it back to true.
     */
    static boolean idle = true;
    /**
     * One shared client, built lazily by initBillingClient and set to null by release, so the next
     * use builds a fresh one.
     */
    static BillingClient billingClient;
    /**
     * The current request's values. payInternal assigns them before validation and the async
     * listeners read them later, so a new pay call replaces them all.
     */
    static String productId = "";
    static String orderCode = "";
    static String productType = "";
    static String accountId = "";
    /**
     * Written into every row saved by saveLocalOrder, so it must still belong to that order when
     * the row is saved.
     */
    static String checkUrl = "";
    static String extraInfo = "";
    static PaySdkCallback callback;
    private static PurchasesUpdatedListener purchaseListener = new PurchaseUpdateListener();

    /**
     * Returns at once, and payInternal runs later on the UI thread, so parameter errors arrive
     * through PayCallbacks rather than as exceptions.
     */
    public static void pay(Context context, ChargeData chargeData) {
        appContext = context;
        ThreadUtils.runOnUiThread(new PayRunnable(context, chargeData));
    }

    private static void initBillingClient(Context context) {
        // The class lock stops two threads from building two clients; the first context passed in
        // stays with the client until release.
        synchronized (GooglePayManager.class) {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchaseListener)
                        .enablePendingPurchases()
                        .build();
            }
        }
    }

    /**
     * Returns "" when no context is set or the id is not positive, e.g. before pay or
     * resumePendingOrders has run.
     */
    static String getResString(int res) {
        return appContext != null && res > 0 ? appContext.getString(res) : "";
    }

    static void queryPurchasesAsync() {
        // An empty product type falls back to in-app, e.g. "" queries INAPP. The chosen type
        // travels in PurchasesListener, so the consume and relaunch steps use the same type.
        // Expects a connected client.
        String skuType = TextUtils.isEmpty(productType) ? SkuType.INAPP : productType;
        billingClient.queryPurchasesAsync(skuType, new PurchasesListener(skuType));
    }

    // Re-posts purchases that are paid but whose order has not been confirmed yet
    static void queryUnnotifiedPurchases(final String skType) {
        if (billingClient != null) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skType);
            if (result != null && result.getPurchasesList() != null) {
                PayLogger.log("GooglePlayPay", "queryPurchasesUnNotify->skyType="
                        + skType + ",purchases size=" + result.getPurchasesList().size());
                for (Purchase purchase : result.getPurchasesList()) {
                    PayLogger.log("GooglePlayPay", "queryPurchasesUnNotify->getPurchaseState="
                            + purchase.getPurchaseState() + ",purchase=" + purchase.toString());
                    // Only purchased items are handled; pending ones are left for a later pass.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Acknowledged subscriptions are skipped, while every purchased in-app
                        // item is recorded and posted again each time this runs.
                        if (SkuType.SUBS.equals(skType)) {
                            if (!purchase.isAcknowledged()) {
                                // The row is marked paid, or inserted, before postLocalOrder looks
                                // it up by serial, so the post finds it.
                                updateOrderPaid(purchase.getOrderId(), getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                postLocalOrder(appContext, purchase, true, skType);
                            }
                        } else {
                            updateOrderPaid(purchase.getOrderId(), getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature());
                            postLocalOrder(appContext, purchase, true, skType);
                        }
                    }
                }
            }
        }
    }

    private static void reportPaidPurchase(final Purchase purchase, final boolean needCheckInApp, String checkUrl,
                                           String cOrderNo, String orderSerial, String purchaseData, String signData, final String skuType, final String applyData) {
        // OrderPostCallback receives the extra info, the stored order number, the check flag, the
        // purchase and its type; the purchase is null for rows replayed by resumePendingOrders.
        PayRequester.postOrder(appContext, checkUrl, cOrderNo, orderSerial, purchaseData, signData,
                new OrderPostCallback(applyData, cOrderNo, needCheckInApp, purchase, skuType));
    }

    public static void queryProductDetails(final Context context, final String productId, final SkuDetailsCallback callback) {
        initBillingClient(context);
        // A ready client queries in-app details at once through ProductDetailsCallback; otherwise
        // ProductDetailsConnectListener takes over after connecting.
        if (billingClient.isReady()) {
            querySkuDetail(context, productId, SkuType.INAPP, null, new ProductDetailsCallback(context, productId, callback));
            return;
        }
        billingClient.startConnection(new ProductDetailsConnectListener(context, productId, callback));
    }

    public static void querySkuDetail(final Context context, String productId, String productType,
                                      final List<SkuDetails> existSkuList, final SkuDetailsCallback callback) {
        PayLogger.log("GooglePlayPay", "querySkuDetail skuType=" + productType);
        initBillingClient(context);
        // Each comma-separated id becomes one SKU, e.g. "a,b" gives [a, b] and "a,,b" keeps an
        // empty middle id. "," splits to an empty array, so the else branch adds "," itself. A
        // null productId throws.
        String[] productIds = productId.split(",");
        List<String> skuList = new ArrayList<>();
        if (null != productIds && productIds.length > 0) {
            for (String pid : productIds) {
                skuList.add(pid);
            }
        } else {
            skuList.add(productId);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(productType).build();
        // Results are appended to existSkuList when one is given; otherwise the callback gets the
        // query's own list.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponder(existSkuList, callback));
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        PayLogger.log("GooglePlayPay", "onActivityResult:requestCode="
                + requestCode + ",resultCode=" + resultCode);
    }

    public static void release(Context context) {
        // Clears the client so the next initBillingClient builds a new one; the request fields
        // stay as they were.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    static void updateOrderPaid(final String gpOrderId, final String orderSerial, String purchaseData, String purchaseSign) {
        PayLogger.log("GooglePlayPay", "updateOrderPaid->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderId);
        // State 1 is what queryPaidOrders selects, so resumePendingOrders replays the row until it
        // is deleted.
        OrderDao.updatePaidOrder(gpOrderId, orderSerial, purchaseData, purchaseSign, 1);
    }

    static void postLocalOrder(Context context, Purchase purchase, boolean needCheckInApp, String skType) {
        // A null purchase, or no stored row for its serial, ends with idle set true and no post.
        if (purchase == null) {
            idle = true;
            return;
        }
        PayLogger.log("GooglePlayPay", "postLocalPayOrderItemInner->orderSerial=" + getPurchaseOrderSerial(purchase));
        OrderItem orderItem = OrderDao.queryOrder(getPurchaseOrderSerial(purchase));
        if (orderItem != null) {
            // Posts the stored row's URL, data, signature and extra info rather than the
            // purchase's own, which is why callers update the row first.
            reportPaidPurchase(purchase, needCheckInApp, orderItem.getCheckUrl(), orderItem.getCooOrderSerial()
                    , orderItem.getOrderSerial(), orderItem.getPurchaseData(), orderItem.getPurchaseSign(), skType
                    , orderItem.getExtraInfo());
        } else {
            idle = true;
            PayLogger.log("GooglePlayPay", "postLocalPayOrderItemInner->order is null");
        }
    }

    // The order serial travels in the developer payload or the obfuscated profile id
    static String getPurchaseOrderSerial(Purchase purchase) {
        // Uses the developer payload when it is not empty, else the account identifiers' profile
        // id, else orderCode. For example, an empty payload with null identifiers gives orderCode,
        // while identifiers without a profile id give null.
        return purchase != null ?
                !TextUtils.isEmpty(purchase.getDeveloperPayload()) ? purchase.getDeveloperPayload()
                        : purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedProfileId()
                        : orderCode : orderCode;
    }

    /**
     * Replays every paid row with a null purchase and an empty product type, then re-checks both
     * product types. It does this directly if the client is ready, or through BillingSetupListener
     * after connecting.
     */
    public static void resumePendingOrders(Context context) {
        appContext = context;
        List<OrderItem> orderItems = OrderDao.queryPaidOrders();
        if (orderItems != null && orderItems.size() > 0) {
            for (OrderItem item : orderItems) {
                reportPaidPurchase(null, false, item.getCheckUrl(), item.getCooOrderSerial()
                        , item.getOrderSerial(), item.getPurchaseData(), item.getPurchaseSign(), ""
                        , item.getExtraInfo());
            }
        }
        idle = true;
        initBillingClient(context);
        if (billingClient.isReady()) {
            queryUnnotifiedPurchases(SkuType.INAPP);
            queryUnnotifiedPurchases(SkuType.SUBS);
        } else {
            billingClient.startConnection(new BillingSetupListener());
        }
    }

    public static void setCallback(PaySdkCallback callback) {
        GooglePayManager.callback = callback;
    }

    static void payInternal(Context context, ChargeData chargeData) {
        // Any exception, e.g. a null charge info, ends the request as Fail with code -1 and the
        // exception message.
        try {
            PayParams payParams = new PayParams(chargeData.getChargeInfo().getPayParams());
            productId = payParams.getProductId();
            orderCode = payParams.getOrderCode();
            productType = payParams.getProductType();
            checkUrl = payParams.getCheckUrl();
            accountId = payParams.getAccountId();
            extraInfo = chargeData.getExtraInfo();
            PayLogger.log("GooglePlayPay", "pay->productId=" + productId + "&orderCode=" + orderCode
                    + "&productType=" + productType + "&accountId=" + accountId + "&checkUrl=" + checkUrl);
            if (payParams.hasEmptyParams()) {
                PayCallbacks.notifyResult(PayState.Fail, 0, "Parameter error:productId or orderCode is empty");
                return;
            }
            initBillingClient(context);
            // A ready client goes straight to the purchase query; otherwise PayConnectListener
            // runs the query after a successful setup.
            if (billingClient.isReady()) {
                queryPurchasesAsync();
            } else {
                billingClient.startConnection(new PayConnectListener());
            }
        } catch (Exception ex) {
            PayCallbacks.notifyResult(PayState.Fail, -1, ex.getMessage());
        }
    }

    /**
     * DEVELOPER_ERROR and ERROR share one text, and BILLING_UNAVAILABLE and SERVICE_UNAVAILABLE
     * share another; OK gives "OK" and any unlisted code gives the fixed default.
     */
    static String responseMessage(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return getResString(Res.string.nd_pay_play_service_unavailable);
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return getResString(Res.string.nd_pay_play_service_error);
            case BillingClient.BillingResponseCode.ERROR:
                return getResString(Res.string.nd_pay_play_service_error);
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return getResString(Res.string.nd_pay_play_feature_not_supported);
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return getResString(Res.string.nd_pay_play_item_already_owned);
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return getResString(Res.string.nd_pay_play_item_not_owned);
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return getResString(Res.string.nd_pay_play_item_unavailable);
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return getResString(Res.string.nd_pay_play_service_disconnected);
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return getResString(Res.string.nd_pay_play_service_time_out);
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return getResString(Res.string.nd_pay_play_service_unavailable);
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return getResString(Res.string.nd_pay_play_canceled);
            default:
                return "UNKOWN ERROR";
        }
    }

    /**
     * Used by PayConnectListener after a successful setup; the type comes from the productType
     * stored by payInternal.
     */
    static void resumeQuery() {
        queryPurchasesAsync();
    }

    static void launchBillingFlow(final Context context, final String productId, final String skuType
            , final String orderCode, final String accountId, final String applyData) {
        // Does nothing once release has cleared the client. Otherwise it queries details for the
        // one product, and LaunchSkuDetailsListener gets the order code, account and extra info.
        // An exception is only printed, so PayCallbacks receives no result.
        if (billingClient != null) {
            try {
                PayLogger.log("GooglePlayPay", "launchBillingFlow->sku=" + productId + ",skuType="
                        + skuType + ",orderCode=" + orderCode + ",accountId=" + accountId);
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, new LaunchSkuDetailsListener(orderCode, applyData, accountId, context, productId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static void markBusy() {
        idle = false;
    }

    static void markIdle() {
        idle = true;
    }

    /**
     * Deletes every row sharing this serial.
     */
    static void removeLocalOrder(String orderSerial) {
        PayLogger.log("GooglePlayPay", "removeLocalOrder->orderSerial=" + orderSerial);
        OrderDao.deleteOrder(orderSerial);
    }

    /**
     * The row takes the request's current checkUrl, and gpOrderNo is stored as cooOrderSerial, the
     * same column updateOrderPaid fills.
     */
    static void saveLocalOrder(String gpOrderNo, String orderSerial, String purchaseData, String purchaseSign, int payState, String applyData) {
        PayLogger.log("GooglePlayPay", "saveLocalOrder->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderNo);
        OrderItem orderItem = new OrderItem();
        orderItem.setCooOrderSerial(gpOrderNo);
        orderItem.setOrderSerial(orderSerial);
        orderItem.setPurchaseData(purchaseData);
        orderItem.setPurchaseSign(purchaseSign);
        orderItem.setCheckUrl(checkUrl);
        orderItem.setPayState(payState);
        orderItem.setExtraInfo(applyData);
        OrderDao.insertOrder(orderItem);
    }
}
