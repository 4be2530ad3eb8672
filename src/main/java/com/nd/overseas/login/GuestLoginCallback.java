/*
 * Handles the result of one guest login attempt. On success it closes the view's dialog and passes
 * the data on. On failure it shows a toast and an alert whose confirm either starts the next
 * attempt through RetryGuestLoginAction or, when attempts run out, opens the fast-login list
 * through FastLoginDialogAction.
 */
package com.nd.overseas.login;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.widget.NdToast;

class GuestLoginCallback extends NdCallbackListener<NdUserInfo> {

    final GuestLogin guestLogin;
    final NdCallbackListener listener;
    /**
     * Zero-based attempt number; the retry action passes attempt + 1 to the next callback.
     */
    final int attempt;
    final Context context;

    GuestLoginCallback(GuestLogin guestLogin, NdCallbackListener listener, int attempt,Context context){
        this.guestLogin = guestLogin;
        this.listener = listener;
        this.attempt = attempt;
        this.context = context;
    }

    @Override
    public void callback(int code, NdUserInfo data) {

        // The result is copied before either branch, but the listener's callback is only invoked
        // on success.
        listener.setResult(getResult());

        if (code == 0) {
            guestLogin.dialogView.closeDialog();
            listener.callback(code, data);
        } else {

            NdToast.httpToast(guestLogin.dialogView.getActivityContext(), this, Res.string.nd_error_login_failed);

            // Attempts 0 and 1 offer a retry, so a failure at attempt 2 or any failure with code
            // -40 switches to the fast-login path; e.g. failures at 0 and 1 retry with 1 and then
            // 2, and failing at 2 opens the fast-login list.
            if (attempt >= 2 || code == -40) {
                DialogLauncher.showAlertDialog(guestLogin.dialogView.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm,
                        new FastLoginDialogAction(this));
            } else {
                DialogLauncher.showAlertDialog(guestLogin.dialogView.getActivityContext(), 0, Res.string.nd_guest_login_fail_msg,
                        Res.string.nd_confirm, new RetryGuestLoginAction(this));
            }
        }
    }
}
