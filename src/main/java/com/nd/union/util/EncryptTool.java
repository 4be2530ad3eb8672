package com.nd.union.util;

import java.nio.charset.StandardCharsets;

public class EncryptTool {
    /** 订单与验证报文的 DES 密钥（本项目自有） */
    public static final String KEY = "Zp3Rt6Yc";

    /**
     * DES 加密，返回 Base64 文本的字节
     */
    public static byte[] DesEncrypt(String data) throws Exception {
        return DesHelper.encrypt(data, KEY).getBytes(StandardCharsets.US_ASCII);
    }
}
