/*
 * STAND-IN for the maker's share SDK (com.nd.tool.share, not served): the share result callback.
 */
package com.nd.tool.share;

public interface ShareCallback {
    void onSuccess();

    void onCancel();

    void onError(int code);

    void onTerminate();
}
