/*
 * Mutable holder for one orderinfo row. OrderDao.readOrder fills it when reading, and
 * GooglePayManager and OrderDao fill it before inserting.
 */
package com.nd.paysdk.googlepay.order;

public final class OrderItem {
    private String orderSerial;
    /**
     * Holds the purchase's order id, as written by updateOrderPaid and saveLocalOrder.
     */
    private String cooOrderSerial;
    /**
     * purchaseData and purchaseSign carry the purchase's original JSON and its signature.
     */
    private String purchaseData;
    private String purchaseSign;
    private String checkUrl;
    /**
     * 0 until set; 1 marks a paid order that queryPaidOrders returns.
     */
    private int payState = 0;
    /**
     * May be null here; insertOrder stores it as "" instead.
     */
    private String extraInfo;

    public final String getOrderSerial() {
        return orderSerial;
    }

    public final void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public final String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public final void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public final String getPurchaseData() {
        return purchaseData;
    }

    public final void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public final String getPurchaseSign() {
        return purchaseSign;
    }

    public final void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    public final String getCheckUrl() {
        return checkUrl;
    }

    public final void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public final int getPayState() {
        return payState;
    }

    public final void setPayState(int payState) {
        this.payState = payState;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
