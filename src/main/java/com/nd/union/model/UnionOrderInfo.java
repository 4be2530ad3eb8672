/*
 * Mutable holder for an order id, a notify URL string and an integer item type.
 */
package com.nd.union.model;

/**
 * 联运订单信息
 */
public class UnionOrderInfo {
    public String orderId;
    public String payNotifyUrl;
    public int itemType;
}
