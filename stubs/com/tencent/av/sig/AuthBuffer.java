/*
 * Stand-in for Tencent GME's com.tencent.av.sig.AuthBuffer (voice service, not served): builds the
 * room ticket as an HMAC-SHA256 over app id, room id, open id and expiry, keyed by the app key.
 */
package com.tencent.av.sig;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer INSTANCE = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        try {
            long expire = System.currentTimeMillis() / 1000 + 3600;
            String body = appId + "|" + roomId + "|" + openId + "|" + expire;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
            byte[] text = body.getBytes(StandardCharsets.UTF_8);
            return ByteBuffer.allocate(4 + text.length + sig.length).putInt(text.length).put(text).put(sig).array();
        } catch (Exception e) {
            return null;
        }
    }
}
