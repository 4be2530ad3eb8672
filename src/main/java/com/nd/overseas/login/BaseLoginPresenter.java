/*
 * Drives guest and third-party login for a LoginView, including a storage permission step and
 * saving a new guest's credentials as a screenshot. Guest login runs guestLogin, which may route
 * through a reminder or requestGuestPermission, then doGuestLogin. A successful doGuestLogin can
 * open the screenshot dialog, whose prompt leads through requestPermissionThenSaveScreenshot to
 * saveScreenshotAndFinish. Third-party login runs thirdPartyLoginWithConfirm, which may ask for
 * confirmation, then thirdPartyLogin. The caller's listener is the shared sink: most paths end by
 * calling it, usually with the user held by NdInternalSdk, and failures first copy the request's
 * result text into it.
 */
package com.nd.overseas.login;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.login.LoginView;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.permission.PermissionInfo;
import com.nd.overseas.r.Res;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ThirdLoginInfo;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.callback.ConfirmListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.overseas.util.GuestPermissionPrefs;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ScreenshotUtil;
import com.nd.overseas.util.VersionUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseLoginPresenter extends BasePresenter {

    /**
     * Posts the reminder to a new Handler instead of running it inline, so it runs on a later pass
     * of the calling thread's Looper; that thread must have a Looper, as new Handler() requires.
     * DelayedGuestLoginRunnable carries the presenter and login arguments, which
     * GuestPermissionConfirmListener later reads to call requestGuestPermission.
     */
    private void showGuestReminder(LoginView view, final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        new Handler().post(new DelayedGuestLoginRunnable(this, view, listener, isDefaultGuest, showErrorToast));
    }

    /**
     * Chooses whether to ask for storage access before a guest login. The prompt is considered
     * only when VersionUtil reports below Android 11, storage access is missing, screenshots are
     * enabled and GuestPermissionPrefs still allows it. Lite apps then get the posted reminder,
     * and others get the request at once. Every other case logs in directly with isRetry false.
     * For example, an app with screenshots disabled fails the second condition and skips the
     * prompt entirely.
     */
    protected void guestLogin(LoginView view, final NdCallbackListener<NdUserInfo> listener,
                              final boolean isDefaultGuest, final boolean showErrorToast) {
		//是否显示文件保存权限弹窗
        if (VersionUtil.isAndroid11Above(view.getActivityContext())) {
            LogDebug.d("", "BaseLoginPresenter guestLogin isAndroid11Above:", view.getActivityContext());
            doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
        } else {
            if (!PermissionHelper.isExternalStorageManager(view.getActivityContext()) && NdInternalSdk.getInstance().getAppInfo().isShowScreenshot()) {
                LogDebug.d("", "PermissionHelper.isExternalStorageManager:false", view.getActivityContext());
                if (GuestPermissionPrefs.isShowGuestPermission(view.getActivityContext())) {
                    LogDebug.d("", "PermissionHelper.isExternalStorageManager:isShowGuestPermission:true", view.getActivityContext());
                    if (NdInternalSdk.getInstance().getAppInfo().isLite()) {
                        LogDebug.d("", "PermissionHelper.isExternalStorageManager:isShowGuestPermission isLite", view.getActivityContext());
                        showGuestReminder(view, listener, isDefaultGuest, showErrorToast);
                    } else {
                        requestGuestPermission(view, listener, isDefaultGuest, showErrorToast);
                    }
                } else {
                    LogDebug.d("", "PermissionHelper.isExternalStorageManager:isShowGuestPermission:false", view.getActivityContext());
                    doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
                }
            } else {
                LogDebug.d("", "PermissionHelper.isExternalStorageManager:true", view.getActivityContext());
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
            }
        }
    }

    /**
     * Package-private so GuestPermissionConfirmListener can call it. Login never waits on the
     * grant: the callback only uses the access state after the request to pick the allow or reject
     * analytics event, then calls doGuestLogin either way.
     */
    void requestGuestPermission(final LoginView view,
                                final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        LogDebug.d("", "PermissionHelper.doGuestLoginPermission start", view.getActivityContext());
        String permissionMsg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
        LogDebug.d("", "PermissionHelper.doGuestLoginPermission permissionMsg:"+permissionMsg, view.getActivityContext());
        PermissionHelper.PermissionCallback requestCall = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionResult(List<PermissionInfo> allPermissions) {
                if (PermissionHelper.isExternalStorageManager(view.getActivityContext())) {
                    LogDebug.d("", "PermissionHelper.doGuestLoginPermission PermissionHelper.isExternalStorageManager is true:", view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    LogDebug.d("", "PermissionHelper.doGuestLoginPermission PermissionHelper.isExternalStorageManager is false:", view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
                }
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false);
            }
        };
        // Lite apps pass false as showMessage.
        boolean showMessage = !NdInternalSdk.getInstance().getAppInfo().isLite();
        PermissionHelper.requestStoragePermission(view.getActivityContext(), permissionMsg, showMessage, requestCall);
        // Writes false to the preference that guestLogin checks through isShowGuestPermission
        // before routing here. This happens right after issuing the request, not in the callback,
        // so it does not depend on the user's answer.
        GuestPermissionPrefs.setShowGuestPermission(view.getActivityContext(), false);
        LogDebug.d("", "PermissionHelper.doGuestLoginPermission end", view.getActivityContext());
    }

    /**
     * Saves at once when VersionUtil reports Android 11 or above or when access is already held;
     * otherwise asks for access with the message shown. A refusal still finishes the login: the
     * dialog is closed and the listener gets code 0 with the current user, only without the saved
     * image.
     */
    private void requestPermissionThenSaveScreenshot(final BaseDialog dialog, final LoginView view, final NdCallbackListener<NdUserInfo> listener) {
        if (VersionUtil.isAndroid11Above(view.getActivityContext()) || PermissionHelper.isExternalStorageManager(view.getActivityContext())) {
            saveScreenshotAndFinish(dialog, view, listener);
        } else {
            String permissionMsg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
            PermissionHelper.PermissionCallback requestCall = new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(List<PermissionInfo> allPermissions) {
                    if (PermissionHelper.isExternalStorageManager(view.getActivityContext())) {
                        saveScreenshotAndFinish(dialog, view, listener);
                    } else {
                        dialog.closeDialog();
                        listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
                    }
                }
            };
            PermissionHelper.requestStoragePermission(view.getActivityContext(), permissionMsg, true, requestCall);
        }
    }

    /**
     * Sends the guest login request and reports to the listener from its callback. isRetry is
     * passed through unchanged and is true only when the password error guide asks for a new
     * guest. Loading is shown here and hidden in this method only on failure.
     */
    protected void doGuestLogin(final LoginView view, final NdCallbackListener<NdUserInfo> listener,
                                final boolean isDefaultGuest, final boolean showErrorToast, final boolean isRetry) {
        LogDebug.d("", "doGuestLogin:start", view.getActivityContext());
        // Builds the analytics payload by hand: isDefaultGuest true gives {"isDefaultGuest":1},
        // and false gives {"isDefaultGuest":0}.
        final String params = String.format("{\"%1$s\":%2$s}", "isDefaultGuest", isDefaultGuest ? "1" : "0");
        view.showLoading();
        RequestFacade.guestLogin(view.getActivityContext(), isRetry, new NdCallbackListener<Void>() {
            @Override
            public void callback(int errorCode, Void aVoid) {
                // Copies the request's result text into the listener before either branch, so the
                // listener's result carries the server message on success and on failure.
                listener.setResult(getResult());
                if (errorCode == 0) {
                    // Cleared before the screenshot dialog below is opened, so that dialog is not
                    // removed with the others.
                    DialogManager.clearDialogs();

                    NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
                    String userName = "";
                    String pwd = "";
                    if (user != null) {
                        pwd = user.getPwd();
                        userName = user.getUserName();
                    }
                    // The listener call is deferred when the account has a password and
                    // screenshots are enabled. In that case the screenshot flow calls it once the
                    // image is handled, and showCloseDialog false means only a confirm button is
                    // offered. A null user or an empty password reports success at once.
                    if (!TextUtils.isEmpty(pwd) && NdInternalSdk.getInstance().getAppInfo().isShowScreenshot()) {
                        showScreenshotUserInfoDialog(view, Res.string.nd_account_password_save_to_album,
                                view.getActivityContext().getString(Res.string.nd_guest_account_info_title),
                                userName, pwd, false, listener);
                    } else {
                        listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
                    }
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_login_success", "游客登录成功", params, "游客登录");

                } else {
                    view.hideLoading();
                    // password of this guest account was changed elsewhere
                    if (errorCode == -39) {
                        // Passes this request callback so the guide can forward its result if
                        // onStop runs; the listener is not called here in that case.
                        showPasswordErrorGuide(view, showErrorToast, isDefaultGuest, errorCode, this, listener);
                    } else {
                        if (showErrorToast) {
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                        }
                        listener.setResult(getResult());
                        listener.callback(errorCode, null);
                    }

                    // The failure payload holds the code, the flag and the message, for example
                    // {"errorCode":-1,"isDefaultGuest":0,"errorMsg":"..."}. A failed put is only
                    // printed, and the event is still sent with whatever fields were added.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("errorCode", errorCode);
                        json.put("isDefaultGuest", isDefaultGuest ? 1 : 0);
                        json.put("errorMsg", getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_fail", "游客登录失败", json.toString(), "游客登录");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("游客登录失败#" + errorCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "游客登录");
                }
            }
        });
        // Logged right after the request is issued, for every attempt including retries, with the
        // same payload as the outcome events.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login", "点击游客登录", params, "游客登录");
        LogDebug.d("", "doGuestLogin:end", view.getActivityContext());
    }

    /**
     * Asks for confirmation only when isGuestWithoutEmail holds; otherwise it starts the login
     * directly. In the dialog only onStop starts the login. onStart does nothing, so the listener
     * is not called on that path.
     */
    public void thirdPartyLoginWithConfirm(final LoginView view, final ThirdLoginInfo info, final NdCallbackListener<NdUserInfo> listener) {
        if (NdInternalSdk.getInstance().isGuestWithoutEmail()) {
            DialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
                    Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip,
                    Res.string.nd_alert_default_confirm_tip, new LifecycleAdapter() {
                		//切换登录后，点击【确认登录】按钮后触发
                        @Override
                        public void onStop() {
                            thirdPartyLogin(view, info, listener);
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_confirm",
                                    "切换游客帐号时--点击二次确认登录按钮", "{}", "游客登录");
                        }

                        @Override
                        public void onStart() {

                        }
                    });
            // Logged when the dialog is requested, before the user answers.
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_show",
                   "切换游客帐号时--弹出二次确认框", "{}", "游客登录");
        } else {
            thirdPartyLogin(view, info, listener);
        }
    }

    /**
     * Offers two ways out of a failed guest login. onStop ends the attempt: it shows the failure
     * toast if asked and a request callback exists, then hands that callback's result and the
     * original code to the listener with no user. If either argument is null, the listener is not
     * called. onStart runs doGuestLogin again with isRetry true, so the new attempt can fail into
     * this guide again.
     */
    protected void showPasswordErrorGuide(final LoginView view, final boolean showErrorToast,
                                          final boolean isDefaultGuest, final int errorCode,
                                          final NdCallbackListener<Void> callback,
                                          final NdCallbackListener<NdUserInfo> listener) {
        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_to_guide",
                "游客密码修改弹出提示引导", "{}", "游客登录");
        view.hideLoading();
        DialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
                Res.string.nd_alert_tourist_password_error_guide_content_tip,
                Res.string.nd_alert_tourist_password_error_guide_create_new_tip,
                Res.string.nd_alert_tourist_password_error_guide_ok_tip, new LifecycleAdapter() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        if (showErrorToast && callback != null) {
                            NdToast.httpToast(view.getActivityContext(), callback, Res.string.nd_error_login_failed);
                        }
                        if (null != listener && null != callback) {
                            listener.setResult(callback.getResult());
                            listener.callback(errorCode, null);
                        }
                        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_guide_ok",
                                "引导游客密码修改-OK", "{}", "游客登录");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        AnalyticsHelper.customEvent(view.getActivityContext(), "tourist_password_error_guide_create_new",
                                "引导游客密码修改-创建新游客", "{}", "游客登录");
                        doGuestLogin(view, listener, isDefaultGuest, showErrorToast, true);
                    }
                });
    }

    /**
     * Opens ScreenshotUserInfoDialog through DialogManager with title, user name and password as
     * three String arguments, matched in order by the type array, then moves to the save prompt.
     * messageId is the prompt text, and showCloseDialog decides whether the prompt lets the user
     * skip the save.
     */
    protected void showScreenshotUserInfoDialog(LoginView view, int messageId, String title, String userName, String password, boolean showCloseDialog, final NdCallbackListener<NdUserInfo> listener) {
        BaseDialog dialog = DialogManager.showDialog(ScreenshotUserInfoDialog.class, view.getActivityContext(),
                new Class[]{String.class, String.class, String.class}, new Object[]{title, userName, password});
        showScreenshotSaveConfirm(dialog, view, messageId, showCloseDialog, listener);
    }

    private void showScreenshotSaveConfirm(final BaseDialog dialog, final LoginView view, int messageId, boolean showCloseDialog, final NdCallbackListener<NdUserInfo> listener) {
        // The info dialog is hidden, not closed, while the prompt is up. It must stay alive so its
        // window can be captured later, and each path below closes it at the end.
        dialog.hide();
        // With showCloseDialog true the prompt has cancel and confirm. onStop goes on to save,
        // while onStart skips the save but still closes the dialog and reports success. Otherwise
        // only one button is offered, so saving is the only way forward.
        if (showCloseDialog) {
            DialogLauncher.showConfirmDialog(view.getActivityContext(), 0, messageId, Res.string.nd_alert_default_cancel_tip,
                    Res.string.nd_alert_default_confirm_tip, new LifecycleAdapter() {

                        @Override
                        public void onStop() {
                            requestPermissionThenSaveScreenshot(dialog, view, listener);
                        }

                        @Override
                        public void onStart() {
                            dialog.closeDialog();
                            listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
                        }
                    });
        } else {
            DialogLauncher.showAlertDialog(view.getActivityContext(), 0, messageId, Res.string.nd_alert_default_confirm_tip, new ConfirmListener() {
                @Override
                public boolean isReady() {
                    // Hides the dialog and drops it from DialogManager before onConfirm captures
                    // and closes it.
                    dialog.hide();
                    if (dialog instanceof BaseDialog) {
                        DialogManager.removeDialog(dialog);
                    }
                    return true;
                }

                @Override
                public void onConfirm() {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_screenshot_confirm",
                            "游客帐号首次登录存入相册", "", "游客登录权限申请");
                    requestPermissionThenSaveScreenshot(dialog, view, listener);
                }
            });
        }
    }

    /**
     * Captures the dialog's window content and stores it. It then always closes the dialog and
     * reports code 0 with the current user, whether or not the image was saved. Any exception
     * during capture or save is only printed.
     */
    private void saveScreenshotAndFinish(BaseDialog dialog, LoginView view, NdCallbackListener<NdUserInfo> listener) {
        try {
            View decorView = dialog.getWindow().getDecorView();
            // The view capture is tried first, and the window capture is the fallback when it
            // returns null; if both are null, nothing is saved.
            Bitmap bitmap = ScreenshotUtil.captureView(decorView);
            if (bitmap == null) {
                bitmap = ScreenshotUtil.captureWindow(decorView);
            }
            if (bitmap != null) {
                boolean isMediaStoreSave = false;
                // From API 29 (Q) MediaStore is tried first. The album fallback runs only when
                // that save fails and VersionUtil does not report Android 11 or above. So a failed
                // MediaStore save on Android 10 falls back, while on versions VersionUtil reports
                // as 11 or above the image is simply not saved. Below API 29 the album path is
                // used directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isMediaStoreSave = ScreenshotUtil.saveToMediaStore(view.getActivityContext(), bitmap);
                    if (!VersionUtil.isAndroid11Above(view.getActivityContext()) && !isMediaStoreSave) {
                        ScreenshotUtil.saveToAlbum(view.getActivityContext(), bitmap);
                    }
                } else {
                    ScreenshotUtil.saveToAlbum(view.getActivityContext(), bitmap);
                }
            }
            decorView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.closeDialog();
        listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
    }

    /**
     * Starts the login with a ThirdPartyLoginCallback that holds the presenter, view, listener and
     * info for later steps, then logs a click event. The event name depends on whether a user is
     * already held: none means a first login, otherwise an account switch. The source is the
     * lowercased platform name, so a name of Abc gives {"source":"abc"}.
     */
    public void thirdPartyLogin(final LoginView view, final ThirdLoginInfo info, final NdCallbackListener<NdUserInfo> listener) {
        startThirdPartyLogin(view, false, info, new ThirdPartyLoginCallback(this, view, listener, info));

        if (NdInternalSdk.getInstance().getUserInfo() == null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_click", "点击第三方登录按钮", "{\"source\":\"" + info.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        } else {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_switch_login_click", "切换帐号点击第三方登录按钮", "{\"source\":\"" + info.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        }
    }
}
