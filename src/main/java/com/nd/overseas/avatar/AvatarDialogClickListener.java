/*
 * Handles the two buttons of the bottom avatar dialog built by AvatarUploader.showUploadDialog.
 * Cancel dismisses the dialog and logs an analytics event. The Facebook button dismisses the
 * dialog, shows a loading dialog and requests the profile picture data for the stored facebookId.
 * A successful result goes to ProfileRequestCallback, which parses it through
 * AvatarUploader.handleProfileResponse. Each of the three failure listeners here shows a
 * network-error toast, calls the listener with -2, reports an error event and closes the loading
 * dialog. They act only when their id equals the static AvatarUploader.facebookRequestId and, for
 * error and exception, when errorCode is non-zero.
 */
package com.nd.overseas.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.net.http.HttpHandler;
import com.nd.overseas.net.http.HttpRequestManager;
import com.nd.overseas.net.http.HttpResponse;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

/**
 * 对话框按钮点击监听器
 */
class AvatarDialogClickListener implements View.OnClickListener {

    /**
     * Fields are package-visible because ProfileRequestCallback reads activity and listener from
     * this object when the request succeeds.
     */
    final Dialog dialog;
    final Activity activity;
    final NdCallbackListener listener;
    final String facebookId;

    AvatarDialogClickListener(Dialog dialog, Activity activity, NdCallbackListener listener, String facebookId) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
        this.facebookId = facebookId;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this one listener, so the clicked view's id picks the branch; any
        // other id does nothing.
        int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_cancel) {
            dialog.dismiss();
            //上报点击取消按钮埋点
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_cancel", "点击头像上传界面取消按钮", "{}", "头像上传");
        } else if (id == Res.id.nd_btn_get_fb_profile) {
            dialog.dismiss();
            //上报点击获取FB头像地址按钮埋点
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_facebook", "点击头像上传界面facebook按钮", "{}", "头像上传");
            //获取FB用户头像地址
            final HttpResponse response = new HttpResponse();
            final HttpHandler handler = new HttpHandler(Looper.getMainLooper());
            handler.setOnSuccessListener(new ProfileRequestCallback(this, response, handler));
            handler.setOnErrorListener(new HttpHandler.OnErrorListener() {
                @Override
                public void onError(int id, int errorCode) {
                    // 收到请求错误
                    if (errorCode == 0) {
                        // With errorCode 0 the handler returns before doing anything, including
                        // closing the loading dialog.
                        return;
                    }
                    // Ids other than the latest stored one are ignored.
                    if (id == AvatarUploader.facebookRequestId) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        AvatarUploader.reportAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));
                        DialogManager.closeLoadingDialog();
                    }
                }
            });
            handler.setOnExceptionListener(new HttpHandler.OnExceptionListener() {
                @Override
                public void onException(int id, int errorCode, Exception e) {
                    // 收到请求错误
                    if (errorCode == 0) {
                        return;
                    }
                    if (id == AvatarUploader.facebookRequestId) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        AvatarUploader.reportAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));
                        DialogManager.closeLoadingDialog();
                    }
                }
            });
            handler.setOnStatusCodeListener(new HttpHandler.OnStatusCodeListener() {
                @Override
                public void onStatusCode(int id, int statusCode) {
                    // 收到响应错误
                    if (id == AvatarUploader.facebookRequestId && (statusCode < 200 || statusCode >= 400)) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        AvatarUploader.reportAvatarError(activity, -2, activity.getString(Res.string.nd_net_error));
                        DialogManager.closeLoadingDialog();
                    }
                }
            });
            String url = String.format("https://graph.facebook.com/v11.0/%1$s/picture?redirect=false", facebookId);
            // The loading dialog is shown before sending so that each matched result path, success
            // or failure, has one to close.
            DialogManager.showLoadingDialog(activity);
            // Overwrites the shared id, so a later click's request replaces the one the listeners
            // will accept.
            AvatarUploader.facebookRequestId = HttpRequestManager.getInstance().sendRequest(url, response, null, handler, activity);
        }
    }
}
