/*
 * Sends one order's purchase to its check server and gives the answer to
 * OrderPostCallback.onPosted. postOrder builds the form, does the blocking HTTP exchange on a new
 * thread, then passes the code and message back through ThreadUtils.runOnUiThread. getCheckUrl
 * returns the URL held in GooglePayManager.
 */
package com.nd.paysdk.googlepay.billing;

import android.content.Context;

import com.nd.paysdk.googlepay.log.PayLogger;
import com.nd.paysdk.utils.ThreadUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a paid order to its check URL as a form (cOrderNo, orderSerial, purchaseData, signData)
 * off the UI thread. The reply is JSON {"code": 0 when accepted, "msg"}; a failed request
 * answers code -1. The answer reaches the callback on the UI thread, with the order serial.
 */
public class PayRequester {
    public static String getCheckUrl() {
        return GooglePayManager.checkUrl;
    }

    static void postOrder(Context context, final String checkUrl, final String cOrderNo, final String orderSerial,
                          final String purchaseData, final String signData, final OrderPostCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at -1, so any exception before the reply is parsed leaves -1. onPosted
                // treats that as not accepted, and the stored row stays paid.
                int code = -1;
                String message;
                try {
                    // encode turns null into an empty string, so a missing signData is sent as
                    // "signData=" rather than failing.
                    String form = "cOrderNo=" + encode(cOrderNo) + "&orderSerial=" + encode(orderSerial)
                            + "&purchaseData=" + encode(purchaseData) + "&signData=" + encode(signData);
                    HttpURLConnection conn = (HttpURLConnection) new URL(checkUrl).openConnection();
                    // A connect or read wait over 15 seconds throws, which ends in code -1 with
                    // the exception's message.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Closing the output stream finishes the request body before the response is
                    // read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    // HttpURLConnection throws here for status 400 and above, so such replies land
                    // in the catch with code -1.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[4096];
                        // Stops when read returns -1 at end of stream (or 0).
                        for (int n; (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                    }
                    JSONObject reply = new JSONObject(buf.toString("UTF-8"));
                    // A reply without a numeric "code" counts as -1, and a missing "msg" reads as
                    // an empty string.
                    code = reply.optInt("code", -1);
                    message = reply.optString("msg");
                } catch (Exception e) {
                    PayLogger.log("GooglePlayPay", "postOrder->failed,ex=" + e);
                    // String.valueOf turns a null exception message into the text "null", so
                    // onPosted never gets a null message.
                    message = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMessage = message;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so OrderPostCallback's consume or acknowledge
                        // calls and the pay callbacks start from there.
                        callback.onPosted(orderSerial, resultCode, resultMessage);
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value != null ? value : "", "UTF-8");
    }
}
