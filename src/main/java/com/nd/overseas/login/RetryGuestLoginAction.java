/*
 * Confirm action of the retry alert that starts the next guest login attempt with the same context
 * and listener.
 */
package com.nd.overseas.login;

import com.nd.overseas.ui.callback.ConfirmListener;

class RetryGuestLoginAction implements ConfirmListener {

    final GuestLoginCallback loginCallback;

    RetryGuestLoginAction(GuestLoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    @Override
    public void onConfirm() {
        // Passing attempt + 1 lets the next GuestLoginCallback tell when to stop offering retries.
        loginCallback.guestLogin.loginWithRetry(loginCallback.context, loginCallback.attempt + 1, loginCallback.listener);
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
