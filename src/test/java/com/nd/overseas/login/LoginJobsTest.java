/*
 * Runs each login job from its public entry point against the test server, checking the dialogs it
 * passes through, the login Result, toasts, saved login records and request tallies. Each test
 * first sets app state to choose a branch: targetSdkVersion 29, appInfo flags,
 * GuestPermissionPrefs, a server route, or a stopped server. It then drives the flow by clicking
 * resource ids, and it feeds permission results to the request fragment by hand. Many tests assert
 * login.calls to show that the callback fires exactly once, or not at all while a prompt is still
 * open.
 */
package com.nd.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.AccountLoginDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.GuestPermissionPrefs;
import com.nd.standin.AccountRoutes;
import com.nd.standin.StandInServer;
import com.nd.standin.third.ThirdSdk;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

/** The login jobs, each from its entry point against the stand-in server. */
public class LoginJobsTest extends LoginTestBase {

    final Result<NdUserInfo> login = new Result<NdUserInfo>();

    @Test
    public void silentGuestLoginAsksForStorageOnceThenLogsIn() throws Exception {
        // Target SDK 29 makes guest login show the storage explanation first.
        app.getApplicationInfo().targetSdkVersion = 29;
        NdOverseasSdk.guestLogin(activity, login);
        BaseDialog explain = awaitDialog(null);
        assertEquals(activity.getString(Res.string.nd_guest_store_permission_msg), text(explain, Res.id.nd_tv_confirm_content));
        // The show-flag is cleared once the explanation has appeared, so the prompt is shown only
        // once.
        assertFalse(GuestPermissionPrefs.isShowGuestPermission(app));

        click(explain, Res.id.nd_tv_confirm_btn_confirm);
        // Lets the permission request fragment be added before it is looked up by its tag.
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment request = activity.getFragmentManager().findFragmentByTag("nd_permission_request");
        // The grant is delivered by hand. A result of 0 is PackageManager.PERMISSION_GRANTED.
        request.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(0, await(login).code);
        assertTrue(login.data.isGuest());
        assertEquals(1, login.calls);

        Result<NdUserInfo> again = new Result<NdUserInfo>();
        NdOverseasSdk.guestLogin(activity, again);
        assertEquals(0, await(again).code);
        // A second guest login needs no prompt and returns the same guest account.
        assertEquals(login.data.getUserName(), again.data.getUserName());
    }

    @Test
    public void aLiteAppRemindsFirstAndLogsInEvenWhenStorageIsRefused() throws Exception {
        app.getApplicationInfo().targetSdkVersion = 29;
        // A lite app shows a reminder naming the app label three times in place of the storage
        // explanation.
        appInfo.setLite(true);
        NdOverseasSdk.guestLogin(activity, login);
        BaseDialog reminder = awaitDialog(null);
        String name = activity.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        assertEquals(activity.getString(Res.string.nd_guest_login_reminder, name, name, name), text(reminder, Res.id.nd_tv_confirm_content));
        click(reminder, Res.id.nd_tv_confirm_btn_confirm);
        idle();
        Fragment request = activity.getFragmentManager().findFragmentByTag("nd_permission_request");
        // A result of -1 is PERMISSION_DENIED, and the guest login still succeeds.
        request.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(0, await(login).code);
        assertTrue(login.data.isGuest());
    }

    @Test
    public void theGuestPageLogsInOnceWhenThePromptWasAlreadyShown() throws Exception {
        Result<NdUserInfo> first = new Result<NdUserInfo>();
        NdOverseasSdk.guestLogin(activity, first);
        await(first);
        app.getApplicationInfo().targetSdkVersion = 29;
        appInfo.setShowScreenshot(true);
        // The prompt is marked as already shown, so the guest button must log in without asking.
        GuestPermissionPrefs.setShowGuestPermission(app, false);
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        click(DialogManager.getCurrentDialog(), Res.id.nd_ll_guest);
        assertEquals(0, await(login).code);
        // Real and looper time are both let pass, so a late second callback would be counted
        // before the once-only check.
        Thread.sleep(300);
        idle(java.time.Duration.ofMillis(100));
        assertEquals(1, login.calls);
        // Two requests in all under 10, 11 and 12, across both guest logins.
        assertEquals(2, sent(10) + sent(11) + sent(12));
    }

    @Test
    public void failedGuestLoginIsRetriedTwiceThenOffersTheFastLoginList() throws Exception {
        // A stopped server makes every guest login attempt fail.
        server.stop();
        NdOverseasSdk.guestLogin(activity, login);
        BaseDialog alert = null;
        for (int attempt = 0; attempt < 2; attempt++) {
            // Each awaitDialog(previous) waits for a dialog other than the last one, so every
            // retry's alert is seen.
            alert = awaitDialog(alert);
            assertEquals(activity.getString(Res.string.nd_guest_login_fail_msg), text(alert, Res.id.nd_tv_confirm_content));
            click(alert, Res.id.nd_tv_confirm_btn_confirm);
        }
        alert = awaitDialog(alert);
        // After two retries, the third failure shows the final result text, and confirming it
        // opens the fast-login list without calling back.
        assertEquals(activity.getString(Res.string.nd_geuest_login_fail_result), text(alert, Res.id.nd_tv_confirm_content));
        click(alert, Res.id.nd_tv_confirm_btn_confirm);
        assertTrue(DialogManager.getCurrentDialog() instanceof FastLoginListDialog);
        assertEquals(0, login.calls);
    }

