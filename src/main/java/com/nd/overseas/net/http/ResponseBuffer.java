package com.nd.overseas.net.http;

/**
 * Receives the body of one reply.
 */
public class ResponseBuffer {
    private volatile byte[] data;

    public byte[] getData() {
        return data;
    }

    void setData(byte[] data) {
        this.data = data;
    }
}
