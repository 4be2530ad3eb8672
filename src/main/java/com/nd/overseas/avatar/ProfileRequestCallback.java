/*
 * Success listener for the dialog's Facebook request. When the id matches
 * AvatarUploader.facebookRequestId, it passes the shared response to handleProfileResponse along
 * with the click listener's activity and callback, then closes the loading dialog that the click
 * showed.
 */
package com.nd.overseas.avatar;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.net.http.HttpHandler;
import com.nd.overseas.net.http.HttpResponse;

/**
 * Facebook头像请求成功回调
 */
class ProfileRequestCallback implements HttpHandler.OnSuccessListener {
    private final AvatarDialogClickListener clickListener;
    private final HttpResponse response;
    private final HttpHandler handler;

    ProfileRequestCallback(AvatarDialogClickListener clickListener, HttpResponse response, HttpHandler handler) {
        this.clickListener = clickListener;
        this.response = response;
        this.handler = handler;
    }

    @Override
    public void onSuccess(int id, int statusCode) {
        // 收到请求成功结果
        if (id == AvatarUploader.facebookRequestId) {
            AvatarUploader.handleProfileResponse(clickListener.activity, response, id, handler, clickListener.listener);
            // Closed after parsing, so the loading dialog stays up while the result is handled.
            DialogManager.closeLoadingDialog();
        }
    }
}
