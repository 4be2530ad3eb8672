/*
 * Holds the server's RSA public key. savePublicKey stores a Base64 key string in private
 * preferences, and getPublicKey reads it back, falls back to the built-in string when nothing is
 * stored, and decodes it as an X.509 public key.
 */
package com.nd.overseas.request.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The server's RSA public key that RequestPacket encrypts with: the one the server last sent
 * (code 1002 with "PubKey"), else the key built into the client.
 */
public class PublicKeyUtil {
    static final String BUILT_IN_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDngum4RwQ3DYld1Zf+Cl8oaPCapRma4oKkz73FWwj0gi5jGjkjPaxooWvmNp4cJfMbt3PYDYu60PEv2+xndqiNqsQINfvfC96yGr5swqLEm1zM1GP6e0pYEY5+LJHXRwcIhcwHEz5gdIBZP4ZIkrLT+egHOrzqm5ncoQA/GucjWQIDAQAB";
    private static final String PREFS = "nd_sdk_public_key";
    private static final String KEY = "PubKey";

    public static void savePublicKey(Context context, String publicKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, publicKey).apply();
    }

    public static PublicKey getPublicKey(Context context) throws Exception {
        String key = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // Only a null or empty stored string falls back; a stored string that is not a valid key
        // makes getPublicKey throw rather than use the built-in one.
        if (TextUtils.isEmpty(key)) {
            key = BUILT_IN_KEY;
        }
        byte[] der = Base64.decode(key, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
