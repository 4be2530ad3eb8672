/*
 * Confirm action for the guest-login failure alert that opens the fast-login list dialog, handing
 * it the listener held by the GuestLoginCallback that created this action.
 */
package com.nd.overseas.login;

import android.app.Activity;

import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.callback.ConfirmListener;

class FastLoginDialogAction implements ConfirmListener {

    final GuestLoginCallback loginCallback;

    FastLoginDialogAction(GuestLoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    @Override
    public void onConfirm() {
        // The Class array must match the Object array entry by entry (boolean false, then the
        // listener); the callback's context is cast to Activity, so it must be one.
        DialogManager.showDialog(FastLoginListDialog.class, (Activity) loginCallback.context, new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, loginCallback.listener});
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
