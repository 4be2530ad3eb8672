/*
 * Behaves exactly as ThirdLoginDialog, since its only member is a constructor that passes the
 * activity and listener straight through.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;

import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * 精简版（NdAppInfo.isLite）使用的ThirdLoginDialog
 */
public class ThirdLoginLiteDialog extends ThirdLoginDialog {

    public ThirdLoginLiteDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, listener);
    }
}
