package com.nd.overseas.net.model;

/**
 * A pay-related reply: the order or product it concerns, its status (3 = paid) and the reply's
 * content (JSON text).
 */
public class PayResponse {
    private final String orderSerial;
    private final int status;
    private final String content;

    public PayResponse(String orderSerial, int status, String content) {
        this.orderSerial = orderSerial;
        this.status = status;
        this.content = content;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
