/*
 * Carries one purchase request from the game as plain mutable fields behind getters and setters.
 * Nothing here validates, copies or derives a value, so each field holds exactly what the last
 * setter call stored, and an unset field stays null for a String or 0 for an int.
 */
package com.nd.overseas.sdk;

/**
 * One purchase as the game asks for it. The Nd order serial is the SDK server's own order number,
 * set once the order is created; the payment state is polled with it.
 */
public class NdPayInfo {

    /**
     * Kept apart from ndOrderSerial; the two serials are never compared or linked inside this
     * class.
     */
    private String cooOrderSerial;
    private String productId;
    private String productName;
    /**
     * Price, original price, count and amount are plain ints with no range check, and none is
     * computed from the others. For example, price 100 and count 3 leave amount at 0 until
     * setProductAmount(300) is called.
     */
    private int productPrice;
    private int productOrginalPrice;
    private int productCount;
    private int productAmount;
    private String serverId;
    private String roleId;
    /**
     * A single String, not a collection; any structure inside it is left to whoever builds it and
     * whoever reads it.
     */
    private String productList;
    private String payDescription;
    private String region;
    private String currency;
    private String customData;
    private String notifyUrl;
    /**
     * Null until setNdOrderSerial is called, so reading it before the order exists yields null.
     */
    private String ndOrderSerial;

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductList() {
        return productList;
    }

    public void setProductList(String productList) {
        this.productList = productList;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNdOrderSerial() {
        return ndOrderSerial;
    }

    /**
     * A later call replaces the earlier serial outright; nothing here keeps the previous value.
     */
    public void setNdOrderSerial(String ndOrderSerial) {
        this.ndOrderSerial = ndOrderSerial;
    }
}