    @Test
    public void aGuestWhosePasswordChangedIsOfferedARetryOrANewGuest() throws Exception {
        // Every request under /changed is answered with Code 1003.
        server.route("/changed", request -> StandInServer.Reply.json("{\"Code\":1003,\"Result\":\"password changed\"}"));
        appInfo.setApiHost(server.url() + "/changed");
        NdOverseasSdk.guestLogin(activity, login);
        BaseDialog guide = awaitDialog(null);
        assertEquals(activity.getString(Res.string.nd_alert_tourist_password_error_guide_content_tip), text(guide, Res.id.nd_tv_confirm_content));
        click(guide, Res.id.nd_tv_confirm_btn_confirm);
        // Confirming the guide retries, which fails the same way and shows the retry alert.
        BaseDialog retry = awaitDialog(guide);
        assertEquals(activity.getString(Res.string.nd_guest_login_fail_msg), text(retry, Res.id.nd_tv_confirm_content));
        assertEquals(0, login.calls);

        click(retry, Res.id.nd_tv_confirm_btn_confirm);
        guide = awaitDialog(retry);
        // The API host is pointed back at the working routes before cancel, so the new guest login
        // that cancel starts can succeed.
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        click(guide, Res.id.nd_tv_confirm_btn_cancel);
        assertEquals(0, await(login).code);
        assertTrue(login.data.isGuest());
    }

