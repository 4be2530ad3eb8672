/*
 * Drives the union SDK's public entry points (init, login, account switch, logout, charge, exit,
 * sendMessage, extraAction and onResume) and checks two things: the codes and data each call hands
 * to its Result callback, and the state left behind. That state is in the account SDK singletons
 * and in the `union` server maps inherited from ImplTestBase. Every test except the config-failure
 * one starts with init(), and the tests that need a user register one first. Dialog flows are
 * driven by waiting for the dialog to appear, then clicking its buttons by resource id. Results
 * are read only after await has returned them.
 */
package com.nd.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.view.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The union jobs a game runs through UnionGameSDK, down to the account SDK and the union server. */
public class UnionJobsTest extends ImplTestBase {

    @Test
    public void initReadsTheConfigIntoTheAccountSdk() throws Exception {
        // init() returns a Result whose code is 0 on success; the config it reads must name app id
        // 100001 and point the account SDK's api host at the test server plus "/sdk", so account
        // requests in this test go to that server.
        assertEquals(0, init().code);
        NdAppInfo appInfo = NdInternalSdk.getInstance().getAppInfo();
        assertEquals(100001, appInfo.getAppId());
        assertEquals(server.url() + "/sdk", appInfo.getApiHost());
        // Reading the config is not enough: init must also leave the account SDK's session marked
        // active.
        assertTrue(NdInternalSdk.getInstance().getSessionState().active);
        // The union side reports the same app id, as a string, together with the platform id and
        // sub channel from the same config.
        assertEquals("100001", UnionGameSDK.getAppId());
        assertEquals("1090", UnionGameSDK.getPlatformId());
        assertEquals("NDSDK", UnionGameSDK.getSubChannel());
    }

    @Test
    public void initFailsWithoutTheAppIdOrKey() throws Exception {
        // The config written here carries ndAppId as JSON null, for which init answers -3.
        writeConfig(new JSONObject().put("ndAppId", JSONObject.NULL));
        assertEquals(-3, init().code);

        // A fresh manager before the second init, so the second attempt does not start from the
        // state the first failed one left.
        newManager();
        writeConfig(new JSONObject().put("ndAppKey", JSONObject.NULL));
        // A missing app key gives -2, a different code from the missing app id above, so a caller
        // can tell the two apart.
        assertEquals(-2, init().code);
    }

