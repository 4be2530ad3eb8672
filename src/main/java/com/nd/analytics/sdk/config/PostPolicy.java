package com.nd.analytics.sdk.config;

/**
 * 上传策略. Each constant carries its own upload settings; SessionManager.init overwrites them with
 * the config's positive values.
 */
public enum PostPolicy {
    /** 定时批量上传 */
    DEFAULT,
    /** 定时批量上传 */
    INTERVAL,
    /** Activity 每次 onResume 时批量上传 */
    RESUME,
    /** 每个事件立即上传，未送出的按定时批量上传 */
    IMMEDIATELY;

    /** 定时上传时间间隔 (s) */
    private int timeInterval = 60;
    /** 批量上传时每次最大上传事件个数 */
    private int uploadEventSize = 20;
    /** 本地存储达到该条数时触发上传 */
    private int maxOfTriggerUpload = 20;
    /** 批量上传时每批之间的等待时间 (s) */
    private int waitTimeInBatch;

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getUploadEventSize() {
        return uploadEventSize;
    }

    public void setUploadEventSize(int uploadEventSize) {
        this.uploadEventSize = uploadEventSize;
    }

    public int getMaxOfTriggerUpload() {
        return maxOfTriggerUpload;
    }

    public void setMaxOfTriggerUpload(int maxOfTriggerUpload) {
        this.maxOfTriggerUpload = maxOfTriggerUpload;
    }

    public int getWaitTimeInBatch() {
        return waitTimeInBatch;
    }

    public void setWaitTimeInBatch(int waitTimeInBatch) {
        this.waitTimeInBatch = waitTimeInBatch;
    }
}
