/*
 * Handles confirmation of the guest storage permission reminder. isReady always allows the
 * confirm. onConfirm logs an event and calls requestGuestPermission with the presenter and login
 * arguments held by its DelayedGuestLoginRunnable.
 */
package com.nd.overseas.login;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.ui.callback.ConfirmListener;

class GuestPermissionConfirmListener implements ConfirmListener {
    private final DelayedGuestLoginRunnable runnable;
    GuestPermissionConfirmListener(DelayedGuestLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onConfirm() {
        AnalyticsHelper.customEvent(runnable.view.getActivityContext(), "ndsdk_guest_permission_confirm", "游客登录申请权限提示确认", "", "游客登录权限申请");
        runnable.presenter.requestGuestPermission(runnable.view, runnable.listener, runnable.isDefaultGuest, runnable.showErrorToast);
    }
}