    @Test
    public void loginExchangesThePlatformTokenForAUnionToken() throws Exception {
        init();
        register("amy001");
        Result<UnionUserInfo> login = login();
        assertEquals(0, login.code);
        // The union account id is the account SDK's uin for the logged-in user.
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), login.data.accountId);
        // union.unionTokens maps each token the union server issued to its account id, so this
        // proves the token came from that server for this account.
        assertEquals(login.data.accountId, union.unionTokens.get(login.data.token));
        assertEquals(login.data.accountId, UnionGameSDK.getUserInfo().accountId);
    }

    @Test
    public void aRiskyLoginIsShownThenRefused() throws Exception {
        init();
        // register returns the value riskyAccounts is keyed by; adding it makes the union server
        // treat this account's login as risky.
        union.riskyAccounts.add(register("ben001"));
        Result<UnionUserInfo> login = new Result<>();
        // Called directly rather than through login(), because the test must click through the
        // dialogs itself.
        UnionGameSDK.login(activity, login);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_btn_login).performClick();
        // After the platform login, a risky account gets the union AlertDialog before any result.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // While the warning shows, the login callback has not been called at all.
        assertEquals(0, login.calls);
        ShadowDialog.getLatestDialog().findViewById(com.nd.union.R.id.nd_union_tv_confirm_btn_confirm).performClick();
        // Confirming the warning ends the login with -10 and the risky-login text as the message.
        assertEquals(-10, login.code);
        assertEquals(activity.getString(com.nd.union.R.string.nd_union_login_with_risky_content), login.message);
        // No union token is issued for the refused account.
        assertTrue(union.unionTokens.isEmpty());
    }

    @Test
    public void switchAccountLogsInAgainWithANewUnionToken() throws Exception {
        init();
        register("cat001");
        // Token of the first login, kept to compare with the one the switch produces.
        String first = login().data.token;
        Result<UnionUserInfo> switched = new Result<>();
        // switchAccount opens the account SDK's login dialog again; clicking login completes it.
        UnionGameSDK.switchAccount(activity, switched);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_btn_login).performClick();
        assertEquals(0, await(switched).code);
        // The switch must produce a new union token, and the server must map that new token to the
        // switched account.
        assertNotEquals(first, switched.data.token);
        assertEquals(switched.data.accountId, union.unionTokens.get(switched.data.token));
    }

    @Test
    public void logoutEndsBothSessions() throws Exception {
        init();
        register("dan001");
        login();
        // Logout finishes asynchronously, so the test waits for the union user to clear before
        // checking both SDKs.
        UnionGameSDK.logout(activity);
        await(() -> UnionGameSDK.getUserInfo() == null);
        assertNull(UnionGameSDK.getUserInfo());
        assertNull(NdOverseasSdk.getUserInfo());
    }

    @Test
    public void chargeCreatesTheUnionOrderThenPays() throws Exception {
        init();
        register("eve001");
        String accountId = login().data.accountId;
        UnionPayInfo pay = new UnionPayInfo();
        pay.productId = "gems_60";
        pay.price = 99;
        pay.count = 1;
        // amount equals price times count (99 x 1), so the order is consistent.
        pay.amount = 99;
        pay.orderId = "game-1";
        pay.serverId = "s1";
        pay.roleId = "r1";
        Result<String> charge = new Result<>();
        UnionGameSDK.charge(activity, pay, charge);
        await(charge);
        // Exactly one union order exists at this point (its size is checked as 1 below), so the
        // first value is the one this charge created.
        JSONObject order = union.orders.values().iterator().next();
        assertEquals("gems_60", order.getString("productId"));
        // The order carries the account id from the login as thirdAccountId.
        assertEquals(accountId, order.getString("thirdAccountId"));
        // the stand-in store leaves it unpaid
        assertEquals(-2, charge.code);

        Result<String> again = new Result<>();
        UnionGameSDK.charge(activity, pay, again);
        // Charging again with the same game order id "game-1" is answered with -7.
        assertEquals(-7, await(again).code);
        pay.productId = null;
        Result<String> invalid = new Result<>();
        UnionGameSDK.charge(activity, pay, invalid);
        // A null productId is refused with -3 before any order is made; the size check that
        // follows shows that neither refused charge added a union order.
        assertEquals(-3, await(invalid).code);
        assertEquals(1, union.orders.size());

        // the account SDK lost its user (its session ended): the charge stops and says why
        NdInternalSdk.getInstance().setUserInfo(null);
        // Product and a new order id are restored, so the missing user is the only reason left for
        // the charge to stop.
        pay.productId = "gems_60";
        pay.orderId = "game-2";
        Result<String> signedOut = new Result<>();
        UnionGameSDK.charge(activity, pay, signedOut);
        assertEquals(-2, await(signedOut).code);
        // -2 is also the code of the unpaid charge above, so the message is what tells the missing
        // account apart.
        assertEquals(activity.getString(com.nd.union.R.string.nd_union_error_account_id_incorrect), signedOut.message);
    }

    @Test
    public void exitLeavesTheExitToTheGame() throws Exception {
        init();
        Result<Boolean> exit = new Result<>();
        UnionGameSDK.exitGame(activity, exit);
        assertEquals(0, await(exit).code);
        // exitGame answers 0 with data false: the SDK does not quit by itself and the game has to
        // do it.
        assertFalse(exit.data);
    }

    @Test
    public void postAsyncReachesTheUnionServer() throws Exception {
        init();
        Result<String> device = new Result<>();
        UnionRequest.initDeviceToken(activity, "100001", "", "device-1", "{}", "1090", "", 0, device);
        assertEquals(0, await(device).code);
        // The value handed back is a device session the union server recorded, and UnionRequest
        // keeps it as its uni session id.
        assertTrue(union.deviceSessions.contains(device.data));
        assertEquals(device.data, UnionRequest.getUniSessionId());

        Bundle bad = new Bundle();
        bad.putString("path", "/jsdk/unisdk/loginLimit");
        bad.putBoolean("isNewApi", true);
        // The loginLimit call goes out with an empty param bundle, and the result reports -2.
        bad.putBundle("param", new Bundle());
        Result<String> refused = new Result<>();
        UnionGameSDK.sendMessage(activity, "post_async", bad, refused);
        assertEquals(-2, await(refused).code);
    }

    @Test
    public void dialogMessagesOpenTheAccountSdksDialogs() throws Exception {
        init();
        Bundle confirm = new Bundle();
        confirm.putString("content", "Leave the battle?");
        Result<String> result = new Result<>();
        UnionGameSDK.sendMessage(activity, "show_confirm_dialog", confirm, result);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_cancel).performClick();
        // Cancel on the confirm dialog gives -1.
        assertEquals(-1, await(result).code);

        Result<String> alert = new Result<>();
        // The same bundle serves the alert dialog, whose confirm button gives 0.
        UnionGameSDK.sendMessage(activity, "show_alert_dialog", confirm, alert);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_confirm).performClick();
        assertEquals(0, await(alert).code);
    }

    @Test
    public void resumeReappliesTheRememberedLanguage() throws Exception {
        init();
        Result<Void> set = new Result<>();
        // "VI" with isRemember set is stored, so it can be applied again later.
        UnionGameSDK.extraAction(activity, new Intent("SET_LANGUAGE").putExtra("lan", "VI").putExtra("isRemember", true), set);
        assertEquals(0, await(set).code);
        android.content.res.Configuration en = new android.content.res.Configuration(activity.getResources().getConfiguration());
        en.setLocale(Locale.ENGLISH);
        // Forces English on the resources, as a configuration change would, so onResume has
        // something to undo.
        activity.getResources().updateConfiguration(en, activity.getResources().getDisplayMetrics());
        UnionGameSDK.onResume(activity);
        // onResume puts back the remembered language, which resolves to Locale vi_VN.
        assertEquals(new Locale("vi", "VN"), activity.getResources().getConfiguration().getLocales().get(0));
    }
}
