package com.nd.overseas.net.http;

/**
 * The body of one GET reply (HttpRequestManager).
 */
public class HttpResponse extends ResponseBuffer {

    public byte[] getBody() {
        return getData();
    }
}
