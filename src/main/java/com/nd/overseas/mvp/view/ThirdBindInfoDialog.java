/*
 * Shows one third-party platform and a single action button whose meaning depends on whether the
 * current user already has that platform bound. The binding is looked up once in the constructor
 * and kept in bound; the button then either signs in to the platform and binds it, or unbinds it
 * through RequestFacade. On success the user info is updated, the dialog closes and the listener
 * gets the binding as JSON; failures show a toast and leave the dialog open.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.widget.NdToast;

/**
 * 第三方平台关联信息（nd_dialog_third_bind_info）：显示平台、说明文字与活动详情。
 * 未关联时按钮登录该平台并关联，成功回调103和关联信息JSON（"thirdType"、"activityReceipt"…）；
 * 已关联时按钮解除关联，成功回调104。关闭回调-12。
 */
public class ThirdBindInfoDialog extends BaseDialog implements View.OnClickListener {

    private final int thirdPlatformType;
    private final String activityExtra;
    private final NdCallbackListener listener;
    /**
     * Fixed at construction, so the button's action stays the same while the dialog is open even
     * if the binding changes elsewhere.
     */
    private final PlatformBindInfo bound;

    public ThirdBindInfoDialog(Activity activity, String url, String gameParam, int thirdPlatformType,
                               String activityExtra, String message, int messageResId, String activityDetail,
                               NdCallbackListener listener) {
        super(activity, Res.layout.nd_dialog_third_bind_info);
        this.thirdPlatformType = thirdPlatformType;
        this.activityExtra = activityExtra;
        this.listener = listener;
        this.bound = findBound(thirdPlatformType);
        Platform platform = Platform.getPlatform(thirdPlatformType);
        ((ImageView) findViewById(Res.id.nd_iv_third_platform_icon)).setImageResource(UserCenterDialog.ucIcon(thirdPlatformType));
        ((TextView) findViewById(Res.id.nd_tv_third_platform_name)).setText(platform == null ? "" : platform.getName());
        TextView tvMessage = (TextView) findViewById(Res.id.nd_tv_confirm_content);
        // Text takes priority over the resource id; if the text is empty and the id is 0, the
        // layout's own text stays.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else if (messageResId != 0) {
            tvMessage.setText(messageResId);
        }
        setTextOrGone((TextView) findViewById(Res.id.nd_tv_confirm_content_2), activityDetail);
        TextView btn = (TextView) findViewById(Res.id.nd_tv_bind_platform);
        // When already bound, the button keeps the layout's own text.
        if (bound == null) {
            btn.setText(Res.string.nd_uc_bind_now);
        }
        btn.setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
    }

    /**
     * 当前用户已关联该平台的信息，未关联为null
     */
    static PlatformBindInfo findBound(int thirdPlatformType) {
        // The first binding whose thirdType matches wins.
        for (PlatformBindInfo info : NdInternalSdk.getInstance().getUserInfo().getHasBindPlatformList()) {
            if (info.getThirdType() == thirdPlatformType) {
                return info;
            }
        }
        return null;
    }

    /**
     * 登录该第三方平台，用得到的open id关联到当前帐号；登录失败时回调其错误码
     */
    static void signInAndBind(final Activity activity, final int thirdPlatformType, final String activityExtra,
                              final NdCallbackListener<PlatformBindInfo> callback) {
        ThirdManager.login(activity, Platform.getPlatform(thirdPlatformType), new ExtraCallback() {
            @Override
            public void onResult(int code, String openId) {
                // Only a zero sign-in code goes on to the server; the open id and activityExtra go
                // into the bind-info request, whose result goes straight to callback.
                if (code == 0) {
                    RequestFacade.fetchPlatformBindInfo(activity, callback, thirdPlatformType, openId, activityExtra);
                } else {
                    callback.callback(code, null);
                }
            }
        });
    }

    /**
     * Any failure while building the JSON yields an empty string instead of an exception.
     */
    static String toJson(PlatformBindInfo info) {
        try {
            return info.toJson().toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_iv_dialog_close) {
            closeAndShowTop();
            listener.callback(-12, null);
        } else if (bound == null) {
            showLoading();
            signInAndBind(activity, thirdPlatformType, activityExtra, new NdCallbackListener<PlatformBindInfo>() {
                @Override
                public void callback(int code, PlatformBindInfo data) {
                    hideLoading();
                    if (code == 0) {
                        // The user info records the new binding before the dialog closes and the
                        // listener is told with 103.
                        NdInternalSdk.getInstance().getUserInfo().updateBind(data, true);
                        closeAndShowTop();
                        listener.callback(103, toJson(data));
                    } else {
                        // On failure the listener is not called and the dialog stays open for
                        // another try.
                        NdToast.httpToast(activity, this, Res.string.nd_bind_faild);
                    }
                }
            });
        } else {
            showLoading();
            RequestFacade.unbindThirdPlatform(activity, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    hideLoading();
                    if (code == 0) {
                        // Unbind sends the bound entry's third id; on success the old binding is
                        // removed locally and returned as JSON with 104.
                        NdInternalSdk.getInstance().getUserInfo().updateBind(bound, false);
                        closeAndShowTop();
                        listener.callback(104, toJson(bound));
                    } else {
                        NdToast.httpToast(activity, this, Res.string.nd_un_bind_faild);
                    }
                }
            }, thirdPlatformType, bound.getThirdId());
        }
    }
}
