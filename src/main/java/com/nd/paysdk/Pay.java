/*
 * Routes payment calls for the host app. Each entry that reaches Google Play first runs prepare.
 * doPay parses the charge JSON, keeps the caller's callback and ChargeInfo in static fields, and
 * hands the order either to GooglePayManager or to ChannelPay. Both routes end in SDK_CALLBACK,
 * which passes the result to the kept callback and then forgets it. extraAction dispatches on the
 * action name and answers through a Bundle carrying a success flag.
 */
package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.nd.paysdk.googlepay.billing.GooglePayManager;
import com.nd.paysdk.googlepay.billing.PaySdkCallback;
import com.nd.paysdk.googlepay.billing.SkuDetailsCallback;
import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.googlepay.order.OrderDbHelper;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.standin.ChannelPay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Entry point of the pay SDK. Channel google_play goes to GooglePayManager; the other channels to
 * their own SDKs. One pay call is tracked at a time: its callback gets the first result only.
 */
public class Pay {
    /**
     * Set by doPay and cleared by the first onPayResult, so a repeated result finds null and is
     * dropped; a new doPay replaces it before an older call answers.
     */
    private static PayCallBack payCallBack;
    private static ChargeInfo chargeInfo;
    /**
     * Set only by the setOnPayNotifyListener action; until then order notices go nowhere.
     */
    private static IExtraActionCallBack payNotifyListener;
    private static boolean debug;

    private static final PaySdkCallback SDK_CALLBACK = new PaySdkCallback() {
        @Override
        public void onPayResult(PayState state, int code, String message) {
            // Cleared before calling, so a callback that starts a new doPay keeps its new callback
            // instead of having it wiped afterwards.
            PayCallBack callBack = payCallBack;
            payCallBack = null;
            if (callBack != null) {
                callBack.onComplete(chargeInfo, state, code, message);
            }
        }

        @Override
        public void onOrderPosted(boolean success, String applyData) {
            if (payNotifyListener != null) {
                Bundle result = new Bundle();
                result.putBoolean("success", success);
                result.putString("data", applyData);
                payNotifyListener.onResult(result);
            }
        }
    };

    /**
     * Repeated on each entry, so doPay or extraAction work without initSdk; OrderDbHelper.init
     * only replaces its helper when the application context differs.
     */
    private static void prepare(Context context) {
        Res.string.initialize(context);
        OrderDbHelper.init(context);
        GooglePayManager.setCallback(SDK_CALLBACK);
    }

    public static void initSdk(Context context, CallBack callBack, Bundle params) {
        // Null params or a missing isDebug key both give false.
        debug = params != null && params.getBoolean("isDebug");
        prepare(context);
        PayLogger.log("Pay", "initSdk->isDebug=" + debug);
        if (callBack != null) {
            callBack.callback(true);
        }
    }

    public static void doPay(Context context, String chargeDataJson, PayCallBack callBack) {
        prepare(context);
        ChargeData chargeData;
        try {
            // Malformed JSON ends the call at once with Fail and code -1, leaving payCallBack
            // untouched; null or empty JSON gives a null chargeData instead, handled below.
            chargeData = new Gson().fromJson(chargeDataJson, ChargeData.class);
        } catch (Exception e) {
            callBack.onComplete(null, PayState.Fail, -1, e.getMessage());
            return;
        }
        payCallBack = callBack;
        // With no chargeInfo the channel is null, which goes to ChannelPay with null params.
        chargeInfo = chargeData != null ? chargeData.getChargeInfo() : null;
        String channel = chargeInfo != null ? chargeInfo.getChannel() : null;
        PayLogger.log("Pay", "doPay->channel=" + channel);
        if ("google_play".equals(channel)) {
            GooglePayManager.pay(context, chargeData);
        } else {
            ChannelPay.pay(context, channel, chargeInfo != null ? chargeInfo.getPayParams() : null, new ChannelPay.Result() {
                @Override
                public void onResult(boolean paid, String message) {
                    // Passing through SDK_CALLBACK clears the stored callback the same way as the
                    // Google Play route; code is always 0.
                    SDK_CALLBACK.onPayResult(paid ? PayState.Success : PayState.Unpay, 0, message);
                }
            });
        }
    }

    /**
     * Actions: postLocalPayOrder, setLogPath ("path"), setOnPayNotifyListener (the callback is
     * told of each order outside a pay call that the check server answers, "success" and "data" =
     * the order's extra info), querySkuDetail ("skus", comma separated; "data" = JSON array, "" when none).
     */
    public static void extraAction(Context context, Bundle params, final IExtraActionCallBack callBack) {
        prepare(context);
        // A missing action reads as empty and gets success false from the last branch.
        String action = params.getString("action", "");
        PayLogger.log("Pay", "extraAction->action=" + action);
        if ("querySkuDetail".equals(action)) {
            // Answers later through this callback; the return below keeps a second, synchronous
            // answer from firing.
            GooglePayManager.queryProductDetails(context, params.getString("skus", ""), new SkuDetailsCallback() {
                @Override
                public void onSkuDetailsResult(List<SkuDetails> list) {
                    JSONArray array = new JSONArray();
                    try {
                        for (int i = 0; list != null && i < list.size(); i++) {
                            SkuDetails sku = list.get(i);
                            array.put(new JSONObject().put("sku", sku.getSku()).put("title", sku.getTitle())
                                    .put("desc", sku.getDescription()).put("price", sku.getPrice())
                                    .put("currencyCode", sku.getPriceCurrencyCode()).put("type", sku.getType()));
                        }
                    } catch (Exception e) {
                        // A JSON error stops filling; products already put are still sent.
                        e.printStackTrace();
                    }
                    Bundle result = new Bundle();
                    // Example: two products give success true and a two-element array; none, or a
                    // failed query, gives false and an empty data string.
                    result.putBoolean("success", array.length() > 0);
                    result.putString("data", array.length() > 0 ? array.toString() : "");
                    callBack.onResult(result);
                }
            });
            return;
        }
        if ("postLocalPayOrder".equals(action)) {
            // Success here only means the resend started; the check server's answers do not come
            // in this Bundle.
            GooglePayManager.resumePendingOrders(context);
        } else if ("setLogPath".equals(action)) {
            PayLogger.setLogPath(params.getString("path"));
        } else if ("setOnPayNotifyListener".equals(action)) {
            // Stored without an answer; a later call replaces it.
            payNotifyListener = callBack;
            return;
        } else {
            callBack.onResult(resultOf(false));
            return;
        }
        callBack.onResult(resultOf(true));
    }

    private static Bundle resultOf(boolean success) {
        Bundle result = new Bundle();
        result.putBoolean("success", success);
        return result;
    }

    public static void onResume(Activity activity) {
        PayLogger.log("Pay", "onResume");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GooglePayManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Leaves payCallBack and payNotifyListener in their static fields.
     */
    public static void onDestroy() {
        GooglePayManager.release(null);
    }
}
