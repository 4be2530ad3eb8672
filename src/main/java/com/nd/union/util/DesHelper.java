/*
 * Holds two fixed byte keys and encrypts text with single DES in ECB mode, returning Base64 for
 * transport.
 */
package com.nd.union.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesHelper {
    /** 报文加密密钥（本项目自有） */
    public static final byte[] des_key = "u7Kq2Wz9".getBytes(StandardCharsets.US_ASCII);
    /** 签名密钥（本项目自有） */
    public static final byte[] sign_key = "Qm7tM3hVc9Eb9LkJ".getBytes(StandardCharsets.US_ASCII);

    /**
     * DES/ECB/PKCS5Padding 加密 UTF-8 文本，输出 Base64（无换行）；key 取前 8 字节
     */
    public static String encrypt(String data, String key) throws Exception {
        // A key shorter than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        // PKCS5 pads to whole 8-byte blocks, so a 10-byte input gives 16 bytes of ciphertext,
        // written as 24 Base64 characters.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
