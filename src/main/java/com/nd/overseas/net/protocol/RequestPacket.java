package com.nd.overseas.net.protocol;

import android.content.Context;
import android.util.Base64;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.request.util.PublicKeyUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One request: a JSON object {"Cmd", "Act", "SessionId", "Key", "Data"}. The flat string params
 * are a JSON object encrypted with a fresh AES key (AES/CBC/PKCS5Padding, the IV before the
 * cipher text, "Data"); that key is encrypted with the server's RSA public key ("Key",
 * RSA/ECB/PKCS1Padding). Both Base64. A server that cannot decrypt "Key" answers 1002 with its
 * current "PubKey".
 */
public class RequestPacket {
    private final byte command;
    private final short type;
    private final Context context;

    public RequestPacket(byte command, short type, Context context) {
        this.command = command;
        this.type = type;
        this.context = context;
    }

    public byte[] encode(HashMap<String, String> params) {
        try {
            JSONObject data = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    data.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            byte[] aesKey = new byte[16];
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(aesKey);
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] sealed = aes.doFinal(data.toString().getBytes(StandardCharsets.UTF_8));
            byte[] payload = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(sealed, 0, payload, iv.length, sealed.length);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, PublicKeyUtil.getPublicKey(context));

            JSONObject packet = new JSONObject();
            packet.put("Cmd", command);
            packet.put("Act", type);
            packet.put("SessionId", NdInternalSdk.getInstance().getSessionId());
            packet.put("Key", Base64.encodeToString(rsa.doFinal(aesKey), Base64.NO_WRAP));
            packet.put("Data", Base64.encodeToString(payload, Base64.NO_WRAP));
            return packet.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode request " + type, e);
        }
    }
}
