/*
 * Tests of the SDK's dialogs. Each test opens a dialog directly through DialogManager,
 * DialogLauncher or NdOverseasSdk, clicks its views by Res id, then checks the Result callback. It
 * also checks which dialog DialogManager holds as current afterwards. The server, activity and SDK
 * init come from SdkTestBase, and register creates the accounts a test needs.
 */
package com.nd.overseas.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.http.model.OrderItem;
import com.nd.overseas.loginrecord.LoginRecordAdapter;
import com.nd.overseas.mvp.view.AccountLoginDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** Each dialog opened from its caller, its buttons doing what its presenter or listener expects. */
public class DialogJobsTest extends SdkTestBase {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh login result.
     */
    final Result<NdUserInfo> login = new Result<NdUserInfo>();

    BaseDialog open(Class<?> cls, Class[] types, Object... args) {
        // The class array names the argument types in the same order as args.
        return DialogManager.showDialog(cls, activity, types, args);
    }

    @Test
    public void fastLoginListLogsInWithTheSavedRecord() throws Exception {
        register("bob", "secret1");
        // After registering and logging out, bob's saved record is left for the fast login list.
        NdInternalSdk.getInstance().logout(activity, true);
        BaseDialog list = open(FastLoginListDialog.class, new Class[]{boolean.class, NdCallbackListener.class}, true, login);
        assertTrue(list.isShowing());

        click(list, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        assertEquals("bob", login.data.getUserName());
        // A finished login leaves no current dialog.
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void aRecycledRowKeepsTheCollapseIconOnTheFirstRecord() throws Exception {
        register("gus", "secret1");
        register("hal", "secret1");
        LoginRecordAdapter adapter = new LoginRecordAdapter(activity, LoginRecordManager.getRecords(activity), null);
        View row1 = adapter.getView(1, null, new ListView(activity));
        assertEquals(View.INVISIBLE, row1.findViewById(Res.id.nd_iv_extra_action).getVisibility());
        // Row 1 alone hides the icon. Reusing that view for row 0 must show the icon again, so a
        // recycled row keeps no state from its last position.
        View row0 = adapter.getView(0, row1, new ListView(activity));
        assertEquals(View.VISIBLE, row0.findViewById(Res.id.nd_iv_extra_action).getVisibility());
    }

    @Test
    public void withoutRecordsTheEntryOpensTheMainLoginDialog() {
        // No account has been registered, so the list has no records and the main login type picks
        // the dialog shown instead.
        appInfo.setMainLoginType(MainLoginType.REGISTER);
        open(FastLoginListDialog.class, new Class[]{boolean.class, NdCallbackListener.class}, true, login);
        assertTrue(DialogManager.getCurrentDialog() instanceof RegisterDialog);
    }

    @Test
    public void accountLoginFillsTheLastAccountAndLogsIn() throws Exception {
        register("carol", "secret1");
        BaseDialog dialog = open(AccountLoginDialog.class, new Class[]{NdCallbackListener.class}, login);
        // The account field is filled with the last registered account.
        assertEquals("carol", ((EditText) dialog.findViewById(Res.id.nd_et_login_account)).getText().toString());

        click(dialog, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        assertEquals("carol", login.data.getUserName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingTheFindGuestPageGoesBackToTheLoginWithNoResult() throws Exception {
        register("gwen", "secret1");
        BaseDialog account = open(AccountLoginDialog.class, new Class[]{NdCallbackListener.class}, login);
        click(account, Res.id.nd_ll_guest);
        assertTrue(DialogManager.getCurrentDialog() instanceof GuestLoginWithAccountDialog);
        click(DialogManager.getCurrentDialog(), Res.id.nd_iv_dialog_close);
        // Closing the guest page brings back the same account dialog, and the later login still
        // calls back exactly once.
        assertEquals(account, DialogManager.getCurrentDialog());
        click(account, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        idle();
        assertEquals(1, login.calls);
    }

    @Test
    public void closingTheAccountLoginReShowsTheGuestPage() {
        appInfo.setMainLoginType(MainLoginType.REGISTER);
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        BaseDialog third = DialogManager.getCurrentDialog();
        assertTrue(third instanceof ThirdLoginDialog);
        assertEquals(View.GONE, third.findViewById(Res.id.nd_ll_vk).getVisibility());

        click(third, Res.id.nd_user_login);
        BaseDialog account = DialogManager.getCurrentDialog();
        assertTrue(account instanceof AccountLoginDialog);
        // The guest page's window is hidden while the account login is on top, then shown again
        // once that dialog closes.
        assertEquals(View.GONE, third.getWindow().getDecorView().getVisibility());

        click(account, Res.id.nd_iv_dialog_close);
        assertEquals(-12, login.code);
        assertEquals(third, DialogManager.getCurrentDialog());
        assertEquals(View.VISIBLE, third.getWindow().getDecorView().getVisibility());
    }

    @Test
    public void theGuestPageLogsInAsGuest() throws Exception {
        DialogLauncher.showThirdLoginDialog(activity, false, login);
        click(DialogManager.getCurrentDialog(), Res.id.nd_ll_guest);
        assertEquals(0, await(login).code);
        assertTrue(login.data.isGuest());
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void registerNeedsTheAgreementThenLogsIn() throws Exception {
        BaseDialog dialog = open(RegisterDialog.class, new Class[]{NdCallbackListener.class}, login);
        ((EditText) dialog.findViewById(Res.id.nd_et_username)).setText("dave01");
        ((EditText) dialog.findViewById(Res.id.nd_et_pwd)).setText("secret1");
        click(dialog, Res.id.nd_btn_login);
        // Without the agreement checked, the click sends nothing and no callback comes.
        assertEquals(0, login.calls);

        ((CheckBox) dialog.findViewById(Res.id.nd_cb_agreement)).setChecked(true);
        click(dialog, Res.id.nd_btn_login);
        assertEquals(0, await(login).code);
        assertEquals("dave01", login.data.getUserName());
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void userCenterBindsAPlatformOrClosesWithTheUser() throws Exception {
        register("erin", "secret1");
        DialogLauncher.showUserCenterDialog(activity, false, login);
        GridView grid = (GridView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_uc_gv_third_platform);
        int fb = 0;
        // Walks the grid adapter to Facebook's position. If no entry is Facebook, getItem fails
        // once the index passes the end.
        while (((ThirdLoginEntity) grid.getAdapter().getItem(fb)).getPlatform() != Platform.FACEBOOK) {
            fb++;
        }
        grid.performItemClick(null, fb, fb);
        // Binding reports code 100 with the user, whose first bound platform is Facebook.
        assertEquals(100, await(login).code);
        assertEquals(Platform.FACEBOOK.getCode(), login.data.getHasBindPlatformList().get(0).getThirdType());
        assertNull(DialogManager.getCurrentDialog());

        DialogLauncher.showUserCenterDialog(activity, false, login);
        // Confirm closes the reopened user center, reporting code 0 with the user.
        click(DialogManager.getCurrentDialog(), Res.id.nd_uc_btn_confirm);
        assertEquals(0, login.code);
        assertEquals("erin", login.data.getUserName());
    }

    @Test
    public void thirdBindInfoBindsThePlatform() throws Exception {
        register("fay", "secret1");
        Result<String> result = new Result<String>();
        // The intent's action opens the bind confirmation, whose text is the "message" extra.
        NdOverseasSdk.extraAction(activity, new Intent("OPEN_THIRD_PLATFORM_INFO")
                .putExtra("thirdPlatformType", Platform.FACEBOOK.getCode()).putExtra("activityExtra", "{\"ActCode\":\"a1\"}")
                .putExtra("message", "Bind Facebook"), result);
        BaseDialog dialog = DialogManager.getCurrentDialog();
        assertEquals("Bind Facebook", text(dialog, Res.id.nd_tv_confirm_content));

        click(dialog, Res.id.nd_tv_bind_platform);
        // The bind reports code 103 with JSON data. activityReceipt is a JSON string whose
        // ReceiptContent is the activityExtra JSON as a string, hence the nested parsing down to
        // ActCode "a1".
        assertEquals(103, await(result).code);
        JSONObject json = new JSONObject(result.data);
        assertEquals(Platform.FACEBOOK.getCode(), json.getInt("thirdType"));
        assertTrue(json.getString("thirdId").startsWith("facebook_"));
        assertEquals("a1", new JSONObject(new JSONObject(json.getString("activityReceipt")).getString("ReceiptContent")).getString("ActCode"));
    }

    @Test
    public void theTokenPageOpensWithTheServersToken() throws Exception {
        register("ivy", "secret1");
        Result<String> result = new Result<String>();
        NdOverseasSdk.openWebTokenDialog(activity, server.url() + "/page", "role=1", result);
        // Code 0 comes once the token is obtained, and the page then loads in the WebView held by
        // the dialog's container.
        assertEquals(0, await(result).code);
        BaseDialog dialog = DialogManager.getCurrentDialog();
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) dialog.findViewById(Res.id.nd_webview_container)).getChildAt(0));
        // The query "role=1" follows the page URL after "?". The header "token" is sent along.
        assertTrue(web.getLastLoadedUrl().startsWith(server.url() + "/page?"));
        assertFalse(web.getLastAdditionalHttpHeaders().get("token").isEmpty());

        click(dialog, Res.id.nd_iv_dialog_close);
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void paymentShowsTheChannelsAndReportsCancel() {
        final PayState[] state = new PayState[1];
        NdPayInfo payInfo = new NdPayInfo();
        payInfo.setProductName("Gems");
        payInfo.setProductPrice(3);
        payInfo.setProductCount(2);
        PaymentDialog dialog = new PaymentDialog(activity, Arrays.asList(new OrderItem("adyen_web"), new OrderItem("codapay")),
                payInfo, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String message) {
                state[0] = payState;
            }
        });
        dialog.show();
        // The amount is price times count: 3 × 2 = 6.
        assertTrue(text(dialog, Res.id.nd_tv_payment_amount).startsWith("6"));
        RadioGroup group = (RadioGroup) dialog.findViewById(Res.id.nd_rdgroup_payment);
        // One radio button for each OrderItem.
        assertEquals(2, group.getChildCount());
        group.getChildAt(0).performClick();
        assertEquals("adyen_web", dialog.getCurrentPayment());
        // Choosing adyen_web shows the email field.
        assertEquals(View.VISIBLE, dialog.findViewById(Res.id.nd_layout_payment_email).getVisibility());

        click(dialog, Res.id.nd_tv_payment_cancel);
        // Cancel reports PayState.Cancel to the callback and dismisses the dialog.
        assertEquals(PayState.Cancel, state[0]);
        assertFalse(dialog.isShowing());
    }
}