    @Test
    public void theFastLoginListDeletesARecord() throws Exception {
        register("amy001", "secret1");
        register("ben001", "secret1");
        // Logs out while keeping both login records, so login opens the fast-login list.
        NdInternalSdk.getInstance().logout(activity, true);
        NdOverseasSdk.login(activity, login);
        BaseDialog list = DialogManager.getCurrentDialog();
        // Switches the list into delete mode, so a row's extra action deletes that record.
        click(list, Res.id.layout_nd_delete_login_record);
        ListView lv = (ListView) list.findViewById(Res.id.lv_nd_fast_login_list);
        // The first row is built straight from the adapter, and its extra action is clicked.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(Res.id.nd_iv_extra_action).performClick();
        // Deleting the record removes it from storage and from the adapter.
        assertEquals(1, LoginRecordManager.getRecords(activity).size());
        assertEquals(1, lv.getAdapter().getCount());

        click(list, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        // Login uses the remaining record.
        assertEquals(LoginRecordManager.getRecords(activity).get(0).getAccountName(), login.data.getUserName());
    }

    @Test
    public void accountLoginOffersItsHistoryAndTheForgetPasswordPage() throws Exception {
        register("cat001", "secret1");
        register("dan001", "secret1");
        appInfo.setForgetPwdUrl(server.url() + "/forget");
        BaseDialog dialog = DialogManager.showDialog(AccountLoginDialog.class, activity,
                new Class[]{com.nd.overseas.sdk.NdCallbackListener.class}, new Object[]{login});
        ListView history = (ListView) dialog.findViewById(Res.id.nd_lv_login_history);
        assertEquals(2, history.getAdapter().getCount());
        // History order is not fixed, so cat001's position is looked up.
        int cat = "cat001".equals(history.getAdapter().getItem(0)) ? 0 : 1;
        history.performItemClick(null, cat, cat);
        assertEquals("cat001", ((EditText) dialog.findViewById(Res.id.nd_et_login_account)).getText().toString());
        // Picking a history entry fills in the account and a masked password of eight asterisks.
        assertEquals("********", ((EditText) dialog.findViewById(Res.id.nd_et_login_password)).getText().toString());

        click(dialog, Res.id.nd_forget_pwd);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Forget password starts an ACTION_VIEW activity for the configured URL.
        assertEquals(server.url() + "/forget", page.getDataString());

        click(dialog, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        // Login with the masked field still succeeds for the picked history account.
        assertEquals("cat001", login.data.getUserName());
    }

    @Test
    public void deletingTheShownHistoryAccountLogsOut() throws Exception {
        register("eve001", "secret1");
        BaseDialog dialog = DialogManager.showDialog(AccountLoginDialog.class, activity,
                new Class[]{com.nd.overseas.sdk.NdCallbackListener.class}, new Object[]{login});
        ListView history = (ListView) dialog.findViewById(Res.id.nd_lv_login_history);
        View row = history.getAdapter().getView(0, null, history);
        // The clear icon asks for confirmation first, and the next line confirms it.
        row.findViewById(Res.id.nd_iv_clear).performClick();
        click(DialogManager.getCurrentDialog(), Res.id.nd_tv_confirm_btn_confirm);
        assertNull(LoginRecordManager.getRecord(activity, "eve001"));
        assertNull(NdOverseasSdk.getUserInfo());
        // Deleting the shown history account removes its record, logs the user out and empties the
        // account field.
        assertEquals("", ((EditText) dialog.findViewById(Res.id.nd_et_login_account)).getText().toString());
    }

    @Test
    public void aGuestConfirmsBeforeLoggingInThroughTheProvider() throws Exception {
        Result<NdUserInfo> guest = new Result<NdUserInfo>();
        NdOverseasSdk.guestLogin(activity, guest);
        // A guest is logged in first, so choosing a provider asks to change account.
        assertTrue(await(guest).data.isGuest());
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        BaseDialog page = DialogManager.getCurrentDialog();
        click(page, Res.id.nd_ll_fb);
        BaseDialog confirm = DialogManager.getCurrentDialog();
        assertEquals(activity.getString(Res.string.nd_change_login_account_content), text(confirm, Res.id.nd_tv_confirm_content));

        click(confirm, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, await(login).code);
        assertEquals(Platform.FACEBOOK.getCode(), login.data.getThirdPlatformType());
        assertTrue(ThirdSdk.isSignedIn(Platform.FACEBOOK.name()));
        // Confirming logs in through Facebook, signs in to it, toasts success and closes every
        // dialog.
        assertEquals(activity.getString(Res.string.nd_success_login), lastToast());
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void aThirdPartyLoginTimeOutGuidesToGuestLogin() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Requests under /slow block on the latch, so the login cannot finish before the timeout.
        server.route("/slow", request -> {
            release.await();
            return StandInServer.Reply.json("{\"Code\":0}");
        });
        appInfo.setApiHost(server.url() + "/slow");
        appInfo.setLoginTimeOut(1);
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        BaseDialog page = DialogManager.getCurrentDialog();
        click(page, Res.id.nd_ll_google);
        BaseDialog guide = awaitDialog(page);
        assertEquals(activity.getString(Res.string.nd_third_login_timeout_guide), text(guide, Res.id.nd_tv_confirm_content));
        // On timeout, the guide is shown and the callback is not called.
        assertEquals(0, login.calls);

        // Releases the blocked server thread, and the host is then reset so the guest login the
        // guide starts can succeed.
        release.countDown();
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        click(guide, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, await(login).code);
        assertTrue(login.data.isGuest());
    }

    @Test
    public void registerValidatesPreFillsAndOffersTheCredentialsScreenshot() throws Exception {
        appInfo.setShowScreenshot(true);
        app.getApplicationInfo().targetSdkVersion = 29;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseDialog dialog = DialogManager.showDialog(RegisterDialog.class, activity,
                new Class[]{com.nd.overseas.sdk.NdCallbackListener.class}, new Object[]{login});
        click(dialog, Res.id.nd_tv_show_agreement);
        BaseDialog agreement = DialogManager.getCurrentDialog();
        WebView web = (WebView) ((ViewGroup) agreement.findViewById(Res.id.nd_webview_container)).getChildAt(0);
        // The agreement page loads from the API host with language en-us.
        assertEquals(server.url() + AccountRoutes.PATH + "/agreement?language=en-us", shadowOf(web).getLastLoadedUrl());
        click(agreement, Res.id.nd_iv_dialog_close);
        // Closing the agreement returns to the register dialog.
        assertEquals(dialog, DialogManager.getCurrentDialog());
        ((CheckBox) dialog.findViewById(Res.id.nd_cb_agreement)).setChecked(true);
        EditText name = (EditText) dialog.findViewById(Res.id.nd_et_username);
        EditText pwd = (EditText) dialog.findViewById(Res.id.nd_et_pwd);
        name.setText("1abc");
        pwd.setText("secret1");
        click(dialog, Res.id.nd_btn_login);
        // A name starting with a digit is refused with the account-check toast.
        assertEquals(activity.getString(Res.string.nd_91acount_check), lastToast());
        name.setText("same01");
        pwd.setText("same01");
        click(dialog, Res.id.nd_btn_login);
        // A password equal to the user name is refused, and neither refusal calls back.
        assertEquals(activity.getString(Res.string.nd_password_and_user_name_cannot_same), lastToast());
        assertEquals(0, login.calls);

        click(dialog, Res.id.nd_tv_fast_register_link);
        long end = System.currentTimeMillis() + 10000;
        // Fast register fills in a generated name starting with "user" and an eight-character
        // password. The loop waits up to 10 s for them.
        while (!name.getText().toString().startsWith("user") && System.currentTimeMillis() < end) {
            idle();
        }
        String account = name.getText().toString();
        String password = pwd.getText().toString();
        assertEquals(8, password.length());

        click(dialog, Res.id.nd_btn_login);
        BaseDialog confirm = awaitDialog(dialog);
        // With screenshots on and storage granted, registering first offers to save the
        // credentials to the album.
        assertEquals(activity.getString(Res.string.nd_account_register_save_to_album), text(confirm, Res.id.nd_tv_confirm_content));
        click(confirm, Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, await(login).code);
        assertEquals(account, login.data.getUserName());
        assertNull(DialogManager.getCurrentDialog());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // Confirming logs in, closes every dialog and broadcasts a media scan for a non-empty
        // image file.
        assertTrue(new java.io.File(scan.getData().getPath()).length() > 0);
    }
}
