/*
 * Receives the result of the platform sign-in that BasePresenter starts through
 * ThirdManager.login. Code 0 hands the platform code and the open id on to
 * ThirdPartyLoginRunnable; any other code ends the flow here.
 */
package com.nd.overseas.login;

import com.nd.overseas.mvp.view.login.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ThirdLoginInfo;
import com.nd.overseas.widget.NdToast;

/**
 * Result of the platform sign-in: with an open id the SDK login runs, otherwise the listener gets
 * the failure.
 */
class ThirdPartyLoginCallback implements ExtraCallback {
    final BaseLoginPresenter presenter;
    final LoginView view;
    final NdCallbackListener<NdUserInfo> listener;
    final ThirdLoginInfo info;

    ThirdPartyLoginCallback(BaseLoginPresenter presenter, LoginView view, NdCallbackListener<NdUserInfo> listener, ThirdLoginInfo info) {
        this.presenter = presenter;
        this.view = view;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onResult(int code, String openId) {
        // Only code 0 counts as success. On that path the loading shown by startThirdPartyLogin is
        // not hidden here.
        if (code == 0) {
            // Runs on the calling thread at once, not posted. The runnable receives this callback,
            // and with it the presenter, view and listener.
            new ThirdPartyLoginRunnable(this, info.getPlatform().getCode(), openId).run();
        } else {
            view.hideLoading();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_author_failed);
            // The platform's failure code is passed on unchanged, with no user.
            listener.callback(code, null);
        }
    }
}
