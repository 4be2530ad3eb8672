/*
 * STAND-IN: the union server's half of the project's own keys (the client holds the public key in
 * com.nd.union.util.RSAHelper and the DES keys in DesHelper / EncryptTool). It opens what the client
 * sends: RSA blocks of 128 bytes and DES/ECB/PKCS5 (key's first 8 bytes), both as Base64 text.
 */
package com.nd.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class UnionKeys {
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAL1qqSX7RGGJBNiNd1KkuE+0eJgWYArMNLePGg+iZp0X5psm2zV6Swu7MTzC5lBFUCVNMFqn1hdmy0BuQPVi4H3FI0poLOlsnMC5zYhbBK/OBVdJCA0QvcEuxhe6p9gOfSwN3peOz3Tj3OKu0AUM5YXp4fFDYDEfL8X7RUeul0MTAgMBAAECgYEAicJ5ItaL9SPiEl1Q2xpRsiZfTr13PGMoNBgvrA9A8h/f6Bdqdopq6i1KshZNyzOeBoMNF+HZI0vvpvyI4e73tUDCof8T9KID6PoTNKRylcWdEi5PPDQw8K2bi9iWT1cUyjiaHKAaPj5VT0Jd1OX1JgqdBevalr5GAJkr6xupqwECQQDflqXCNCIdCpGkU7ZgpCLkpwe34ni9YPKFkapIdPUn92zxNl4YRntXgZDHHGWnKc4e2V5T1NbAgLG+oIeQSX3pAkEA2N/mNRt57/cvLj7gM74qIN332i8Py6/LUTpOZsIC4dwapYcyiItjzbvsdfCC7r7VRSFoAayCii82yYJwgIBvmwJBALM72HTtxcryBf5s/O5LpY0WOKG38oIdjUx1kMO0vjHjrnlO0+8x0P485wo2QWbXpFwmc+9P1zdJ8zKVDRclUsECQFAMpK4pjCKUvGd3cc3nfSlQhPGVuWDXbFZ5DQNEzUeMtJEwi+h2esoveSI3OjzhV1sC757ei/hxYOmUKe5kec0CQC2I0mNK1BgGyCn6+r5Wd5e/p377k/0iRATF1XilPsuXwPqkaQWkF4Z9PwDJC44TPCsnt+jqB41lyBN/mRc/z3o=";

    private UnionKeys() {
    }

    /** Reverses RSAHelper.encipher. */
    public static String decipher(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Reverses DesHelper.encrypt (key DesHelper.des_key) and EncryptTool.DesEncrypt (key EncryptTool.KEY). */
    public static String desDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
