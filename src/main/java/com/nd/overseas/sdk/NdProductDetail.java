/*
 * Holds one product's reported details as plain String fields with getters and setters, none of
 * them validated or converted.
 */
package com.nd.overseas.sdk;

/**
 * One store product as the pay library reports it (GET_PRODUCT_DETAILS).
 */
public class NdProductDetail {

    private String productId;
    private String title;
    private String description;
    /**
     * Kept as a String, not a number, so it is never parsed or rounded here and any formatting it
     * carries stays as given. The currency code is stored separately beside it.
     */
    private String price;
    private String priceCurrencyCode;
    /**
     * A free String; no set of allowed values is enforced here.
     */
    private String type;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
