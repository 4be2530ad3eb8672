/*
 * Calls UnionGameSDK.extraAction with an Intent whose action names the request and whose extras
 * carry its parameters. It then waits for the result callback and checks its code and data. Tests
 * that need a signed-in account first register through the account SDK and log in through
 * ImplTestBase. Tests that open dialogs tap their views by resource id through the account SDK's
 * DialogManager. The state kept in AccountRoutes.last and UnionRoutes.last shapes the server's
 * answers, such as the guest bind prompt and the recorded rewards.
 */
package com.nd.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;
import com.nd.paysdk.googlepay.order.OrderDao;
import com.nd.paysdk.googlepay.order.OrderItem;
import com.nd.standin.AccountRoutes;
import com.nd.union.UnionGameSDK;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.view.CustomerServiceDialog;

import org.json.JSONObject;
import org.junit.Test;

/** The channel's extra actions, as a game asks for them through UnionGameSDK.extraAction. */
public class ExtraActionsTest extends ImplTestBase {

    <T> Result<T> action(Intent intent) throws InterruptedException {
        // Blocks until the callback fires or await's 10 s timeout passes. On a timeout the result
        // has calls 0 and code 0.
        Result<T> result = new Result<>();
        UnionGameSDK.extraAction(activity, intent, result);
        return await(result);
    }

    /** Taps the platform in the user centre's platform grid, once the user centre shows. */
    static void tapPlatform(Platform platform) throws InterruptedException {
        // The search below has no bound, so the platform must be present in the grid's adapter.
        await(() -> DialogManager.getCurrentDialog() instanceof UserCenterDialog);
        GridView grid = DialogManager.getCurrentDialog().findViewById(Res.id.nd_uc_gv_third_platform);
        int i = 0;
        while (((ThirdLoginEntity) grid.getAdapter().getItem(i)).getPlatform() != platform) {
            i++;
        }
        grid.performItemClick(null, i, i);
    }

