package com.nd.overseas.ui.callback;

/**
 * A login page's two actions: log in with the typed account, or as a guest.
 */
public interface PageView {

    void accountLogin();

    void guestLogin();
}
