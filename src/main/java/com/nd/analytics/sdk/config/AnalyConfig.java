/*
 * Holds SDK settings as mutable fields, filled either through the constructors or one setter per
 * field, and read back through matching getters. No setter or constructor checks or converts its
 * argument, so nulls, empty strings and zero or negative numbers are stored as given. The upload
 * policy starts as PostPolicy.DEFAULT, while unset strings stay null and unset numbers stay 0
 * until set.
 */
package com.nd.analytics.sdk.config;

public class AnalyConfig {
    private String apiDomain;
    private String appId;
    private String appKey;
    private String channel;
    private String adChannel;
    private String deviceType;
    /**
     * Held as a plain int with no range enforced here; neither argument constructor sets it, so it
     * stays 0 until setEnv is called.
     */
    private int env;
    /**
     * 上传策略
     */
    private PostPolicy policy = PostPolicy.DEFAULT;
    /**
     * 批量上传时每次最大上传事件个数
     */
    private int uploadEventSize;
    /**
     * 触发上传的条数
     */
    private int maxOfTriggerUpload;
    /**
     * 定时上传时间间隔
     */
    private int timeInterval;
    /**
     * 设置批量上传时最大等待时间
     */
    private int waitTimeInBatch;
    /**
     * 外部SDK统一标识sessionID
     * */
    private String externalSdkSessionId;
    /**
     * 外部SDK版本
     * */
    private String externalSdkVersion;

    /**
     * 上报扩展信息
     * */
    public String extra;

    /**
     * Leaves every field at its Java default except policy, which keeps its initializer, so
     * callers must use the setters to fill the rest.
     */
    public AnalyConfig() {
    }

    public String getAdChannel() {
        return adChannel;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getEnv() {
        return env;
    }

    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }

    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    public String getExtra() {
        return extra;
    }

    public int getMaxOfTriggerUpload() {
        return maxOfTriggerUpload;
    }

    public PostPolicy getPolicy() {
        return policy;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getUploadEventSize() {
        return uploadEventSize;
    }

    public int getWaitTimeInBatch() {
        return waitTimeInBatch;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setExternalSdkSessionId(String externalSdkSessionId) {
        this.externalSdkSessionId = externalSdkSessionId;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    /**
     * extra is also a public field, so it can be written directly without this setter; both routes
     * change the same value.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMaxOfTriggerUpload(int maxOfTriggerUpload) {
        this.maxOfTriggerUpload = maxOfTriggerUpload;
    }

    /**
     * Accepts null, which replaces the DEFAULT policy; nothing in this class restores it
     * afterwards.
     */
    public void setPolicy(PostPolicy policy) {
        this.policy = policy;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setUploadEventSize(int uploadEventSize) {
        this.uploadEventSize = uploadEventSize;
    }

    public void setWaitTimeInBatch(int waitTimeInBatch) {
        this.waitTimeInBatch = waitTimeInBatch;
    }

    /**
     * Delegates to the five-argument constructor with an empty string, not null, for adChannel, so
     * getAdChannel returns "" for configs built this way.
     */
    public AnalyConfig(String appId, String appKey, String channel, String deviceType) {
        this(appId, appKey, channel, deviceType, "");
    }

    /**
     * Sets only these five strings; apiDomain, env, the upload tuning numbers and the external SDK
     * fields remain at their defaults.
     */
    public AnalyConfig(String appId, String appKey, String channel, String deviceType, String adChannel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.adChannel = adChannel;
        this.deviceType = deviceType;
    }
}
