/*
 * Drives account and pay jobs end to end through the public NdOverseasSdk entry points against the
 * test server: the bind prompts after guest login, the user centre, the Facebook avatar and
 * platform unbinding, email binding, the pay paths, the game's own dialogs, product details and
 * logout. Each test starts a job, then waits with the polling helpers (awaitDialog, await,
 * awaitPaid, awaitToast) and clicks views by resource id. It checks Result fields, the last toast,
 * the current dialog and the request tallies from sent. Pay outcomes from every pay call reach the
 * shared paid list as strings, in arrival order.
 */
package com.nd.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.standin.AccountRoutes;
import com.nd.standin.third.ThirdSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bind prompts, user centre, pay, the game's dialogs, product details and logout. */
public class AccountPayJobsTest extends LoginTestBase {

    /**
     * Collects the login callback; tests read its calls, code and data fields.
     */
    final Result<NdUserInfo> login = new Result<NdUserInfo>();

    /** Pay results as they come, and the pay info of one product bought twice at 3. */
    final List<String> paid = new ArrayList<String>();
    /**
     * Appends the state, plus a space and the channel when a ChargeInfo is given, e.g. "Fail
     * google_play". A null chargeInfo yields the state name alone.
     */
    final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String message) {
            paid.add(state + (chargeInfo == null ? "" : " " + chargeInfo.getChannel()));
        }
    };

    NdPayInfo payInfo() {
        NdPayInfo payInfo = new NdPayInfo();
        payInfo.setProductId("gems");
        payInfo.setProductName("Gems");
        payInfo.setProductPrice(3);
        payInfo.setProductCount(2);
        payInfo.setCooOrderSerial("coo-1");
        return payInfo;
    }

    /**
     * Polls until count results have arrived or 20 s of wall time have passed. Each round idles
     * for 100 ms and then sleeps 5 ms, so work from other threads can post back. It returns
     * quietly on timeout, so a late result shows up as the caller's paid.get or assert failing.
     */
    void awaitPaid(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (paid.size() < count && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void aGuestWithoutEmailIsAskedToBindAfterLogin() throws Exception {
        // ALERT policy: the bind prompt comes before the login callback, which stays uncalled
        // until the prompt is answered.
        appInfo.setPlatformBindPolicy(null, BindPolicy.ALERT);
        NdOverseasSdk.guestLogin(activity, login);
        BaseDialog prompt = awaitDialog(null);
        assertEquals(activity.getString(Res.string.nd_alert_bind_mail_content), text(prompt, Res.id.nd_tv_confirm_content));
        assertEquals(0, login.calls);
        // Cancel dismisses the prompt and only then delivers success with the guest user.
        click(prompt, Res.id.nd_tv_confirm_btn_cancel);
        assertEquals(0, login.code);
        assertTrue(login.data.isGuest());

        // Under FORCE, confirming the alert opens the user centre, and the callback still waits
        // until the centre's confirm button is pressed.
        appInfo.setPlatformBindPolicy(null, BindPolicy.FORCE);
        Result<NdUserInfo> forced = new Result<NdUserInfo>();
        NdOverseasSdk.guestLogin(activity, forced);
        BaseDialog alert = awaitDialog(null);
        click(alert, Res.id.nd_tv_confirm_btn_confirm);
        BaseDialog center = DialogManager.getCurrentDialog();
        assertTrue(center instanceof UserCenterDialog);
        assertEquals(0, forced.calls);
        click(center, Res.id.nd_uc_btn_confirm);
        assertEquals(0, forced.code);
    }

    @Test
    public void theUserCentreSwitchesAccountAndTheAvatarNeedsABoundFacebook() throws Exception {
        register("fox001", "secret1");
        Result<String> avatar = new Result<String>();
        // With upload switched off, the request is answered with -1 and a "closed" toast.
        NdInternalSdk.getInstance().getSessionState().avatarUploadEnabled = false;
        NdOverseasSdk.extraAction(activity, new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"), avatar);
        assertEquals(-1, avatar.code);
        assertEquals(activity.getString(Res.string.nd_customer_post_profile_closed), lastToast());

        NdInternalSdk.getInstance().getSessionState().avatarUploadEnabled = true;
        NdOverseasSdk.extraAction(activity, new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"), avatar);
        // With upload on but no Facebook bound, only the no-bind toast appears. Binding Facebook
        // in the user centre then answers the centre's login Result with 100.
        assertEquals(activity.getString(Res.string.nd_no_bind_facebook), lastToast());
        NdOverseasSdk.openUserCenter(activity, login);
        tapPlatform(Platform.FACEBOOK);
        assertEquals(100, await(login).code);
        NdOverseasSdk.extraAction(activity, new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"), avatar);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(Res.id.nd_tv_confirm_btn_cancel).performClick();
        assertFalse(sheet.isShowing());
        // The same avatar Result has been answered twice across its three requests by the time the
        // sheet is cancelled.
        assertEquals(2, avatar.calls);

        // the sheet's Facebook button gives the picture of the bound Facebook id
        Result<String> photo = new Result<String>();
        NdOverseasSdk.extraAction(activity, new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"), photo);
        ShadowDialog.getLatestDialog().findViewById(Res.id.nd_btn_get_fb_profile).performClick();
        // The first entry of the bound list, whose third id the picture URL is built from.
        PlatformBindInfo facebook = NdOverseasSdk.getUserInfo().getHasBindPlatformList().get(0);
        assertEquals(0, await(photo).code);
        // The expected picture URL is server.url() followed by the graph.facebook.com path and the
        // bound third id, so the lookup is answered by the test server.
        assertEquals(server.url() + "/graph.facebook.com/v11.0/" + facebook.getThirdId() + "/picture.png", photo.data);
        // an id Facebook does not know is answered with an error status
        facebook.setThirdId("facebook_1");
        Result<String> unknown = new Result<String>();
        NdOverseasSdk.extraAction(activity, new Intent("UPLOAD_CUSTOM_PROFILE_PHOTO"), unknown);
        ShadowDialog.getLatestDialog().findViewById(Res.id.nd_btn_get_fb_profile).performClick();
        assertEquals(-2, await(unknown).code);
        assertEquals(activity.getString(Res.string.nd_net_error), lastToast());

        // Switch account in the user centre opens the fast-login list.
        NdOverseasSdk.openUserCenter(activity, login);
        click(DialogManager.getCurrentDialog(), Res.id.nd_uc_tv_switch_account);
        assertTrue(DialogManager.getCurrentDialog() instanceof FastLoginListDialog);
    }

    @Test
    public void aPlatformBoundInTheUserCentreIsUnboundFromItsInfoPage() throws Exception {
        register("ian001", "secret1");
        Result<Void> platforms = new Result<Void>();
        // The platform lists are fetched before binding, so that the unbound list is filled in.
        RequestFacade.fetchUserPlatforms(activity, platforms, "ian001");
        assertEquals(0, await(platforms).code);
        NdOverseasSdk.openUserCenter(activity, login);
        tapPlatform(Platform.FACEBOOK);
        assertEquals(100, await(login).code);
        NdUserInfo user = NdOverseasSdk.getUserInfo();
        // After Facebook is bound, two other platform types remain unbound.
        assertEquals("[2, 3]", types(user.getUnBindPlatformList()));

        Result<String> info = new Result<String>();
        Intent facebook = new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", Platform.FACEBOOK.getCode());
        NdOverseasSdk.extraAction(activity, facebook, info);
        click(DialogManager.getCurrentDialog(), Res.id.nd_tv_bind_platform);
        // Unbinding from the info page answers the info Result with 104. The Facebook entry leaves
        // the bound list and is appended after the two others in the unbound list.
        assertEquals(104, await(info).code);
        assertEquals("[]", types(user.getHasBindPlatformList()));
        assertEquals("[2, 3, 1]", types(user.getUnBindPlatformList()));
        NdOverseasSdk.extraAction(activity, facebook, info);
        // Reopening the info page offers to bind again.
        assertEquals(activity.getString(Res.string.nd_uc_bind_now), text(DialogManager.getCurrentDialog(), Res.id.nd_tv_bind_platform));
    }

    /** Taps the platform in the user centre's grid. */
    static void tapPlatform(Platform platform) {
        // Searches the grid adapter's items in order until one has the given platform. The
        // platform must be in the grid, because the loop has no end check of its own.
        GridView grid = (GridView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_uc_gv_third_platform);
        int i = 0;
        while (((ThirdLoginEntity) grid.getAdapter().getItem(i)).getPlatform() != platform) {
            i++;
        }
        // The position is passed as both position and id, with no item view.
        grid.performItemClick(null, i, i);
    }

    /**
     * Maps each entry to its third type in list order, e.g. "[2, 3]".
     */
    static String types(List<PlatformBindInfo> list) {
        List<Integer> types = new ArrayList<Integer>();
        for (PlatformBindInfo info : list) {
            types.add(info.getThirdType());
        }
        return types.toString();
    }

    /** Runs the loopers until the SDK's last toast is this text, or 10 s passed. */
    static void awaitToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Checks every 5 ms of wall time and only sleeps, so the toast must be posted without this
        // thread pumping a looper.
        while (!text.equals(lastToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Turns a timeout into a failure that shows the last toast seen.
        assertEquals(text, lastToast());
    }

    @Test
    public void aGuestBindsAnEmailWithTheCodeSentToIt() throws Exception {
        NdOverseasSdk.guestLogin(activity, login);
        await(login);
        Result<NdUserInfo> center = new Result<NdUserInfo>();
        NdOverseasSdk.openUserCenter(activity, center);
        click(DialogManager.getCurrentDialog(), Res.id.nd_uc_tv_email_bind_now);
        BaseDialog mail = DialogManager.getCurrentDialog();
        EditText address = (EditText) mail.findViewById(Res.id.nd_et_bind_mail);
        EditText code = (EditText) mail.findViewById(Res.id.nd_et_mail_verify_code);
        String[] addresses = {"", "kim@", "kim@example.com"};
        int[] toasts = {Res.string.nd_error_mail_empty, Res.string.nd_error_mail_format_invalid, Res.string.nd_success_send_verify_code};
        // The three addresses in turn give the empty-address toast, the format toast and the
        // sent-code toast.
        for (int i = 0; i < 3; i++) {
            address.setText(addresses[i]);
            click(mail, Res.id.nd_btn_send_mail_verify_code);
            awaitToast(activity.getString(toasts[i]));
        }
        // The last message the server received is the mail to the valid address, and its final six
        // characters are the code.
        String sent = server.received.get(server.received.size() - 1);
        assertTrue(sent, sent.startsWith("mail to kim@example.com: code "));
        String right = sent.substring(sent.length() - 6);

        // The third code is six digits and always differs from the right one: 000000, or 111111
        // when the right code is 000000. So only the server's check can refuse it, with "wrong
        // verification code".
        String[] codes = {"", "12", right.equals("000000") ? "111111" : "000000"};
        String[] refusals = {activity.getString(Res.string.nd_error_verify_code_empty),
                activity.getString(Res.string.nd_error_verify_code_format_invalid), "wrong verification code"};
        for (int i = 0; i < 3; i++) {
            code.setText(codes[i]);
            click(mail, Res.id.nd_btn_bind_mail);
            awaitToast(refusals[i]);
        }
        // None of the refused attempts bound the address.
        assertTrue(NdInternalSdk.getInstance().isGuestWithoutEmail());
        code.setText(right);
        click(mail, Res.id.nd_btn_bind_mail);
        // The right code completes the bind: the user-centre Result gets 100 and the new email,
        // and the user is no longer a guest without email.
        assertEquals(100, await(center).code);
        assertEquals("kim@example.com", center.data.getEmail());
        assertFalse(NdInternalSdk.getInstance().isGuestWithoutEmail());
    }

    @Test
    public void payGoesStraightToGooglePlayOrPollsTheOrderOfTheServersChannel() throws Exception {
        register("gil001", "secret1");
        // Without the channel list, pay goes straight to google_play and fails. sent tallies one
        // request under 42 and none under 44.
        NdOverseasSdk.pay(activity, payInfo(), payCallBack);
        awaitPaid(1);
        assertEquals("Fail google_play", paid.get(0));
        assertEquals(1, sent(42));
        assertEquals(0, sent(44));

        appInfo.setShowPaymentChannel(true);
        // Narrows the channel list the server answers with to google_play alone.
        AccountRoutes.last.payChannels = Arrays.asList("google_play");
        NdOverseasSdk.pay(activity, payInfo(), payCallBack);
        awaitPaid(2);
        // With that single channel, the result is Unpay google_play, three requests are tallied
        // under 44, and no dialog is left open.
        assertEquals("Unpay google_play", paid.get(1));
        assertEquals(1, sent(40));
        assertEquals(3, sent(44));
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void theServersChannelListChecksItsInputsThenPaysThroughTheChosenChannel() throws Exception {
        register("hal001", "secret1");
        appInfo.setShowPaymentChannel(true);
        NdOverseasSdk.pay(activity, payInfo(), payCallBack);
        BaseDialog dialog = awaitDialog(null);
        // Buying before a channel is picked only shows the select-method toast.
        click(dialog, Res.id.nd_btn_payment_buy);
        assertEquals(activity.getString(Res.string.nd_payment_select_method_tips), lastToast());
        // Channels are radio buttons found by their tag.
        dialog.findViewById(Res.id.nd_rdgroup_payment).findViewWithTag("adyen_web").performClick();
        EditText email = (EditText) dialog.findViewById(Res.id.nd_et_payment_email);
        email.setText("not-an-email");
        click(dialog, Res.id.nd_btn_payment_buy);
        // An invalid email for adyen_web is refused with a toast, and the dialog stays open.
        assertEquals(activity.getString(Res.string.nd_payment_input_valid_email_tips), lastToast());
        assertTrue(dialog.isShowing());

        email.setText("hal@example.com");
        click(dialog, Res.id.nd_btn_payment_buy);
        awaitPaid(1);
        // With a valid email, the pay goes through adyen_web and the dialog closes.
        assertEquals("Unpay adyen_web", paid.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(1, sent(41));
    }

    @Test
    public void codapayAsksForACountryAndAWayThenOrdersWithThem() throws Exception {
        register("ida001", "secret1");
        appInfo.setShowPaymentChannel(true);
        // This callback logs the pay params instead of the channel, so the ordered country and way
        // can be matched.
        NdOverseasSdk.pay(activity, payInfo(), (info, state, code, message) -> paid.add(state + " " + info.getPayParams()));
        BaseDialog dialog = awaitDialog(null);
        dialog.findViewById(Res.id.nd_rdgroup_payment).findViewWithTag("codapay").performClick();
        click(dialog, Res.id.nd_btn_payment_buy);
        assertEquals(activity.getString(Res.string.nd_payment_select_country_tips), lastToast());
        ((Spinner) dialog.findViewById(Res.id.nd_spinner)).setSelection(1);
        // Lets the country selection take effect before the next check.
        idle();
        click(dialog, Res.id.nd_btn_payment_buy);
        assertEquals(activity.getString(Res.string.nd_payment_select_payment_way_tips), lastToast());
        // The way spinner is the second child of the extra payment layout and holds three entries.
        Spinner ways = (Spinner) ((android.view.ViewGroup) dialog.findViewById(Res.id.nd_layout_payment_more)).getChildAt(1);
        assertEquals(3, ways.getCount());
        ways.setSelection(2);
        click(dialog, Res.id.nd_btn_payment_buy);
        awaitPaid(1);
        // Spinner position 1 ordered with country "ID", and way position 2 sent paymethod "2".
        assertTrue(paid.get(0), paid.get(0).matches("Unpay .*\"country\":\"ID\".*\"paymethod\":\"2\".*"));
    }

    @Test
    public void aGuestPaysAfterTheConfirmPromptOrWithoutIt() throws Exception {
        Result<Void> guest = new Result<Void>();
        // Logs a guest in through RequestFacade, before any pay call.
        RequestFacade.guestLogin(activity, false, guest);
        await(guest);
        NdOverseasSdk.pay(activity, payInfo(), payCallBack);
        BaseDialog prompt = awaitDialog(null);
        assertEquals(activity.getString(Res.string.nd_alert_pay_content), text(prompt, Res.id.nd_tv_confirm_content));
        // The prompt's cancel button leads on to the pay attempt, as the Fail result for
        // google_play shows.
        click(prompt, Res.id.nd_tv_confirm_btn_cancel);
        awaitPaid(1);
        assertEquals("Fail google_play", paid.get(0));

        // With the guest prompt turned off, the pay runs without a dialog, and 42 has now been
        // tallied twice.
        appInfo.setShowGuestPayConfirmDialog(false);
        NdOverseasSdk.pay(activity, payInfo(), payCallBack);
        awaitPaid(2);
        assertEquals("Fail google_play", paid.get(1));
        assertEquals(2, sent(42));
    }

    @Test
    public void theGamesConfirmAndAlertDialogsReportTheirButtons() throws Exception {
        Result<Void> confirm = new Result<Void>();
        // The extras set the title, content and both button texts of the game's confirm dialog.
        Intent intent = new Intent("SHOW_CONFIRM_DIALOG").putExtra("title", "Quit?").putExtra("content", "Leave the battle")
                .putExtra("cancelText", "Stay").putExtra("confirmText", "Leave");
        NdOverseasSdk.extraAction(activity, intent, confirm);
        BaseDialog dialog = DialogManager.getCurrentDialog();
        assertEquals("Leave the battle", text(dialog, Res.id.nd_tv_confirm_content));
        assertEquals("Stay", text(dialog, Res.id.nd_tv_confirm_btn_cancel));
        click(dialog, Res.id.nd_tv_confirm_btn_cancel);
        // Cancel answers -12 and confirm answers 0. The same Result is reused, so code holds the
        // latest answer.
        assertEquals(-12, confirm.code);
        NdOverseasSdk.extraAction(activity, intent, confirm);
        click(DialogManager.getCurrentDialog(), Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, confirm.code);

        Result<Void> alert = new Result<Void>();
        NdOverseasSdk.extraAction(activity, new Intent("SHOW_ALERT_DIALOG").putExtra("content", "Maintenance at 3")
                .putExtra("confirmText", "OK"), alert);
        click(DialogManager.getCurrentDialog(), Res.id.nd_tv_confirm_btn_confirm);
        assertEquals(0, alert.code);
        // The alert answers 0 on confirm and leaves no dialog open.
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void productDetailsWithoutAStoreReportMinusOne() throws Exception {
        Result<List<?>> details = new Result<List<?>>();
        NdOverseasSdk.extraAction(activity, new Intent("GET_PRODUCT_DETAILS").putExtra("productId", "gems,coins"), details);
        // Details for two comma-separated ids are answered with -1, and no dialog opens.
        assertEquals(-1, await(details).code);
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void logoutEndsTheUserAndThePlatformSignIn() throws Exception {
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        click(DialogManager.getCurrentDialog(), Res.id.nd_ll_google);
        assertEquals(0, await(login).code);
        // Logging in through the Google button signs the user in to Google.
        assertTrue(ThirdSdk.isSignedIn(Platform.GOOGLE.name()));
        NdOverseasSdk.logout(activity);
        // Logout clears the user info, the Google sign-in and the internal logged-in state.
        assertNull(NdOverseasSdk.getUserInfo());
        assertFalse(ThirdSdk.isSignedIn(Platform.GOOGLE.name()));
        assertFalse(NdInternalSdk.getInstance().isLoggedIn());
    }
}
