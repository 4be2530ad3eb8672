/*
 * Holds one platform entry of an account as plain fields. NdUserInfo.updateBind rewrites isBind to
 * match the list the entry is moved into, and toJson produces the form the game reads. No field is
 * checked when set.
 */
package com.nd.overseas.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One third-party platform of the current account, bound (isBind 1) or not.
 */
public class PlatformBindInfo {

    /**
     * Holds a Platform code; NdUserInfo uses it as the key that keeps one entry per platform
     * across its bound and unbound lists.
     */
    private int thirdType;
    private String thirdId;
    private int isBind;
    private String addTime;
    private String activityReceipt;

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setActivityReceipt(String activityReceipt) {
        this.activityReceipt = activityReceipt;
    }

    /**
     * The form the game reads: "thirdType", "thirdId", "isBind", "addTime", "activityReceipt".
     */
    public JSONObject toJson() throws JSONException {
        // A null thirdId, addTime or activityReceipt is left out of the object, since org.json's
        // put with a null value stores nothing.
        JSONObject json = new JSONObject();
        json.put("thirdType", thirdType);
        json.put("thirdId", thirdId);
        json.put("isBind", isBind);
        json.put("addTime", addTime);
        json.put("activityReceipt", activityReceipt);
        return json;
    }
}
