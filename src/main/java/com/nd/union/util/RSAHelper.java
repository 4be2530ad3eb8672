/*
 * Encrypts text under an embedded X.509 RSA public key. Input is split into blocks that fit the
 * padding limit, and the result is returned as Base64. Any failure is logged.
 */
package com.nd.union.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
    /** 联运服务端公钥（本项目自有密钥对，私钥在服务端） */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9aqkl+0RhiQTYjXdSpLhPtHiYFmAKzDS3jxoPomadF+abJts1eksLuzE8wuZQRVAlTTBap9YXZstAbkD1YuB9xSNKaCzpbJzAuc2IWwSvzgVXSQgNEL3BLsYXuqfYDn0sDd6Xjs9049zirtAFDOWF6eHxQ2AxHy/F+0VHrpdDEwIDAQAB";
    /** 1024 位密钥、PKCS1 填充时每块明文的最大字节数 */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA 公钥加密 UTF-8 文本，明文按块加密后拼接，输出 Base64（无换行）；失败返回空串
     */
    public static String encipher(String plain) {
        try {
            // The key is parsed again on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block yields 128 bytes of ciphertext. For example, 300 bytes of text split into
            // 117, 117 and 66 bytes give 384 bytes of output, or 512 Base64 characters.
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSAHelper encipher error:" + e.getMessage());
            return "";
        }
    }
}
