/*
 * Builds form-encoded request bodies and reads whole response streams as UTF-8 text.
 */
package com.nd.union.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public class DataUtils {
    /**
     * application/x-www-form-urlencoded 请求体，每个值都做 URL 编码，null 值记作空串
     */
    public static String parseRequestForm(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return "";
        }
        try {
            // Pairs follow the map's iteration order. For example, key k with value "a b" becomes
            // k=a+b, because URLEncoder turns spaces into plus signs.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 读取整个响应体（UTF-8）
     */
    public static String parseResponse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The stream is closed even when a read fails, so callers hand over ownership of it.
            in.close();
        }
        return out.toString("UTF-8");
    }
}
