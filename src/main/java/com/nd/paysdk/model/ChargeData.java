package com.nd.paysdk.model;

/**
 * The create-order reply as doPay takes it (Gson). extraInfo is the caller's pay-info JSON, kept
 * with the stored order and handed back to the pay notify listener.
 */
public class ChargeData {
    private ChargeInfo chargeInfo;
    private String extraInfo;

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
