package com.nd.overseas.net.protocol;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One reply: a JSON object with the result code ("Code"), the message ("Result") and the reply's
 * fields, flat.
 */
public class ResponsePacket {
    private JSONObject json;

    public ResponsePacket(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            json = null;
        }
    }

    public boolean isValid() {
        return json != null && json.has("Code");
    }

    public int getCode() {
        return json == null ? -3 : json.optInt("Code", -3);
    }

    /** Null when absent; nested arrays and objects come back as their JSON text. */
    public String getString(String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public JSONObject getJson() {
        return json;
    }
}
