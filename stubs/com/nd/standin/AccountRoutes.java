/*
 * STAND-IN: the account SDK's server (com.nd.overseas RequestTask protocol): device sessions with
 * the public key, guest / account / third-party login, register and pre-register, sessions,
 * config from the app's settings below, bind and unbind, e-mail binding with a code (written to the
 * server's log, as the mail would carry it), user platforms, account info, sub accounts, web token
 * and authorizing with it, version check, products, pay channels, orders and their status, and the
 * agreement page (GET /sdk/agreement). In memory, one state per StandInServer; orders stay unpaid.
 * Wire format (mirrors RequestPacket / ResponsePacket): POST {url}/sdk with a JSON body
 * {"Cmd","Act","SessionId","Key","Data"}: "Key" = Base64 RSA/ECB/PKCS1Padding of an AES key
 * under the public key below, "Data" = Base64 of IV + AES/CBC/PKCS5Padding of the flat JSON params.
 * Reply: flat JSON with "Code" (0 = ok) and "Result" (message).
 */
package com.nd.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountRoutes {
    /** The path the client's nd_sdk_api_host points at: server.url() + PATH. */
    public static final String PATH = "/sdk";
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDngum4RwQ3DYld1Zf+Cl8oaPCapRma4oKkz73FWwj0gi5jGjkjPaxooWvmNp4cJfMbt3PYDYu60PEv2+xndqiNqsQINfvfC96yGr5swqLEm1zM1GP6e0pYEY5+LJHXRwcIhcwHEz5gdIBZP4ZIkrLT+egHOrzqm5ncoQA/GucjWQIDAQAB";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOeC6bhHBDcNiV3Vl/4KXyho8JqlGZrigqTPvcVbCPSCLmMaOSM9rGiha+Y2nhwl8xu3c9gNi7rQ8S/b7Gd2qI2qxAg1+98L3rIavmzCosSbXMzUY/p7SlgRjn4skddHBwiFzAcTPmB0gFk/hkiSstP56Ac6vOqbmdyhAD8a5yNZAgMBAAECgYEAmGodiM5oPf5Rc09Nk1gssaP00zriko+RRwPlgeqfCKoz89atyz+tI+0x5gwLJ6jsVlD+mTzBwyoPv1xgVPVPnUQ+elK1FqF20qKtTsoTQo9aWZJy0yRS4IVnw0A6dAzhohV1/l2r2QAyuZxWjXjQggdJRcKBdsInr/FvkLAZCgECQQD2ZwaAh5n9kE4nVCdUABU76IIQ09Hu6uNFrvW5b3hCbraXWRInZld/ImEZX6Tdwk3cLwwd7n/s8s5BOc2hlHXhAkEA8IdnKXRbU40zQMAqWyZs20EFwSDKv0rvCI7GvO9Xv2PvTQm2TYFkcD+LVksJJaAucj3DTgivv6ScbG2PoRDseQJAJQHWPSmgnC+3PTrraTdV+RhzqHlX121Z0xZy+3XddwTP0a1kB5zcWVDdioUN6uyK6x350OkIN5tEFRHMa48zoQJBAJ5CaTVUcvaxlESJbBUXXk6RJOki22QsOMTntIoB7Tln1r9YoZOzjFNy7Ao2Sulv0L+oNcY1XvX4qFeLaxKuIPkCQGbccFvVMYa/ryOWQcCmKYGM3YnWVQJI9Srrr0rufyjUxrEV+jjHawjwUbvmTF6R4/vsweuv7dHTiOXIUgXHTlw=";
    /** The routes of the server started last. */
    public static AccountRoutes last;

    // The app's settings on the server; a test or the start may change them.
    public boolean guestPay = true;
    public boolean avatarUpload = true;
    /** Platform codes offered for login (Facebook, Google, Line). */
    public int[] thirdPlatforms = {1, 2, 3};
    /** Pay channels in the order offered; with several the user chooses (Type 1), one is used at once (Type 0). */
    public List<String> payChannels = new ArrayList<>(Arrays.asList("google_play", "codapay", "adyen_web", "mycard", "paypal", "razer"));
    /** codapay's countries, each with its pay ways (code and name). */
    public JSONArray codapayCountries = new JSONArray("[{\"country\":\"ID\",\"ways\":[{\"code\":\"1\",\"name\":\"Bank transfer\"},"
            + "{\"code\":\"2\",\"name\":\"Convenience store\"}]},{\"country\":\"MY\",\"ways\":[{\"code\":\"3\",\"name\":\"E-wallet\"}]}]");
    /** The app's products: productId, name, price, currency. */
    public JSONArray products = new JSONArray("[{\"productId\":\"gems\",\"name\":\"Gems\",\"price\":3,\"currency\":\"USD\"}]");
    /** Version codes: below minVersion an update is forced (2), below latestVersion offered (1). */
    public int minVersion = 1;
    public int latestVersion = 1;
    /** The bind policy for a guest without e-mail (NONE, ALERT or FORCE) that the config carries. */
    public String bindPolicy = "ALERT";
    public String agreement = "<html><body><h1>User agreement</h1><p>Play fair; your account is yours alone.</p></body></html>";

    static final class Account {
        String uin, userName, password, autoLoginSign, nickName = "", email = "", guestUid, pendingMail, mailCode;
        final Map<Integer, String[]> bound = new LinkedHashMap<>(); // type -> {openId, addTime}
    }

    private final StandInServer server;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();     // session id -> owner
    private final Map<String, String> ownerSession = new HashMap<>(); // owner -> session id
    private final Map<String, String> photos = new HashMap<>();
    private final Map<String, String> orders = new LinkedHashMap<>(); // order serial -> user name
    private final Map<String, String> webTokens = new HashMap<>();    // web token -> user name
    private int nextUin = 10000;

    private AccountRoutes(StandInServer server) throws Exception {
        this.server = server;
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    public static void register(StandInServer s) throws Exception {
        AccountRoutes routes = new AccountRoutes(s);
        last = routes;
        s.route(PATH + "/agreement", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                routes.agreement.getBytes(StandardCharsets.UTF_8)));
        s.route(PATH, request -> {
            synchronized (routes) {
                return StandInServer.Reply.json(routes.handle(new JSONObject(request.text())));
            }
        });
    }

    private JSONObject handle(JSONObject packet) throws Exception {
        JSONObject p;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(packet.getString("Key")));
            byte[] data = Base64.getDecoder().decode(packet.getString("Data"));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            p = new JSONObject(new String(aes.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return reply(1002, "public key invalid").put("PubKey", PUBLIC_KEY);
        }
        int act = packet.getInt("Act");
        String owner = sessions.get(packet.optString("SessionId"));
        Account user = owner != null && owner.startsWith("user:") ? accounts.get(owner.substring(5)) : null;
        switch (act) {
            case 1: // device session
                if (p.optString("DeviceId").isEmpty()) {
                    return reply(1, "no device id");
                }
                return reply(0, "ok").put("SessionId", newSession("device:" + p.getString("DeviceId")));
            case 4: // config
                return reply(0, "ok").put("Active", 1).put("PayResume", 1).put("AvatarUpload", avatarUpload ? 1 : 0)
                        .put("GuestPay", guestPay ? 1 : 0).put("ThirdPlatforms", new JSONArray(thirdPlatforms).toString())
                        .put("AgreementUrl", server.url() + PATH + "/agreement").put("BindPolicy", bindPolicy);
            case 5:
                return reply(0, "ok").put("ThirdPlatforms", new JSONArray(thirdPlatforms).toString());
            case 36: { // version check: ExtInfo is the app's version code
                int version = p.optInt("ExtInfo");
                return reply(0, "ok").put("UpdateType", version < minVersion ? 2 : version < latestVersion ? 1 : 0);
            }
            case 46: { // products: those named in Param (comma separated), all when it is empty
                JSONArray list = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    String id = products.getJSONObject(i).getString("productId");
                    if (p.optString("Param").isEmpty() || ("," + p.optString("Param") + ",").contains("," + id + ",")) {
                        list.put(products.getJSONObject(i));
                    }
                }
                return reply(0, "ok").put("Products", list.toString());
            }
            case 47: // one product's details
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (product.getString("productId").equals(p.optString("Id"))) {
                        return reply(0, "ok").put("Product", product.toString());
                    }
                }
                return reply(1010, "no such product");
            case 15: { // pre-register account
                String name;
                do {
                    name = "user" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                return reply(0, "ok").put("UserName", name).put("Password", secret(8));
            }
            default:
        }
        if (owner == null) {
            return reply(2, "session expired");
        }
        switch (act) {
            case 10: case 11: case 12: { // guest login
                Account guest = null;
                for (Account a : accounts.values()) {
                    if (p.optString("Uid").equals(a.guestUid)) {
                        guest = a;
                    }
                }
                if (guest != null && "1".equals(p.optString("Retry"))) { // a new guest in place of this one
                    guest.guestUid = "";
                    guest = null;
                }
                boolean created = guest == null;
                if (created) {
                    guest = newAccount("guest" + (nextUin + 1), secret(8));
                    guest.guestUid = p.optString("Uid");
                }
                return login(guest, created, -1, "");
            }
            case 13: { // account login
                Account a = accounts.get(p.optString("UserName"));
                String expected = a == null ? null : "1".equals(p.optString("AutoSign")) ? a.autoLoginSign : a.password;
                if (expected == null || !expected.equals(p.optString("Password"))) {
                    return reply(1001, "wrong user name or password");
                }
                return login(a, false, -1, "");
            }
            case 14: { // register
                String name = p.optString("UserName");
                if (name.isEmpty() || p.optString("Password").isEmpty()) {
                    return reply(1, "user name and password required");
                }
                if (accounts.containsKey(name)) {
                    return reply(1006, "user name taken");
                }
                return login(newAccount(name, p.getString("Password")), true, -1, "");
            }
            case 16: { // third-party login
                int type = p.optInt("ThirdPlatformType", -1);
                Account a = boundTo(type, p.optString("OpenId"));
                boolean created = a == null;
                if (created) {
                    a = newAccount("tp" + type + "_" + p.optString("OpenId"), secret(8));
                    a.bound.put(type, new String[]{p.optString("OpenId"), now()});
                }
                return login(a, created, type, p.optString("OpenId"));
            }
            case 102: // cache a third-party photo URL
                photos.put(p.optString("ThirdOpenId"), p.optString("ThirdPhotoUrl"));
                return reply(0, "ok");
            case 103: { // cached photo URLs
                JSONArray list = new JSONArray();
                for (String id : p.optString("ThirdPhotoInfo").split(",")) {
                    if (photos.containsKey(id.trim())) {
                        list.put(new JSONObject().put("openId", id.trim()).put("photoUrl", photos.get(id.trim())));
                    }
                }
                return reply(0, "ok").put("List", list.toString());
            }
            default:
        }
        if (user == null) {
            return reply(2, "session expired");
        }
        switch (act) {
            case 2: // check session
                return reply(0, "ok");
            case 3: // refresh session
                return reply(0, "ok").put("SessionId", newSession(owner));
            case 20: case 66: { // bind a third platform
                int type = p.optInt("ThirdPlatformType", -1);
                String openId = p.optString("OAuthParams");
                Account other = boundTo(type, openId);
                if (other != null && other != user) {
                    return reply(1007, "this account is bound to another user");
                }
                if (user.bound.containsKey(type) && other == null) {
                    return reply(1008, "a platform of this type is already bound");
                }
                String[] binding = {openId, now()};
                user.bound.put(type, binding);
                return reply(0, "ok").put("OpenId", openId).put("AddTime", binding[1])
                        .put("ActivityReceipt", new JSONObject().put("ReceiptContent", p.optString("ActivityExtra")).toString());
            }
            case 21: case 22: { // unbind
                int type = p.optInt("ThirdPlatformType", -1);
                String[] binding = user.bound.get(type);
                if (binding == null || act == 22 && !binding[0].equals(p.optString("OAuthParams"))) {
                    return reply(1009, "platform not bound");
                }
                user.bound.remove(type);
                return reply(0, "ok");
            }
            case 23: { // user platforms
                JSONArray bound = new JSONArray();
                JSONArray unbound = new JSONArray();
                for (int type : thirdPlatforms) {
                    String[] b = user.bound.get(type);
                    if (b != null) {
                        bound.put(new JSONObject().put("thirdType", type).put("thirdId", b[0]).put("addTime", b[1]));
                    } else {
                        unbound.put(new JSONObject().put("thirdType", type));
                    }
                }
                return reply(0, "ok").put("Bound", bound.toString()).put("Unbound", unbound.toString());
            }
            case 30: { // web token
                String token = secret(16);
                webTokens.put(token, user.userName);
                String params = p.optString("Params");
                return reply(0, "ok").put("Token", token).put("Query", (params.isEmpty() ? "" : params + "&") + "token=" + token);
            }
            case 31: // a profile field: an e-mail waits for the code sent to it
                if (!"Email".equals(p.optString("Key"))) {
                    return reply(1013, "unsupported profile field");
                }
                user.pendingMail = p.optString("Value");
                user.mailCode = String.valueOf(100000 + random.nextInt(900000));
                server.received.add("mail to " + user.pendingMail + ": code " + user.mailCode);
                return reply(0, "ok");
            case 32: // account info
                return reply(0, "ok").put("NickName", user.nickName).put("Email", user.email);
            case 33: { // sub accounts: the user's bound platform accounts, from the one StartId names on
                JSONArray list = new JSONArray();
                boolean from = p.optString("StartId").isEmpty();
                for (Map.Entry<Integer, String[]> b : user.bound.entrySet()) {
                    from |= b.getValue()[0].equals(p.optString("StartId"));
                    if (from) {
                        list.put(new JSONObject().put("thirdType", b.getKey()).put("thirdId", b.getValue()[0]));
                    }
                }
                return reply(0, "ok").put("List", list.toString());
            }
            case 34: // the code sent to the pending e-mail makes it the user's
                if (user.mailCode == null || !user.mailCode.equals(p.optString("Code"))) {
                    return reply(1014, "wrong verification code");
                }
                user.email = user.pendingMail;
                user.mailCode = null;
                return reply(0, "ok");
            case 35: // authorize the page or device Nc2 with the user's web token
                if (!user.userName.equals(webTokens.get(p.optString("OAuth")))) {
                    return reply(1011, "token not given to this user");
                }
                return reply(0, "ok");
            case 40: { // pay channels of a product; codapay's carry its countries and their ways
                JSONArray list = new JSONArray();
                for (String channel : payChannels) {
                    JSONObject item = new JSONObject().put("channel", channel);
                    list.put("codapay".equals(channel) ? item.put("countries", codapayCountries) : item);
                }
                return reply(0, "ok").put("Type", payChannels.size() > 1 ? 1 : 0).put("ChannelList", list.toString());
            }
            case 41: case 42: case 43: { // create an order
                String serial = "ND" + System.currentTimeMillis() + random.nextInt(1000);
                String channel = act == 42 ? "google_play" : p.optString("ExtInfo");
                int amount = p.optInt("ProductAmount") > 0 ? p.optInt("ProductAmount") : p.optInt("ProductPrice") * p.optInt("ProductCount");
                JSONObject payParams = new JSONObject().put("productId", p.optString("ProductId")).put("orderCode", serial)
                        .put("productType", "inapp").put("accountId", user.uin)
                        .put("checkUrl", server.url() + "/pay/check");
                if ("codapay".equals(channel)) { // PayChannel "country|ID;paymethod|2" names one of codapay's ways
                    String choice = p.optString("PayChannel");
                    if (!offersWay(choice)) {
                        return reply(1012, "codapay offers no such country and pay way");
                    }
                    String[] kv = choice.split("[|;]");
                    payParams.put("country", kv[1]).put("paymethod", kv[3]);
                }
                orders.put(serial, user.userName);
                JSONObject chargeInfo = new JSONObject().put("orderNo", serial).put("channel", channel)
                        .put("amount", String.valueOf(amount)).put("subject", p.optString("ProductName"))
                        .put("body", p.optString("PayDescription")).put("payParams", payParams.toString());
                return reply(0, "ok").put("OrderSerial", serial)
                        .put("ChargeData", new JSONObject().put("chargeInfo", chargeInfo).toString());
            }
            case 44: { // status of an order
                String serial = p.optString("OrderSerial");
                if (!user.userName.equals(orders.get(serial))) {
                    return reply(1010, "no such order");
                }
                return reply(0, "ok").put("OrderSerial", serial).put("Status", status(serial));
            }
            case 45: { // the user's latest order
                String latest = null;
                for (Map.Entry<String, String> e : orders.entrySet()) {
                    if (user.userName.equals(e.getValue())) {
                        latest = e.getKey();
                    }
                }
                if (latest == null) {
                    return reply(1010, "no order");
                }
                return reply(0, "ok").put("OrderSerial", latest).put("Status", status(latest));
            }
            default:
                return reply(1000, "unsupported action " + act);
        }
    }

    private JSONObject login(Account a, boolean created, int thirdType, String openId) throws Exception {
        JSONObject r = reply(0, "ok").put("SessionId", newSession("user:" + a.userName)).put("Uin", a.uin)
                .put("UserName", a.userName).put("NickName", a.nickName).put("Email", a.email)
                .put("IsGuest", a.guestUid != null ? 1 : 0).put("ThirdPlatformType", thirdType)
                .put("ThirdPlatformOpenId", openId).put("IsNewUser", created ? 1 : 0)
                .put("AutoLoginSign", a.autoLoginSign);
        if (created && a.guestUid != null) {
            r.put("Pwd", a.password);
        }
        return r;
    }

    /** Whether "country|C;paymethod|W" names one of codapay's countries and one of its ways. */
    private boolean offersWay(String choice) throws Exception {
        for (int i = 0; i < codapayCountries.length(); i++) {
            JSONObject c = codapayCountries.getJSONObject(i);
            JSONArray ways = c.getJSONArray("ways");
            for (int j = 0; j < ways.length(); j++) {
                if (choice.equals("country|" + c.getString("country") + ";paymethod|" + ways.getJSONObject(j).getString("code"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An order the pay check server accepted is paid (3); any other stays unpaid (0). */
    private static int status(String serial) {
        return PayRoutes.accepted.contains(serial) ? 3 : 0;
    }

    private Account newAccount(String userName, String password) {
        Account a = new Account();
        a.uin = String.valueOf(++nextUin);
        a.userName = userName;
        a.password = password;
        a.autoLoginSign = secret(24);
        accounts.put(userName, a);
        return a;
    }

    private Account boundTo(int type, String openId) {
        for (Account a : accounts.values()) {
            String[] b = a.bound.get(type);
            if (b != null && b[0].equals(openId)) {
                return a;
            }
        }
        return null;
    }

    /** A new session for the owner; the owner's previous session id expires. */
    private String newSession(String owner) {
        String old = ownerSession.get(owner);
        if (old != null) {
            sessions.remove(old);
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, owner);
        ownerSession.put(owner, id);
        return id;
    }

    private String secret(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder out = new StringBuilder();
        while (out.length() < length) {
            out.append(chars.charAt(random.nextInt(chars.length())));
        }
        return out.toString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JSONObject reply(int code, String message) throws Exception {
        return new JSONObject().put("Code", code).put("Result", message);
    }
}
