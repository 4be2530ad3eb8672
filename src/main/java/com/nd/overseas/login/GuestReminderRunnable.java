/*
 * Builds and shows the guest-login reminder dialog that GuestLogin posts for lite apps; confirming
 * it hands control to GuestPermissionConfirmAction, which reads this runnable's fields to continue
 * the login.
 */
package com.nd.overseas.login;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.util.SdkUtil;

class GuestReminderRunnable implements Runnable {

    final GuestLogin guestLogin;
    final Context context;
    final NdCallbackListener listener;

    GuestReminderRunnable(GuestLogin guestLogin, Context context, NdCallbackListener listener) {
        this.guestLogin = guestLogin;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        String appName = SdkUtil.getAppName(context);
        // The app name fills all three format arguments of the reminder string.
        String content = context.getString(Res.string.nd_guest_login_reminder, appName, appName, appName);
        String buttonText = context.getString(Res.string.nd_confirm);
        // The context is cast to Activity for the dialog, and the title argument is null.
        DialogLauncher.showAlertDialog((Activity) context, null, content, buttonText, new GuestPermissionConfirmAction(this));
    }
}
