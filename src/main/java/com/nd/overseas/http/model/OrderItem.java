package com.nd.overseas.http.model;

import org.json.JSONArray;

/**
 * One pay channel offered for an order, e.g. "google_play"; codapay's comes with its countries,
 * each {"country", "ways": [{"code", "name"}]}.
 */
public class OrderItem {
    private final String channel;
    private final JSONArray countries;

    public OrderItem(String channel) {
        this(channel, null);
    }

    public OrderItem(String channel, JSONArray countries) {
        this.channel = channel;
        this.countries = countries;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * codapay's countries and their pay ways; null for the other channels.
     */
    public JSONArray getCountries() {
        return countries;
    }
}
