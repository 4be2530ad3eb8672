/*
 * STAND-IN: the union servers (old API: /Token/Verify.html, /Order/Create.html; new API under
 * /jsdk/: device init, login limit, redeem, activity detail and reward order, push token, voice-room checks).
 * Not the real service: ChannelConfig.json points union_api_host and union_api_host_new at server.url(). It opens
 * the DES/RSA payloads with UnionKeys, checks the signs, and keeps sessions, union tokens, orders, redeemed codes
 * and rewards in memory. New API replies {"code":1 = ok,"msg","data"}; the old API its own shapes.
 */
package com.nd.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnionRoutes {
    /** Keys the client holds: DesHelper.des_key, DesHelper.sign_key, EncryptTool.KEY. */
    static final String DES_KEY = "u7Kq2Wz9";
    static final String SIGN_KEY = "Qm4xT8rVn2Lc6HsB";
    static final String ORDER_KEY = "Zp3Rt6Yc";

    /** Accounts whose login the limit check calls risky (riskyResult 1). */
    public final Set<String> riskyAccounts = ConcurrentHashMap.newKeySet();
    /** Accounts the voice-room check refuses. */
    public final Set<String> roomBanned = ConcurrentHashMap.newKeySet();
    /** Device sessions (dsid) given at init. */
    public final Set<String> deviceSessions = ConcurrentHashMap.newKeySet();
    /** Union token -> account id. */
    public final Map<String, String> unionTokens = new ConcurrentHashMap<>();
    /** Order id -> order JSON as created. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Push tokens uploaded, by device token. */
    public final Map<String, JSONObject> pushTokens = new ConcurrentHashMap<>();
    /** "accountId/code" redeemed and "accountId/actCode" rewarded. */
    public final Set<String> redeemed = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> rewarded = Collections.synchronizedSet(new HashSet<>());

    private final String url;

    /** The routes of the server started last. */
    public static UnionRoutes last;

    private UnionRoutes(String url) {
        this.url = url;
    }

    public static void register(StandInServer s) {
        UnionRoutes r = new UnionRoutes(s.url());
        last = r;
        s.route("/Token/Verify.html", req -> r.verifyToken(req.form()));
        s.route("/Order/Create.html", req -> r.createOrder(req.form()));
        s.route("/jsdk/", req -> StandInServer.Reply.json(r.newApi(req.path.substring("/jsdk/".length()), req.form())));
    }

    private JSONObject newApi(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "unisdk/init": {
                JSONObject p = new JSONObject(UnionKeys.desDecrypt(form.get("info"), DES_KEY));
                String signed = p.optString("appId") + p.optString("businessId") + p.optString("deviceId")
                        + p.optString("deviceToken") + p.optString("deviceTokenSource") + p.optString("extraData")
                        + p.optString("osType") + p.optString("platformId") + SIGN_KEY;
                if (!md5(signed).equals(p.optString("sign"))) {
                    return fail("sign invalid");
                }
                String dsid = UUID.randomUUID().toString();
                deviceSessions.add(dsid);
                return ok("ok", new JSONObject().put("dsid", dsid));
            }
            case "unisdk/loginLimit": {
                JSONObject p = signedJson(UnionKeys.desDecrypt(form.get("info"), DES_KEY));
                if (p == null) {
                    return fail("sign invalid");
                }
                int risky = riskyAccounts.contains(p.optString("accountId")) ? 1 : 0;
                return ok("ok", new JSONObject().put("riskyResult", risky));
            }
            case "redeen/exchange": {
                if (!signed(form)) {
                    return fail("sign invalid");
                }
                String code = form.getOrDefault("customData", "");
                if (form.getOrDefault("accountId", "").isEmpty() || code.isEmpty()) {
                    return fail("Sign in and enter a code");
                }
                return redeemed.add(form.get("accountId") + "/" + code) ? ok("Code redeemed, reward sent", null)
                        : fail("This code has been used");
            }
            case "act/detial": {
                if (!signed(form)) {
                    return fail("sign invalid");
                }
                String actCode = form.getOrDefault("actCode", "");
                if (actCode.isEmpty()) {
                    return fail("No such activity");
                }
                long now = System.currentTimeMillis();
                boolean done = rewarded.contains(form.get("accountId") + "/" + actCode);
                return ok("ok", new JSONObject().put("actCode", actCode).put("activitystatus", 1)
                        .put("startTime", now - 3600_000L).put("endTime", now + 3600_000L).put("systemCurrentTime", now)
                        .put("userActivityStatus", done ? 0 : 1).put("businessRule", form.get("businessRule")));
            }
            case "act/createOrder": {
                if (!signed(form)) {
                    return fail("sign invalid");
                }
                if (form.getOrDefault("activityCredential", "").isEmpty()) {
                    return fail("No credential");
                }
                return rewarded.add(form.get("accountId") + "/" + form.get("actCode")) ? ok("Reward sent", null)
                        : fail("Reward already sent");
            }
            case "notifypush/pushNotifyToken": {
                JSONObject p = new JSONObject(UnionKeys.decipher(form.get("Info")));
                pushTokens.put(p.getString("deviceToken"), p);
                return ok("ok", null);
            }
            case "gme/enterRoom":
            case "gme/quitRoom": {
                JSONObject p = signedJson(UnionKeys.desDecrypt(form.get("info"), DES_KEY));
                if (p == null) {
                    return fail("sign invalid");
                }
                return ok("ok", new JSONObject().put("result", !roomBanned.contains(p.optString("accountId"))));
            }
            default:
                return fail("no such api");
        }
    }

    private StandInServer.Reply verifyToken(Map<String, String> form) throws Exception {
        JSONObject p = new JSONObject(UnionKeys.desDecrypt(form.get("Info"), ORDER_KEY));
        JSONObject reply = new JSONObject();
        if (!checkSign(p, "Sign")) {
            reply.put("code", 2).put("token", "").put("message", "sign invalid");
        } else if (p.optString("SessionId").isEmpty() || p.optString("AccountId").isEmpty()) {
            reply.put("code", 3).put("token", "").put("message", "session invalid");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            unionTokens.put(token, p.getString("AccountId"));
            reply.put("code", 0).put("token", token).put("message", "ok");
        }
        return StandInServer.Reply.json(reply);
    }

    private StandInServer.Reply createOrder(Map<String, String> form) throws Exception {
        JSONObject p = new JSONObject(UnionKeys.desDecrypt(form.get("OrderInfo"), ORDER_KEY));
        JSONObject reply = new JSONObject();
        String outOrder = p.optString("outOrderCode");
        boolean pending = false;
        for (JSONObject o : orders.values()) {
            pending |= !outOrder.isEmpty() && outOrder.equals(o.optString("outOrderCode"));
        }
        if (p.optString("productId").isEmpty() && p.optString("productList").isEmpty()) {
            reply.put("ResultCode", "E").put("Msg", "no product");
        } else if (pending) {
            reply.put("ResultCode", "L").put("Msg", "order " + outOrder + " is being paid");
        } else {
            String orderId = "U" + System.nanoTime();
            orders.put(orderId, p);
            reply.put("ResultCode", "K").put("Msg", "ok").put("Data", orderId)
                    .put("PayNotifyUrl", url + "/Order/Notify.html").put("Product", new JSONObject().put("ItemType", 1));
        }
        return StandInServer.Reply.json(reply);
    }

    private static JSONObject ok(String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", 1).put("msg", msg);
        return data == null ? json : json.put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    /** The JSON when its "sign" checks, else null. */
    private static JSONObject signedJson(String text) throws Exception {
        JSONObject p = new JSONObject(text);
        return checkSign(p, "sign") ? p : null;
    }

    private static boolean signed(Map<String, String> form) throws Exception {
        return checkSign(new JSONObject(form), "sign");
    }

    /** sign = RSA(MD5(k1=v1&k2=v2... over the other fields, keys sorted)). */
    private static boolean checkSign(JSONObject p, String signKey) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : p.keySet()) {
            if (!key.equals(signKey)) {
                sorted.put(key, p.isNull(key) ? "" : p.optString(key));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return md5(sb.toString()).equals(UnionKeys.decipher(p.optString(signKey)));
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
