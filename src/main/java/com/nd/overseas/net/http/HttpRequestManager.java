package com.nd.overseas.net.http;

import android.content.Context;

import java.util.Map;

/**
 * GET requests, on the same engine and with the same events as HttpManager's POST.
 */
public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public int sendRequest(String url, HttpResponse response, Map<String, String> headers, HttpHandler handler, Context context) {
        return HttpManager.getInstance().send("GET", url, null, response, headers, handler);
    }

    public void removeRequest(int id, HttpHandler handler) {
        HttpManager.getInstance().cancel(id, handler);
    }
}