    @Test
    public void aBindInTheUserCentreReportsThePlatformJustBound() throws Exception {
        init();
        // A guest login first, so the user centre opens for a guest account and the tap below
        // binds it.
        action(new Intent("GUEST_LOGIN"));
        Result<String> center = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("OPEN_USER_CENTER"), center);
        tapPlatform(Platform.FACEBOOK);
        // After the bind, the centre's callback gives code 4, with the bound platform's type in
        // data.
        assertEquals(4, await(center).code);
        assertEquals("{\"thirdPlatformType\":1}", center.data);
    }

    @Test
    public void switchingInTheUserCentreSignsTheGameIntoTheOtherAccount() throws Exception {
        init();
        // Two accounts are registered, so the saved-login list has two records.
        String gus = register("gus001");
        register("hal001");
        login();
        Result<String> center = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("OPEN_USER_CENTER"), center);
        await(() -> DialogManager.getCurrentDialog() instanceof UserCenterDialog);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_uc_tv_switch_account).performClick();
        ListView records = DialogManager.getCurrentDialog().findViewById(Res.id.lv_nd_fast_login_list);
        // The order of the records is not fixed, so the position of gus001 is looked up before
        // tapping.
        int i = ((LoginRecord) records.getItemAtPosition(0)).getAccountName().equals("gus001") ? 0 : 1;
        records.performItemClick(null, i, i);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_btn_login).performClick();
        // Code 3 reports the switch. Its data holds the new account's id, which getUserInfo must
        // also show.
        assertEquals(3, await(center).code);
        assertEquals(gus, new JSONObject(center.data).getString("accountId"));
        assertEquals(gus, UnionGameSDK.getUserInfo().accountId);
    }

    @Test
    public void aGuestWhoBindsAtTheLoginPromptIsLoggedIn() throws Exception {
        // With the ALERT policy, the guest login stops at a confirm dialog before the game's
        // callback. Confirming leads to the user centre, where the bind is tapped.
        AccountRoutes.last.bindPolicy = "ALERT";
        init();
        Result<UnionUserInfo> guest = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("GUEST_LOGIN"), guest);
        await(() -> DialogManager.getCurrentDialog() instanceof ConfirmDialog);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_confirm).performClick();
        tapPlatform(Platform.FACEBOOK);
        assertEquals(0, await(guest).code);
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), UnionGameSDK.getUserInfo().accountId);
    }

    @Test
    public void theServersForcePolicyEndsWithTheBindAndTheLogin() throws Exception {
        // FORCE shows the account SDK's AlertDialog instead of the confirm dialog. After the bind,
        // the guest callback must fire exactly once and no dialog may stay open.
        AccountRoutes.last.bindPolicy = "FORCE";
        init();
        Result<UnionUserInfo> guest = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("GUEST_LOGIN"), guest);
        await(() -> DialogManager.getCurrentDialog() instanceof com.nd.overseas.mvp.view.AlertDialog);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_confirm).performClick();
        tapPlatform(Platform.GOOGLE);
        assertEquals(0, await(guest).code);
        assertEquals(1, guest.calls);
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void aRedeemCodeIsExchangedOnce() throws Exception {
        init();
        register("amy001");
        login();
        // The code to redeem goes in customData, with serverId and wareType beside it.
        Intent redeem = new Intent("REDEEN_EXCHANGE").putExtra("serverId", "s1").putExtra("wareType", "1")
                .putExtra("customData", "GIFT-1");
        assertEquals(0, action(redeem).code);
        assertEquals("Code redeemed, reward sent", lastToast());
        // Sending the same code again gets -2, with the server's message as data.
        Result<String> again = action(redeem);
        assertEquals(-2, again.code);
        assertEquals("This code has been used", again.data);
    }

    @Test
    public void customerServiceOpensTheWebDialog() throws Exception {
        init();
        Result<String> opened = action(new Intent("OPEN_CUSTOMER_SERVICE_CENTER").putExtra("url", server.url() + "/cs")
                .putExtra("gameParam", "roleId=r1"));
        assertEquals(0, opened.code);
        // This dialog belongs to the union's own DialogManager, which is cleared here because
        // stopServer clears only the account SDK's one.
        assertTrue(com.nd.union.mvp.manager.DialogManager.getCurrent() instanceof CustomerServiceDialog);
        com.nd.union.mvp.manager.DialogManager.clear();
    }

    @Test
    public void guestLoginAndItsThirdPlatform() throws Exception {
        init();
        Result<UnionUserInfo> guest = action(new Intent("GUEST_LOGIN"));
        assertEquals(0, guest.code);
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), guest.data.accountId);
        // The guest login's user info carries platform 1090 and the account SDK's uin as its
        // accountId.
        assertEquals(1090, guest.data.platform);
        // Both queries answer from the account SDK's current third-platform state; the type is
        // given as its code in decimal text.
        Result<String> type = action(new Intent("GET_THIRD_PLATFORM_TYPE"));
        assertEquals(String.valueOf(NdOverseasSdk.getThirdPlatform().getCode()), type.data);
        assertEquals(NdOverseasSdk.getThirdPlatformOpenId(), action(new Intent("GET_THIRD_PLATFORM_OPEN_ID")).data);
    }

    @Test
    public void userCenterLoginIsAnAccountSwitchWithAUnionToken() throws Exception {
        init();
        register("ben001");
        Result<String> center = new Result<>();
        // With no signed-in account, the centre shows the login view. Logging in there is reported
        // as code 2, with a union token that the union routes map back to the account id.
        UnionGameSDK.extraAction(activity, new Intent("OPEN_USER_CENTER"), center);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_btn_login).performClick();
        assertEquals(2, await(center).code);
        JSONObject user = new JSONObject(center.data);
        assertEquals(user.getString("accountId"), union.unionTokens.get(user.getString("token")));
    }

    @Test
    public void thirdPlatformInfoBindsAndGrantsTheActivityReward() throws Exception {
        init();
        String uin = register("cat001");
        login();
        // activityExtra is a JSON string. Its ActCode, joined to the uin, is the entry checked in
        // union.rewarded.
        String extra = new JSONObject().put("ActCode", "bind2024").put("ServerId", "s1").put("RoleId", "r1")
                .put("ItemId", "gift").put("Amount", "1").toString();
        Result<String> info = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("OPEN_THIRD_PLATFORM_INFO")
                .putExtra("thirdPlatformType", Platform.FACEBOOK.getCode()).putExtra("activityExtra", extra), info);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_bind_platform).performClick();
        // Code 8 answers the bind made from the info dialog. The toast text comes from the impl's
        // own string resource.
        assertEquals(8, await(info).code);
        assertTrue(union.rewarded.contains(uin + "/bind2024"));
        assertEquals(activity.getString(R.string.nd_uin_verify_success_with_reward), lastToast());

        // without an activity the detail is refused
        Result<String> none = action(new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", Platform.GOOGLE.getCode()));
        // The call returns -5 without opening a dialog.
        assertEquals(-5, none.code);
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test
    public void productDetailsWithoutAStoreAreEmpty() throws Exception {
        init();
        // With no store connection, the details still succeed with code 0 and an empty JSON
        // object.
        Result<String> details = action(new Intent("GET_PRODUCT_DETAILS").putExtra("productId", "gems_60"));
        assertEquals(0, details.code);
        assertEquals("{}", details.data);
    }

    @Test
    public void bindingFromTheListGrantsTheActivityReward() throws Exception {
        init();
        String uin = register("dan001");
        login();
        // A freshly registered account has no bound platforms, so the list is an empty JSON array.
        assertEquals("[]", action(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST")).data);
        Result<String> bind = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG")
                .putExtra("activityExtra", new JSONObject().put("ActCode", "list2024").toString()), bind);
        await(() -> DialogManager.getCurrentDialog() != null);
        GridView grid = DialogManager.getCurrentDialog().findViewById(Res.id.nd_uc_gv_third_platform);
        // Taps the first platform in the grid, whichever it is. Code 7 reports the bind from this
        // dialog, and the ActCode reward is recorded.
        grid.performItemClick(null, 0, 0);
        assertEquals(7, await(bind).code);
        assertTrue(union.rewarded.contains(uin + "/list2024"));
        assertEquals(activity.getString(R.string.nd_uin_bind_success_with_reward), lastToast());
    }

    @Test
    public void webTokenDialogOpensForTheSignedInUser() throws Exception {
        init();
        register("eve001");
        login();
        // Needs a signed-in account; the dialog this opens is the account SDK's WebTokenDialog.
        Result<String> web = action(new Intent("OPEN_WEB_TOKEN_DIALOG").putExtra("url", server.url() + "/web")
                .putExtra("gameParam", "roleId=r1"));
        assertEquals(0, web.code);
        assertTrue(DialogManager.getCurrentDialog() instanceof WebTokenDialog);
    }

    @Test
    public void theListenersHearARegistrationAndAPaidOrderFoundAtLogin() throws Exception {
        init();
        Result<String> events = new Result<>();
        // The listener stays registered, so the guest login's registration reaches it as code 1000
        // without a further call.
        UnionGameSDK.extraAction(activity, new Intent("SET_UNION_CALLBACK_LISTENER"), events);
        action(new Intent("GUEST_LOGIN"));
        assertEquals(1000, events.code);

        register("fay001");
        Result<String> paid = new Result<>();
        UnionGameSDK.extraAction(activity, new Intent("SET_PAY_SUCCESS_LISTENER"), paid);
        // An order marked paid is stored before login. Login finds it, and the pay listener gets
        // 1001 with the order's extra info as data.
        OrderItem stored = new OrderItem();
        stored.setOrderSerial("S5");
        stored.setCooOrderSerial("GPA.S5");
        stored.setPurchaseData("{\"orderId\":\"GPA.S5\",\"productId\":\"gems\",\"purchaseState\":0,\"obfuscatedProfileId\":\"S5\"}");
        stored.setPurchaseSign("sig");
        stored.setCheckUrl(server.url() + "/pay/check");
        stored.setPayState(1);
        stored.setExtraInfo("role-r5");
        OrderDao.insertOrder(stored);
        login();
        assertEquals(1001, await(paid).code);
        assertEquals("role-r5", paid.data);
    }
}
