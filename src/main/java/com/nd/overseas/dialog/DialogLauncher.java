/*
 * Static entry points that choose a dialog class and pass it to DialogManager with a constructor
 * signature and matching arguments. The three login and account methods pick a lite or full
 * variant from the app info's isLite flag. They go through showDialogExclusive, which may close or
 * hide the top dialog first. The confirm and alert methods turn resource ids into strings, with 0
 * meaning absent, and go through showDialog, which reuses a pooled instance of the same class for
 * the same activity. Each Class[] must match a public constructor that takes Activity first and
 * then exactly these types, because DialogManager finds it by reflection.
 */
package com.nd.overseas.dialog;

import android.app.Activity;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.mvp.view.lite.UserCenterLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.ui.callback.ConfirmListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.overseas.widget.NdToast;

public class DialogLauncher {

    /**
     * 显示第三方登录对话框
     *
     * @param activity           当前Activity的引用
     * @param isCloseLastDialog  true:关闭或隐藏当前对话框后显示 false:直接显示
     * @param loginListener 登录回调
     */
    public static void showThirdLoginDialog(final Activity activity, boolean isCloseLastDialog, NdCallbackListener<NdUserInfo> loginListener) {

        // The lite flag is read on every call, so the variant follows the current app info. Both
        // branches pass the same one-element signature, so each dialog class needs a public
        // (Activity, NdCallbackListener) constructor; without one, createDialog returns null and
        // nothing is shown.
        if (NdInternalSdk.getInstance().getAppInfo().isLite()){
            DialogManager.showDialogExclusive(ThirdLoginLiteDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }else{
            DialogManager.showDialogExclusive(ThirdLoginDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }
    }

    /**
     * 用户中心
     *
     * @param activity        当前Activity的引用
     * @param isCloseLastDialog true:关闭或隐藏当前对话框后显示 false:直接显示
     * @param loginListener 登录回调
     */
    public static void showUserCenterDialog(final Activity activity, boolean isCloseLastDialog, NdCallbackListener<NdUserInfo> loginListener) {
        // 非游客账号且未开启绑定对话框时，只提示不可绑定
        if (!NdInternalSdk.getInstance().getAppInfo().isShowNonGuestBindDialog() && NdInternalSdk.getInstance().getUserInfo() != null && !NdInternalSdk.getInstance().getUserInfo().isGuest()) {
            // Example: with the bind dialog switched off and a logged-in non-guest user, only this
            // toast appears and no dialog is built. With no user info at all, the check fails and
            // the user center opens.
            NdToast.showToast(activity, Res.string.nd_can_no_bind);
            return;
        }

        // Same variant choice as the third-party login: one listener argument, shown exclusively
        // so the caller decides whether the current top dialog is closed or hidden first.
        if (NdInternalSdk.getInstance().getAppInfo().isLite()){
            DialogManager.showDialogExclusive(UserCenterLiteDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }else{
            DialogManager.showDialogExclusive(UserCenterDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }
    }

    /**
     * 显示游客登录对话框
     *
     * @param activity        当前Activity的引用
     * @param isCloseLastDialog true:关闭或隐藏当前对话框后显示 false:直接显示
     * @param loginListener 登录回调
     */
    public static void showFindGuestAccount(final Activity activity, boolean isCloseLastDialog, NdCallbackListener<NdUserInfo> loginListener) {

        // Both guest-account variants are built from (Activity, NdCallbackListener);
        // isCloseLastDialog is passed straight through to the close-or-hide logic in
        // showDialogExclusive.
        if (NdInternalSdk.getInstance().getAppInfo().isLite()){
            DialogManager.showDialogExclusive(GuestLoginWithAccountLiteDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }else{
            DialogManager.showDialogExclusive(GuestLoginWithAccountDialog.class, activity, isCloseLastDialog,
                    new Class[]{NdCallbackListener.class}, new Object[]{loginListener});
        }

    }

    /**
     * 显示自带样式DIalog
     *
     * @param activity     Activity实例
     * @param titleRes     标题资源ID
     * @param messageRes   文字内容资源ID
     * @param leftBtnRes   左按钮文字资源ID
     * @param rightBtnRes  右按钮文字内容资源ID
     * @param confirmListener 按钮回调
     */
    public static void showConfirmDialog(Activity activity, int titleRes, int messageRes, int leftBtnRes,
                                         int rightBtnRes, LifecycleAdapter confirmListener) {
        // A zero id means no text, so the title and button strings stay null and ConfirmDialog
        // receives null for them. The message has no such check, so messageRes must be a valid id
        // or getString throws.
        String titleStr = null;
        if (titleRes != 0) {
            titleStr = activity.getString(titleRes);
        }
        String messageStr = activity.getString(messageRes);
        String leftBtnStr = null;
        if (leftBtnRes != 0) {
            leftBtnStr = activity.getString(leftBtnRes);
        }
        String rightBtnStr = null;
        if (rightBtnRes != 0) {
            rightBtnStr = activity.getString(rightBtnRes);
        }
        // This is not exclusive: the current top dialog is left as it is. If a ConfirmDialog for
        // this activity is already pooled, that instance is returned and shown, and the strings
        // and listener given here are not passed to it.
        DialogManager.showDialog(ConfirmDialog.class, activity,
                new Class[]{String.class, String.class, String.class, String.class, LifecycleAdapter.class},
                new Object[]{titleStr, messageStr, leftBtnStr, rightBtnStr, confirmListener});
    }

    /**
     * 显示自带样式DIalog
     *
     * @param activity     Activity实例
     * @param titleStr     标题
     * @param messageStr   文字内容
     * @param leftBtnStr   左按钮文字
     * @param rightBtnStr  右按钮文字
     * @param confirmListener 按钮回调
     */
    public static void showConfirmDialog(Activity activity, String titleStr, String messageStr,
                                         String leftBtnStr, String rightBtnStr, LifecycleAdapter confirmListener) {
        // Strings, including nulls, are passed unchanged. The same pooled-instance reuse applies,
        // so new texts reach only a newly built ConfirmDialog.
        DialogManager.showDialog(ConfirmDialog.class, activity,
                new Class[]{String.class, String.class, String.class, String.class, LifecycleAdapter.class},
                new Object[]{titleStr, messageStr, leftBtnStr, rightBtnStr, confirmListener});
    }

    /**
     * 显示自带样式DIalog
     *
     * @param activity      Activity实例
     * @param titleRes      标题资源ID
     * @param messageRes    文字内容资源ID
     * @param buttonRes     按钮文字资源ID
     * @param confirmListener  按钮回调
     */
    public static void showAlertDialog(Activity activity, int titleRes, int messageRes,
                                       int buttonRes, ConfirmListener confirmListener) {
        // Same zero-means-absent rule as showConfirmDialog, but with a single button and a
        // ConfirmListener instead of a LifecycleAdapter.
        String titleStr = null;
        if (titleRes != 0) {
            titleStr = activity.getString(titleRes);
        }
        String messageStr = activity.getString(messageRes);
        String buttonStr = null;
        if (buttonRes != 0) {
            buttonStr = activity.getString(buttonRes);
        }
        // The signature must match a public AlertDialog constructor taking (Activity, String,
        // String, String, ConfirmListener) in that order.
        DialogManager.showDialog(AlertDialog.class, activity,
                new Class[]{String.class, String.class, String.class, ConfirmListener.class},
                new Object[]{titleStr, messageStr, buttonStr, confirmListener});
    }

    /**
     * 显示自带样式DIalog
     *
     * @param activity      Activity实例
     * @param titleStr      标题
     * @param messageStr    文字内容
     * @param buttonStr     按钮文字
     * @param confirmListener  按钮回调
     */
    public static void showAlertDialog(Activity activity, String titleStr, String messageStr,
                                       String buttonStr, ConfirmListener confirmListener) {
        // String form of the alert. An already pooled AlertDialog for this activity is reused
        // without the new arguments.
        DialogManager.showDialog(AlertDialog.class, activity,
                new Class[]{String.class, String.class, String.class, ConfirmListener.class},
                new Object[]{titleStr, messageStr, buttonStr, confirmListener});
    }
    
}
