/*
 * Confirm action guarded by isReady, which a caller can check before invoking onConfirm.
 */
package com.nd.overseas.ui.callback;

public interface ConfirmListener {
    boolean isReady();

    void onConfirm();
}
