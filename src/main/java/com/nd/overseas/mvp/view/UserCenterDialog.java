/*
 * Shows the logged-in account from NdInternalSdk and lets the user bind a third-party platform or
 * an email to it, switch accounts, or close. The constructor fills the name, email line and avatar
 * from the current user, wires the action views and asks the presenter for the platform list.
 * itemLayout and bindItem supply the per-platform views, and onThirdItemClick starts a
 * sign-in-and-bind for an unbound platform. Each outcome reaches the caller's listener as a code:
 * 100 after a bind, 102 after a switch, 0 on close.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.login.AccountLoginPresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.overseas.ui.callback.LoginFlowView;
import com.nd.overseas.widget.NdToast;

/**
 * 用户中心（nd_dialog_account_user_center）：显示当前帐号，点未绑定的第三方平台则登录该平台并绑定到当前帐号，
 * 没有邮箱的帐号可绑定邮箱，绑定成功回调100；切换帐号打开快速登录列表，登录后回调102；关闭回调0和当前用户。
 */
public class UserCenterDialog extends LoginPageDialog {

    private final LoginFlowView presenter;

    public UserCenterDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_account_user_center, listener);
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        // The nick name wins and an empty one falls back to the user name; for example, nick ""
        // with user name "abc" shows "abc".
        String name = TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName();
        ((TextView) findViewById(Res.id.nd_uc_tv_username)).setText(name);
        TextView tvEmail = (TextView) findViewById(Res.id.nd_uc_tv_email);
        // Only a guest without an email sees the guest tip; a non-guest without an email gets
        // empty text.
        if (TextUtils.isEmpty(user.getEmail()) && user.isGuest()) {
            tvEmail.setText(Res.string.nd_uc_guest_tip);
        } else {
            tvEmail.setText(user.getEmail());
        }
        // The bind-now link is shown, and wired for clicks, only when the account has no email,
        // whether guest or not.
        if (TextUtils.isEmpty(user.getEmail())) {
            bind(Res.id.nd_uc_tv_email_bind_now).setVisibility(View.VISIBLE);
        }
        ((ImageView) findViewById(Res.id.nd_uc_iv_avatar)).setImageResource(user.isGuest()
                ? Res.drawable.nd_icon_uc_guest : ucIcon(user.getThirdPlatformType()));
        // gvThird is an inherited field; this layout's grid is assigned to it before the platform
        // list is requested below.
        gvThird = (GridView) findViewById(Res.id.nd_uc_gv_third_platform);
        bind(Res.id.nd_uc_tv_switch_account);
        bind(Res.id.nd_uc_btn_confirm);
        bind(Res.id.nd_iv_dialog_close);
        presenter = new AccountLoginPresenter(this, listener);
        presenter.loadThirdLoginList();
    }

    @Override
    protected void onClick(int id) {
        if (id == Res.id.nd_uc_tv_switch_account) {
            // a login from the list is a switch (102) for the user centre's caller
            NdInternalSdk.getInstance().showFastLoginDialog(activity, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo data) {
                    // The getResult value is handed to the listener before the callback. A
                    // successful fast login (0) becomes 102, and any other code passes through
                    // unchanged. This page stays open.
                    listener.setResult(getResult());
                    listener.callback(code == 0 ? 102 : code, data);
                }
            });
        } else if (id == Res.id.nd_uc_tv_email_bind_now) {
            DialogManager.showDialog(BindMailDialog.class, activity, new Class[]{NdCallbackListener.class},
                    new Object[]{new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int code, NdUserInfo data) {
                            // Whatever code the mail dialog returns, this page closes and the
                            // caller gets 100 with the mail dialog's data.
                            closeAndShowTop();
                            listener.callback(100, data);
                        }
                    }});
        } else {
            // Any other wired id, here the confirm button and the close icon, closes the page and
            // returns 0 with the current user.
            closeAndShowTop();
            listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
        }
    }

    @Override
    protected void onThirdItemClick(ThirdLoginEntity item) {
        // Tapping a platform that is already bound does nothing.
        if (boundInfo(item) != null) {
            return;
        }
        // The loading indicator stays up until the callback, which hides it on both outcomes.
        showLoading();
        ThirdBindInfoDialog.signInAndBind(activity, item.getPlatform().getCode(), null, new NdCallbackListener<PlatformBindInfo>() {
            @Override
            public void callback(int code, PlatformBindInfo data) {
                hideLoading();
                if (code == 0) {
                    // The shared user object is updated with the returned bind info before that
                    // same object is passed with code 100.
                    NdInternalSdk.getInstance().getUserInfo().updateBind(data, true);
                    closeAndShowTop();
                    listener.setResult(getResult());
                    listener.callback(100, NdInternalSdk.getInstance().getUserInfo());
                } else {
                    // A non-zero code leaves the page open and only shows the bind-failed toast.
                    NdToast.httpToast(activity, this, Res.string.nd_bind_faild);
                }
            }
        });
    }

    @Override
    protected int itemLayout() {
        return Res.layout.nd_item_third_platform;
    }

    @Override
    protected void bindItem(View view, ThirdLoginEntity item) {
        ((ImageView) view.findViewById(Res.id.nd_iv_third_platform_icon)).setImageResource(ucIcon(item.getPlatform().getCode()));
        ((TextView) view.findViewById(Res.id.nd_tv_third_platform_name)).setText(item.getPlatform().getName());
        // An unbound platform shows an empty nick and the bind label; a bound one shows its third
        // id and hides the label.
        PlatformBindInfo info = boundInfo(item);
        ((TextView) view.findViewById(Res.id.nd_tv_third_platform_nick)).setText(info == null ? "" : info.getThirdId());
        view.findViewById(Res.id.nd_tv_bind_platform).setVisibility(info == null ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前用户已绑定该平台的信息，未绑定为null
     */
    private PlatformBindInfo boundInfo(ThirdLoginEntity item) {
        // A linear scan matches each bind entry's third type against the platform code, and the
        // first match wins. The current user and its bind list must be non-null, because the loop
        // dereferences both.
        for (PlatformBindInfo info : NdInternalSdk.getInstance().getUserInfo().getHasBindPlatformList()) {
            if (info.getThirdType() == item.getPlatform().getCode()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Maps a platform code to its user-centre icon. A code Platform.getPlatform does not resolve,
     * and any platform without a case, falls back to the guest icon; for example, GOOGLE gives the
     * Google Play icon and GOOGLE_GAME its own icon.
     */
    static int ucIcon(int platformCode) {
        Platform platform = Platform.getPlatform(platformCode);
        if (platform == null) {
            return Res.drawable.nd_icon_uc_guest;
        }
        switch (platform) {
            case FACEBOOK:
                return Res.drawable.nd_icon_uc_facebook;
            case GOOGLE:
                return Res.drawable.nd_icon_uc_googleplay;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_uc_google_game;
            case LINE:
                return Res.drawable.nd_icon_uc_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_uc_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_uc_instagram;
            case VTC:
                return Res.drawable.nd_icon_uc_vtc;
            case VK:
                return Res.drawable.nd_icon_uc_vk;
            default:
                return Res.drawable.nd_icon_uc_guest;
        }
    }
}
