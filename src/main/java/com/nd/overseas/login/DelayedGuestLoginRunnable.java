/*
 * Shows a one-button reminder before a guest login continues, with the app name filled into the
 * reminder text. The runnable hands itself to GuestPermissionConfirmListener, so everything that
 * step receives travels in this object's fields.
 */
package com.nd.overseas.login;

import com.nd.overseas.mvp.view.login.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.util.SdkUtil;

/**
 * Shown for lite apps before the storage permission request of a presenter's guest login.
 * Confirming is the only path onward to the request.
 */
class DelayedGuestLoginRunnable implements Runnable {

    /**
     * Not read by run(); set once here and carried into GuestPermissionConfirmListener along with
     * the runnable.
     */
    final BaseLoginPresenter presenter;
    final LoginView view;
    final NdCallbackListener<NdUserInfo> listener;
    final boolean isDefaultGuest;
    final boolean showErrorToast;

    DelayedGuestLoginRunnable(BaseLoginPresenter presenter, LoginView view, NdCallbackListener<NdUserInfo> listener,
                              boolean isDefaultGuest, boolean showErrorToast) {
        this.presenter = presenter;
        this.view = view;
        this.listener = listener;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void run() {
        // The same app name fills all three placeholders of nd_guest_login_reminder.
        String appName = SdkUtil.getAppName(view.getActivityContext());
        String content = view.getActivityContext().getString(Res.string.nd_guest_login_reminder, appName, appName, appName);
        String buttonText = view.getActivityContext().getString(Res.string.nd_confirm);
        // The title is null, and the only thing passed to the confirm listener is this runnable.
        DialogLauncher.showAlertDialog(view.getActivityContext(), null, content, buttonText, new GuestPermissionConfirmListener(this));
    }
}
