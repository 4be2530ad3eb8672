/*
 * Static facade the game calls for login, account switching, payment, sharing, web tokens and
 * extra actions. Every method fetches the NdInternalSdk singleton and forwards its arguments, so
 * the class holds no state of its own. The host activity's lifecycle events and activity results
 * are forwarded the same way.
 */
package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.paysdk.PayCallBack;

/**
 * Public entry of the account and payment SDK. Each call hands over to NdInternalSdk.
 */
public final class NdOverseasSdk {

    /**
     * Private so the class is used only through its static methods.
     */
    private NdOverseasSdk() {
    }

    /**
     * Always true; the settings are checked and the SDK set up on the UI thread afterwards.
     */
    public static boolean init(Context context, NdAppInfo appInfo) {
        // Passes null as the third argument of the internal init and returns whatever it returns.
        return NdInternalSdk.getInstance().init(context, appInfo, null);
    }

    /**
     * Reports 0 with the user, or the dialog's code (-12 when closed).
     */
    public static void login(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Uses the internal fast-login entry; guestLogin uses the platform-dialog entry instead.
        NdInternalSdk.getInstance().loginWithFastLogin(activity, listener);
    }

    public static void guestLogin(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Forwards to loginWithPlatformDialog, and the same listener receives the outcome.
        NdInternalSdk.getInstance().loginWithPlatformDialog(activity, listener);
    }

    /**
     * Logs the current account out, blanking its token, and opens the login list again.
     */
    public static void switchAccount(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Logout runs first with true, so the login that follows starts from a logged-out state;
        // logout passes false instead.
        NdInternalSdk.getInstance().logout(activity, true);
        NdInternalSdk.getInstance().loginWithFastLogin(activity, listener);
    }

    public static void openUserCenter(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Forwards to ensureLogin with the listener; no user-center call is made here directly.
        NdInternalSdk.getInstance().ensureLogin(activity, listener);
    }

    public static void logout(Activity activity) {
        // Passes false, unlike switchAccount, to the same internal logout.
        NdInternalSdk.getInstance().logout(activity, false);
    }

    public static NdUserInfo getUserInfo() {
        return NdInternalSdk.getInstance().getUserInfo();
    }

    public static void pay(Activity activity, NdPayInfo payInfo, PayCallBack callback) {
        NdInternalSdk.getInstance().pay(activity, payInfo, callback);
    }

    /**
     * url and gameParam go to openWebWithToken; the listener is typed for a String result.
     */
    public static void openWebTokenDialog(Activity activity, String url, String gameParam, NdCallbackListener<String> listener) {
        NdInternalSdk.getInstance().openWebWithToken(activity, url, gameParam, listener);
    }

    public static Platform getThirdPlatform() {
        return NdInternalSdk.getInstance().getLoginPlatform();
    }

    public static String getThirdPlatformOpenId() {
        return NdInternalSdk.getInstance().getThirdPlatformOpenId();
    }

    /**
     * The Intent carries the action; T is fixed by the caller and is not checked here against the
     * action.
     */
    public static <T> void extraAction(Context context, Intent intent, NdCallbackListener<T> listener) {
        NdInternalSdk.getInstance().handleAction(context, intent, listener);
    }

    /**
     * Forwards to addRegisterListener, as setOnSwitchListener forwards to addSwitchListener.
     */
    public static void setRegisterListener(OnRegisterListener listener) {
        NdInternalSdk.getInstance().addRegisterListener(listener);
    }

    public static void setOnSwitchListener(OnSwitchListener listener) {
        NdInternalSdk.getInstance().addSwitchListener(listener);
    }

    public static void shareText(Activity activity, Share platform, String text, NdCallbackListener<String> listener) {
        NdInternalSdk.getInstance().shareText(activity, platform, text, listener);
    }

    public static void shareLink(Activity activity, Share platform, String title, String desc, Uri link, String appName, NdCallbackListener<String> listener) {
        NdInternalSdk.getInstance().shareLink(activity, platform, title, desc, link, appName, listener);
    }

    public static void sharePhoto(Activity activity, Share platform, Uri uri, NdCallbackListener<String> listener) {
        NdInternalSdk.getInstance().sharePhoto(activity, platform, uri, listener);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the activity result through unchanged.
        NdInternalSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onStart(Activity activity) {
        // Each lifecycle hook from here down forwards only the Activity to its matching onActivity
        // method.
        NdInternalSdk.getInstance().onActivityStart(activity);
    }

    public static void onStop(Activity activity) {
        NdInternalSdk.getInstance().onActivityStop(activity);
    }

    public static void onResume(Activity activity) {
        NdInternalSdk.getInstance().onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        NdInternalSdk.getInstance().onActivityPause(activity);
    }

    public static void onDestroy(Activity activity) {
        NdInternalSdk.getInstance().onActivityDestroy(activity);
    }
}
