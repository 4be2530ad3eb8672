package com.nd.analytics.network.request;

import com.nd.analytics.constant.ConstantParam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The upload protocol: a JSON POST to apiDomain + "/" + path carrying the app's identity; the
 * server answers JSON whose "code" is 0 when it took the request.
 */
public class AnalyRequest {
    /** Blocks; call it off the main thread. Throws when the server is unreachable or refuses. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        body.put("appId", ConstantParam.appId);
        body.put("channel", ConstantParam.channel);
        body.put("adChannel", ConstantParam.adChannel);
        HttpURLConnection conn = (HttpURLConnection) new URL(ConstantParam.apiDomain + "/" + path).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(buf.toString("UTF-8"));
            if (reply.optInt("code", -1) != 0) {
                throw new IOException(path + ": refused " + reply);
            }
            return reply;
        } finally {
            conn.disconnect();
        }
    }
}
