/*
 * Holds the callback type that reports an OAID lookup's result or failure message.
 */
package com.nd.device;

/**
 * OAID 获取结果的回调定义
 */
public class OAIDProxyInvoke {

    public interface InvokeCallback {
        void onSuccess(String oaid);

        void onFailed(String msg);
    }
}
