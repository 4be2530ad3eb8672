/*
 * Lets the user log in as a guest, or log in with a guest account's name and password; both are
 * delegated to AccountLogin through PageView.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.widget.EditText;

import com.nd.overseas.login.AccountLogin;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.callback.PageView;

/**
 * 找回游客帐号（nd_dialog_guest_with_account）：游客登录，或用游客帐号名和密码登录（AccountLogin的guestLogin/accountLogin）。
 */
public class GuestLoginWithAccountDialog extends LoginPageDialog {

    private final PageView page;

    public GuestLoginWithAccountDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_guest_with_account, listener);
        etAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        etPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        btnLogin = bind(Res.id.nd_btn_login);
        bind(Res.id.nd_ll_guest);
        bind(Res.id.nd_iv_dialog_close);
        // Created last, after the account and password fields and the login button are bound.
        page = new AccountLogin(this, listener);
    }

    @Override
    protected void onClick(int id) {
        if (id == Res.id.nd_btn_login) {
            page.accountLogin();
        } else if (id == Res.id.nd_ll_guest) {
            page.guestLogin();
        } else if (id == Res.id.nd_iv_dialog_close) {
            // back to the login dialog beneath it, whose login goes on
            closeAndShowTop();
        }
    }

    /**
     * Nothing to handle: this layout binds no third-party grid, so gvThird stays null and no grid
     * click reaches here.
     */
    @Override
    protected void onThirdItemClick(ThirdLoginEntity item) {
    }
}
