/*
 * STAND-IN for the pay order check server (PayRequester.postOrder to an order's checkUrl): it takes
 * the form cOrderNo, orderSerial, purchaseData, signData at /pay/check and accepts an order whose
 * purchase data is Play purchase JSON carrying that order id and serial (the obfuscated profile id)
 * and that comes signed. Accepted orders are kept in memory; the answer is {"code", "msg"}.
 */
package com.nd.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {
    /** Order serials the check server has accepted. */
    public static final Set<String> accepted = ConcurrentHashMap.newKeySet();

    public static void register(StandInServer s) {
        s.route("/pay/check", request -> {
            Map<String, String> form = request.form();
            String serial = form.getOrDefault("orderSerial", "");
            String reason = null;
            try {
                JSONObject purchase = new JSONObject(form.getOrDefault("purchaseData", ""));
                if (serial.isEmpty() || !serial.equals(purchase.optString("obfuscatedProfileId"))) {
                    reason = "order serial does not match the purchase";
                } else if (!purchase.optString("orderId").equals(form.getOrDefault("cOrderNo", ""))) {
                    reason = "order id does not match the purchase";
                } else if (form.getOrDefault("signData", "").isEmpty()) {
                    reason = "purchase is not signed";
                }
            } catch (Exception e) {
                reason = "purchase data is not a purchase";
            }
            if (reason == null) {
                accepted.add(serial);
            }
            return StandInServer.Reply.json(new JSONObject().put("code", reason == null ? 0 : 1)
                    .put("msg", reason == null ? "ok" : reason));
        });
    }
}
