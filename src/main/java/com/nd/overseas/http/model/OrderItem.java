package com.nd.overseas.http.model;

/**
 * One pay channel offered for an order, e.g. "google_play".
 */
public class OrderItem {
    private final String channel;

    public OrderItem(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
