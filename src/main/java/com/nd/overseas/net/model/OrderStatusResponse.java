/*
 * Immutable holder of an order serial and its status, both fixed by the constructor.
 */
package com.nd.overseas.net.model;

/**
 * The state of the user's latest order (3 = paid).
 */
public class OrderStatusResponse {
    private final String orderSerial;
    private final int status;

    public OrderStatusResponse(String orderSerial, int status) {
        this.orderSerial = orderSerial;
        this.status = status;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public int getStatus() {
        return status;
    }
}
