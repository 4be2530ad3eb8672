/*
 * Lets an alert's owner react to confirmation and choose whether the alert closes.
 */
package com.nd.union.view.callback;

public interface AlertCallback {
    /**
     * 点击确认后是否关闭弹窗
     */
    boolean closable();

    void confirm();
}
