package com.nd.overseas.http.model;

import java.util.List;

/**
 * The pay channels of a product: type 1 shows the list, type 0 uses the first channel.
 */
public class OrderListResponse {
    private final int type;
    private final List<OrderItem> channelList;

    public OrderListResponse(int type, List<OrderItem> channelList) {
        this.type = type;
        this.channelList = channelList;
    }

    public int getType() {
        return type;
    }

    public List<OrderItem> getChannelList() {
        return channelList;
    }
}
