/*
 * Confirm action of the guest-login reminder: it logs the confirmation, then requests storage
 * permission with the reminder's context and listener, after which GuestLogin continues the login
 * whatever the user chose.
 */
package com.nd.overseas.login;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.ui.callback.ConfirmListener;

class GuestPermissionConfirmAction implements ConfirmListener {

    final GuestReminderRunnable runnable;

    GuestPermissionConfirmAction(GuestReminderRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        AnalyticsHelper.customEvent(runnable.context, "ndsdk_guest_permission_confirm",
                "游客登录申请权限提示确认", "", "游客登录权限申请");
        runnable.guestLogin.requestGuestPermission(runnable.context, runnable.listener);

    }

    @Override
    public boolean isReady() {
        return true;
    }
}
