/*
 * Builds a login page whose constructor wires six clickable views and asks the presenter for the
 * server's third-party list. showThirdLoginList then hides each Facebook, Google or VK button
 * whose platform findThird cannot locate. Clicks are routed by view id: guest login goes to the
 * AccountLogin page object, and the three platform buttons go through onThirdItemClick to the
 * presenter. The account link swaps to AccountLoginDialog, and close reports -12.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.login.AccountLogin;
import com.nd.overseas.login.AccountLoginPresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.callback.LoginFlowView;
import com.nd.overseas.ui.callback.PageView;

import java.util.List;

/**
 * 游客/第三方登录页（nd_dialog_account_third_login）：游客登录、Facebook/Google/VK登录、转到帐号登录。
 * 服务端列表里没有的平台按钮隐藏。
 */
public class ThirdLoginDialog extends LoginPageDialog {

    private final LoginFlowView presenter;
    private final PageView guestPage;

    public ThirdLoginDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_account_third_login, listener);
        bind(Res.id.nd_ll_guest);
        bind(Res.id.nd_ll_fb);
        bind(Res.id.nd_ll_google);
        bind(Res.id.nd_ll_vk);
        bind(Res.id.nd_user_login);
        bind(Res.id.nd_iv_dialog_close);
        // guestPage and presenter are both given this dialog and the caller's listener, so either
        // can report to the same caller.
        guestPage = new AccountLogin(this, listener);
        presenter = new AccountLoginPresenter(this, listener);
        presenter.loadThirdLoginList();
    }

    @Override
    public void showThirdLoginList(List<ThirdLoginEntity> list) {
        super.showThirdLoginList(list);
        // A platform missing from the list gives null from findThird and its button becomes GONE.
        // A found platform is set VISIBLE again, so a later list can also bring a button back.
        findViewById(Res.id.nd_ll_fb).setVisibility(findThird(Platform.FACEBOOK) != null ? View.VISIBLE : View.GONE);
        findViewById(Res.id.nd_ll_google).setVisibility(findThird(Platform.GOOGLE) != null ? View.VISIBLE : View.GONE);
        findViewById(Res.id.nd_ll_vk).setVisibility(findThird(Platform.VK) != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onClick(int id) {
        if (id == Res.id.nd_ll_guest) {
            guestPage.guestLogin();
        } else if (id == Res.id.nd_ll_fb) {
            onThirdItemClick(findThird(Platform.FACEBOOK));
        } else if (id == Res.id.nd_ll_google) {
            onThirdItemClick(findThird(Platform.GOOGLE));
        } else if (id == Res.id.nd_ll_vk) {
            onThirdItemClick(findThird(Platform.VK));
        } else if (id == Res.id.nd_user_login) {
            // showDialogExclusive receives the constructor's parameter types and arguments, so
            // AccountLoginDialog gets this same listener.
            DialogManager.showDialogExclusive(AccountLoginDialog.class, activity, true,
                    new Class[]{NdCallbackListener.class}, new Object[]{listener});
        } else if (id == Res.id.nd_iv_dialog_close) {
            // The page is closed before -12 is reported, so the caller's callback runs with this
            // page already gone.
            closeAndShowTop();
            listener.callback(-12, null);
        }
    }

    @Override
    protected void onThirdItemClick(ThirdLoginEntity item) {
        presenter.loginThirdParty(item);
    }
}
