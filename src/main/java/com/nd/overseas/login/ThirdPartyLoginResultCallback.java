/*
 * Turns the third-party login result into UI, analytics and the caller's listener call. It reads
 * the view, listener and login info through runnable.callback, the ThirdPartyLoginCallback of the
 * ThirdPartyLoginRunnable that built it. Success and ordinary failure call the listener at once.
 * Code -60005 opens a dialog instead and leaves the listener call to ThirdPartyLoginRetryListener.
 */
package com.nd.overseas.login;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class ThirdPartyLoginResultCallback extends NdCallbackListener<Void> {
    /**
     * Package-visible so ThirdPartyLoginRetryListener can reach the same presenter, view and
     * listener through it.
     */
    final ThirdPartyLoginRunnable runnable;
    ThirdPartyLoginResultCallback(ThirdPartyLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int errorCode, Void aVoid) {
        // The result text is copied and loading is hidden before branching, so the dialog branch
        // also leaves no loading indicator.
        runnable.callback.listener.setResult(getResult());
        runnable.callback.view.hideLoading();
        if (errorCode == 0) {
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(),
                    "ndsdk_thirdlogin_success",
                    "第三方登录成功",
                    "{\"source\":\"" + runnable.callback.info.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
            NdToast.showToast(runnable.callback.view.getActivityContext(), Res.string.nd_success_login);
            DialogManager.clearDialogs();

            runnable.callback.listener.callback(0, NdInternalSdk.getInstance().getUserInfo());
        } else if (errorCode == -60005){// 三方登录超时
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(), "ndsdk_third_login_timeout_to_guide",
                    "三方登录超时弹出提示引导", "{}", "游客登录");
            // The dialog's listener decides what follows: onStop switches to guest login, and
            // onStart only logs.
            DialogLauncher.showConfirmDialog(runnable.callback.view.getActivityContext(), 0,
                    Res.string.nd_third_login_timeout_guide, Res.string.nd_third_login_timeout_try_again,
                    Res.string.nd_third_login_timeout_guest_login, new ThirdPartyLoginRetryListener(this));
        } else {
            NdToast.httpToast(runnable.callback.view.getActivityContext(), this, Res.string.nd_error_login_failed);
            // The failure payload looks like {"source":"abc","errorCode":-1,"errorMsg":"..."}. The
            // exception event below also carries info.getDetail().
            JSONObject json = new JSONObject();
            try {
                json.put("source", runnable.callback.info.getPlatform().getName().toLowerCase());
                json.put("errorCode", errorCode);
                json.put("errorMsg", getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(), "ndsdk_thirdlogin_fail", "第三方登录失败", json.toString(), "第三方登录");
            AnalyticsHelper.exceptionEvent(runnable.callback.view.getActivityContext(), new Exception("三方登录失败\n" + runnable.callback.info.getDetail() + "#" + errorCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "第三方登录");
            runnable.callback.listener.callback(errorCode, null);
        }
    }
}
