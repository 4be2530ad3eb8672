package com.nd.paysdk.model;

/**
 * The order part of the create-order reply. payParams is the channel's own JSON, for Google Play
 * the one PayParams reads.
 */
public class ChargeInfo {
    private String orderNo;
    private String channel;
    private String amount;
    private String subject;
    private String body;
    private String payParams;

    public String getOrderNo() {
        return orderNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPayParams() {
        return payParams;
    }
}
