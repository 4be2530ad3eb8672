package com.nd.overseas.ui.callback;

/**
 * Paired hooks for hiding and showing a page; neither returns a value.
 */
public interface PageView {

    void onHide();

    void onShow();
}
