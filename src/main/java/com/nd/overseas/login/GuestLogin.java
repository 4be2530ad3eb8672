/*
 * Starts a guest login, first deciding whether to ask for storage permission. login sends the
 * request at once in three cases: the device skips the permission step, the permission is already
 * held, or the stored preference says not to ask. Otherwise lite apps first show a reminder
 * dialog, and other apps request the permission directly. A denied permission never blocks the
 * login: the permission callback always goes on to loginWithRetry. That method starts doGuestLogin
 * with a GuestLoginCallback carrying the attempt number, and the inner dialogView supplies the
 * Activity and loading dialog to the base presenter.
 */
package com.nd.overseas.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.contract.DialogView;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.permission.PermissionItem;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.util.DeviceUtil;
import com.nd.overseas.util.PreferenceUtil;

import java.util.List;

public class GuestLogin extends BaseLoginPresenter {

    GuestLoginView dialogView = new GuestLoginView();

    /**
     * Minimal view for a presenter with no page of its own: it holds the Activity set by login and
     * shows or closes the loading dialog through DialogManager, while the hide and close methods
     * do nothing.
     */
    class GuestLoginView implements DialogView {


        private Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivityContext() {
            return activity;
        }

        @Override
        public void hide() {
        }

        @Override
        public void hideMainView() {

        }

        @Override
        public void closeDialog() {

        }

        @Override
        public void hideLoading() {
            DialogManager.closeLoadingDialog();
        }

        @Override
        public void showLoading() {
            DialogManager.showLoadingDialog(activity);
        }
    }

    private void showGuestReminder(Context context, NdCallbackListener<NdUserInfo> listener) {
        // Posting through a Handler created on the calling thread defers the reminder dialog until
        // the current message finishes; new Handler() needs that thread to have a Looper.
        new Handler().post(new GuestReminderRunnable(this, context, listener));
    }

    public void login(Context context, NdCallbackListener<NdUserInfo> listener) {
        // The context is cast to Activity here, so login must be given an Activity.
        dialogView.setActivity((Activity) context);
        if (DeviceUtil.skipGuestPermission(context)) {
            loginWithRetry(context, 0, listener);
        } else if (!PermissionHelper.hasStoragePermission(context)) {
            //申请权限
            if (PreferenceUtil.shouldAskGuestPermission(context)) {

                if (NdInternalSdk.getInstance().getAppInfo().isLite()) {
                    showGuestReminder(context, listener);
                } else {
                    requestGuestPermission(context, listener);
                }

            } else {
                loginWithRetry(context, 0, listener);
            }
        } else {
            loginWithRetry(context, 0, listener);
        }

    }

    /**
     * retry is the attempt number carried by the callback; login starts at 0 and
     * RetryGuestLoginAction passes the previous value plus one.
     */
    public void loginWithRetry(Context context, int retry, NdCallbackListener<NdUserInfo> listener) {
        doGuestLogin(dialogView, new GuestLoginCallback(this, listener, retry, context), false, true, false);
    }

    final void requestGuestPermission(final Context context, final NdCallbackListener<NdUserInfo> listener) {

        String content = context.getString(Res.string.nd_guest_store_permission_msg);

        PermissionHelper.OnPermissionResult callback = new PermissionHelper.OnPermissionResult() {

            @Override
            public void onResult(List<PermissionItem> rejectList) {
                // The login continues whether the permission was granted or rejected; only the
                // analytics event differs.
                if (PermissionHelper.hasStoragePermission(context)) {
                    AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_allow",
                            "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_reject",
                            "拒绝游客登录申请权限", "", "游客登录权限申请");
                }
                loginWithRetry(context, 0, listener);
            }
        };

        // Lite apps reach this method only after their own reminder dialog, so the helper's extra
        // message is suppressed for them.
        boolean showMessage = !NdInternalSdk.getInstance().getAppInfo().isLite();

        PermissionHelper.requestStoragePermission(context, content, showMessage, callback);

        // Cleared once the request is started, so later logins skip asking and go straight to
        // loginWithRetry.
        PreferenceUtil.setShouldAskGuestPermission(context, false);
    }
}
