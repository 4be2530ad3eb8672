package com.nd.overseas.login;

import com.nd.overseas.mvp.view.login.LoginView;
import com.nd.overseas.third.login.entity.ThirdLoginInfo;
import com.nd.overseas.third.manager.ThirdManager;

/**
 * Base of the login presenters: starts the sign-in of a third-party platform.
 */
public abstract class BasePresenter {

    /**
     * Shows loading and signs in to the platform of info; the callback takes the result. The sign-in
     * is the same whether it serves a login (forBind false) or a bind.
     */
    protected void startThirdPartyLogin(LoginView view, boolean forBind, ThirdLoginInfo info, ThirdPartyLoginCallback callback) {
        view.showLoading();
        ThirdManager.login(view.getActivityContext(), info.getPlatform(), callback);
    }
}
