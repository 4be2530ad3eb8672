/*
 * Presenter for the account/password page that also drives guest login from that page.
 * accountLogin checks the fields and asks for confirmation in a dialog. Only after that does
 * performLogin send the request through RequestFacade, while the view shows loading and the login
 * control is disabled. Both performLogin and the guestLogin wrapper report each outcome to the
 * listener given at construction, forwarding the result object first. They share one retryCount,
 * so after two counted failures the next one opens a dialog leading to third-party login instead
 * of a toast.
 */
package com.nd.overseas.login;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.contract.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.callback.ConfirmListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.overseas.ui.callback.PageView;
import com.nd.overseas.widget.NdToast;

public class AccountLogin extends BaseLoginPresenter implements PageView {

    /**
     * elapsedRealtime of the last empty-password toast, used to show that toast at most once per
     * 3000 ms.
     */
    private long lastToastTime;

    private AccountLoginView loginView;

    /**
     * Failures counted by both login paths; once it reaches 2, a further failure opens the retry
     * dialog instead of incrementing it.
     */
    private int retryCount;

    private NdCallbackListener<NdUserInfo> loginListener;


    public AccountLogin(AccountLoginView loginView, NdCallbackListener<NdUserInfo> listener) {
        this.loginView = loginView;
        this.loginListener = listener;

        lastToastTime = 0;
        retryCount = 0;
    }


    /**
     * Clears any open dialogs first so the alert is not stacked over them; confirming it opens the
     * third-party login dialog with the same listener, so its result still reaches the original
     * caller.
     */
    private void showRetryDialog() {
        DialogManager.clearDialogs();
        DialogLauncher.showAlertDialog(loginView.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm,
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        DialogLauncher.showThirdLoginDialog(loginView.getActivityContext(), true, loginListener);
                    }

                    @Override
                    public boolean isReady() {
                        return true;
                    }
                });
    }


    @Override
    public void accountLogin() {
        String username = loginView.getUserName();
        String password = loginView.getPassword();
        // A username of only whitespace is rejected too, e.g. "  " trims to "" and shows the
        // account-check toast with focus moved to the username field.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim())) {
            NdToast.showToast(loginView.getActivityContext(), Res.string.nd_account_check);
            loginView.getUserNameEt().requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            // Throttle: pressing login again within 3000 ms of the last toast refocuses the
            // password field but shows no new toast; e.g. after a toast at 0 ms, presses at 1000
            // and 2500 ms show nothing, and one at 3500 ms shows it again.
            if (SystemClock.elapsedRealtime() - lastToastTime > 3000) {
                NdToast.showToast(loginView.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            loginView.getPasswordEt().requestFocus();
        } else {

            // The request is not sent here but waits for the confirmation dialog, so the submit
            // event below is logged whether or not the user goes on.
            confirmSwitchAccount(username, password);
            AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_login_submit", "帐号密码页面，点击登录", "", "正常登录");

        }
    }

    private void confirmSwitchAccount(final String username, final String password) {

        DialogLauncher.showConfirmDialog(loginView.getActivityContext(), 0, Res.string.nd_change_login_account_content,
                Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip, new LifecycleAdapter() {
                    @Override
                    public void onStart() {

                    }

                    // The login and its confirm event run when the dialog's lifecycle reports
                    // onStop; onStart does nothing.
                    @Override
                    public void onStop() {
                        performLogin(username, password);
                        AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_guest_login_confirm", "切换游客帐号时--点击二次确认登录按钮", "{}", "游客登录");
                    }
                });

        // Logged as soon as the dialog is requested, before any user choice.
        AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_guest_login_show", "切换游客帐号时--弹出二次确认框", "{}", "游客登录");

    }

    @Override
    public void guestLogin() {

        // Wraps the caller's listener to add the retry handling; both success and failure are
        // still forwarded after the retry step.
        NdCallbackListener listener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo data) {
                if (code != 0) {
                    if (retryCount >= 2) {
                        showRetryDialog();
                    } else {
                        ++retryCount;
                        NdToast.httpToast(loginView.getActivityContext(), this, Res.string.nd_error_login_failed);
                    }
                }

                // Copies the wrapper's result onto the caller's listener before the callback so
                // the caller can read it while handling the code.
                loginListener.setResult(getResult());
                loginListener.callback(code, data);
            }
        };
        guestLogin(loginView, listener, false, false);
    }

    private void performLogin(String username, String password) {
        loginView.showLoading();
        // Disabling the login control while the request runs prevents a second submit; the
        // callback re-enables it on both outcomes.
        loginView.setLoginEnable(false);

        RequestFacade.login(loginView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {

                loginListener.setResult(getResult());

                loginView.hideLoading();
                loginView.setLoginEnable(true);

                if (code == 0) {
                    DialogManager.clearDialogs();
                    // The request's own data is Void, so the user info handed to the caller is
                    // read from the NdInternalSdk singleton after a successful login.
                    loginListener.callback(0, NdInternalSdk.getInstance().getUserInfo());
                    AnalyticsHelper.customEvent(loginView.getActivityContext(), "ndsdk_account_success", "帐号登录成功",
                            "{\"source\":\"account\"}", "正常登录");
                } else {
                    // On failure the password field is emptied, the code and result are logged as
                    // an exception, and the caller gets the code with null data before the retry
                    // step runs.
                    loginView.clearPassword();
                    AnalyticsHelper.exceptionEvent(loginView.getActivityContext(), new Exception("登录失败#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code), "正常登录");
                    loginListener.callback(code, null);

                    if (retryCount >= 2) {
                        showRetryDialog();
                    } else {
                        retryCount++;
                        NdToast.httpToast(loginView.getActivityContext(), this, Res.string.nd_error_login_failed);
                    }
                }

            }
        }, username, password, false, false);
    }
}
