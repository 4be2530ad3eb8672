package com.nd.analytics.network.request.callback;

public interface UploadCallback {
    /** @param response the server's JSON reply */
    void onSuccess(String response);

    /** @param code -2: no network; -1: the request failed or the server refused it */
    void onFailure(int code, Exception e);
}
