/*
 * Mutable bag of string settings that a host app fills through the setters and passes to
 * UnionGameSDK.onAppCreate(Context, UnionConfig), which hands it unchanged to GameSdkManager; the
 * getters read back exactly what was set.
 */
package com.nd.union;

public class UnionConfig {

    /**
     * appsflyerkey
     */
    private String appsflyerKey;

    /**
     * All six fields start null and the setters store any value, null or empty included, without
     * checks, so whatever reads them must cope with a value that was never set.
     */
    private String appsflyerUserId;

    private String ndAnaAdChannel;

    private String ndAnaAppId;

    private String ndAnaAppKey;

    private String ndAnaChannel;

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public String getAppsflyerUserId() {
        return appsflyerUserId;
    }

    public String getNdAnaAdChannel() {
        return ndAnaAdChannel;
    }

    public String getNdAnaAppId() {
        return ndAnaAppId;
    }

    public String getNdAnaAppKey() {
        return ndAnaAppKey;
    }

    public String getNdAnaChannel() {
        return ndAnaChannel;
    }

    public void setAppsflyerKey(String appsflyerKey) {
        this.appsflyerKey = appsflyerKey;
    }

    public void setAppsflyerUserId(String appsflyerUserId) {
        this.appsflyerUserId = appsflyerUserId;
    }

    public void setNdAnaAdChannel(String ndAnaAdChannel) {
        this.ndAnaAdChannel = ndAnaAdChannel;
    }

    public void setNdAnaAppId(String ndAnaAppId) {
        this.ndAnaAppId = ndAnaAppId;
    }

    public void setNdAnaAppKey(String ndAnaAppKey) {
        this.ndAnaAppKey = ndAnaAppKey;
    }

    public void setNdAnaChannel(String ndAnaChannel) {
        this.ndAnaChannel = ndAnaChannel;
    }
}
