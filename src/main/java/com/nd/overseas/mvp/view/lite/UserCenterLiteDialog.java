/*
 * Behaves exactly as UserCenterDialog, since its only member is a constructor that passes the
 * activity and listener straight through.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;

import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * 精简版（NdAppInfo.isLite）使用的UserCenterDialog
 */
public class UserCenterLiteDialog extends UserCenterDialog {

    public UserCenterLiteDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, listener);
    }
}
