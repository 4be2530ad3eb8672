package com.nd.overseas.sdk;

/**
 * Result callback of the SDK. The message text travels beside the code: whoever reports sets it
 * with setResult before calling callback, and the receiver reads it with getResult.
 */
public abstract class NdCallbackListener<T> {

    private String resultMessage;

    public abstract void callback(int code, T data);

    public String getResult() {
        return resultMessage;
    }

    public void setResult(String result) {
        this.resultMessage = result;
    }

    /**
     * A listener whose owner has gone reports true, and requests then drop their result.
     */
    public boolean isDestroy() {
        return false;
    }
}
