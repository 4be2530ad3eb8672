/*
 * Answers the dialog shown after code -60005. onStop hides the main view and starts a guest login
 * through the same presenter, view and listener, with isDefaultGuest false and error toasts on, so
 * the listener is finally called by that guest flow. onStart only logs the event and starts
 * nothing.
 */
package com.nd.overseas.login;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.ui.callback.LifecycleAdapter;

class ThirdPartyLoginRetryListener extends LifecycleAdapter {
    private final ThirdPartyLoginResultCallback resultCallback;
    ThirdPartyLoginRetryListener(ThirdPartyLoginResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onStop() {
        resultCallback.runnable.callback.view.hideMainView();
        AnalyticsHelper.customEvent(resultCallback.runnable.callback.view.getActivityContext(), "ndsdk_third_login_fail_try_guest",
                "引导登录游客帐号-游客登入", "{}", "游客登录");
        resultCallback.runnable.callback.presenter.guestLogin(resultCallback.runnable.callback.view, resultCallback.runnable.callback.listener, false, true);
    }

    @Override
    public void onStart() {
        AnalyticsHelper.customEvent(resultCallback.runnable.callback.view.getActivityContext(), "ndsdk_third_login_fail_try_again",
                "引导登录游客帐号-继续尝试", "{}", "游客登录");
    }
}
