/*
 * Wires the account-login layout to one presenter. Views are looked up into fields inherited from
 * the page dialog. The ids given to bind are the ones onClick dispatches on, and each click and
 * each third-party grid item maps to a single presenter call.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.login.AccountLoginPresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.callback.LoginFlowView;

/**
 * 帐号密码登录框（nd_dialog_account_login），操作交给AccountLoginPresenter。
 */
public class AccountLoginDialog extends LoginPageDialog {

    /**
     * Declared as the LoginFlowView interface though built as AccountLoginPresenter, so the dialog
     * reaches it only through that interface.
     */
    private final LoginFlowView presenter;

    public AccountLoginDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_account_login, listener);
        etAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        etPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        btnLogin = bind(Res.id.nd_btn_login);
        layoutHistory = findViewById(Res.id.nd_layout_login_history);
        lvHistory = (ListView) findViewById(Res.id.nd_lv_login_history);
        tvNoHistory = findViewById(Res.id.nd_tv_login_history_no_content);
        gvThird = (GridView) findViewById(Res.id.nd_gv_third_login_list);
        bind(Res.id.nd_iv_pull_down);
        bind(Res.id.nd_forget_pwd);
        bind(Res.id.nd_tv_fast_register_link);
        bind(Res.id.nd_tv_guest_link);
        bind(Res.id.nd_ll_guest);
        bind(Res.id.nd_iv_dialog_close);
        ((TextView) findViewById(Res.id.nd_login_tv_version)).setText("v" + NdInternalSdk.getInstance().getVersion());
        // Created only after every view is looked up, because the presenter receives this dialog
        // and its first two calls run before the constructor returns.
        presenter = new AccountLoginPresenter(this, listener);
        // On opening, null is passed instead of a history entry the user picked.
        presenter.selectHistoryAccount(null);
        presenter.loadThirdLoginList();
    }

    @Override
    protected void onClick(int id) {
        if (id == Res.id.nd_btn_login) {
            presenter.login();
        } else if (id == Res.id.nd_iv_pull_down) {
            // Toggles the history list: a visible list is hidden, and an invisible or gone one is
            // shown.
            changeLayoutLoginHistoryVisibility(layoutHistory.getVisibility() != View.VISIBLE);
        } else if (id == Res.id.nd_forget_pwd) {
            presenter.forgetPassword();
        } else if (id == Res.id.nd_tv_fast_register_link) {
            presenter.fastRegister();
        } else if (id == Res.id.nd_tv_guest_link) {
            // The guest link opens the third-party login dialog, while the nd_ll_guest layout
            // below looks up the guest account.
            presenter.showThirdLoginDialog();
        } else if (id == Res.id.nd_ll_guest) {
            presenter.findGuestAccount();
        } else if (id == Res.id.nd_iv_dialog_close) {
            // The close icon does not simply dismiss the dialog; it hands control back to the
            // presenter's login routing.
            presenter.routeLogin();
        }
    }

    @Override
    protected void onThirdItemClick(ThirdLoginEntity item) {
        // Taps on the third-party grid go straight to the presenter with the tapped entity.
        presenter.loginThirdParty(item);
    }
}
