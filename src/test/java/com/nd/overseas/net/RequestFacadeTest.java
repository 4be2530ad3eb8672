/*
 * Runs each RequestFacade call end to end against the HTTP server at server.url(), starting from
 * the inherited fixture (app, activity, appInfo, server, initResult) with nobody logged in. Each
 * test passes a fresh Result, waits on it with await, then checks the returned code and data. It
 * also checks the state the call left in NdInternalSdk, in the login SharedPreferences read by
 * prefs() and in LoginRecordManager. Several tests chain calls, so a later request relies on the
 * session or user an earlier one set up, as register then login, or bind then fetchUserPlatforms
 * then unbind.
 */
package com.nd.overseas.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.account.LoginRecord;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.core.SessionState;
import com.nd.overseas.http.model.OrderListResponse;
import com.nd.overseas.net.model.PayResponse;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.service.model.PreAccount;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.standin.AccountRoutes;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each RequestFacade job against the stand-in server. */
public class RequestFacadeTest extends SdkTestBase {

    @Test
    public void initLoadsTheConfigAndOpensADeviceSession() {
        // initResult holds the outcome of the init the inherited setup already ran; every test
        // here depends on it having returned 0.
        assertEquals(0, initResult.code);
        SessionState state = NdInternalSdk.getInstance().getSessionState();
        assertTrue(state.active);
        assertTrue(state.avatarUploadEnabled);
        assertTrue(appInfo.isGuestPay());
        // The comparison is of whole lists, so the SDK must keep the server's order FACEBOOK,
        // GOOGLE, LINE, not just the same members.
        assertEquals(Arrays.asList(Platform.FACEBOOK, Platform.GOOGLE, Platform.LINE), state.thirdPlatforms);
        // The agreement link must share the server's base URL, so it has to come from the server's
        // config reply.
        assertTrue(state.agreementUrl.startsWith(server.url()));
        // A session id already exists before anyone logs in: init opened it for the device.
        assertNotNull(NdInternalSdk.getInstance().getSessionId());
    }

    @Test
    public void registerLogsInAndSavesTheLogin() throws Exception {
        register("alice", "secret1");
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        // After register the SDK's current user is the new account, flagged as new with 1.
        assertEquals("alice", user.getUserName());
        assertEquals(1, user.getIsNewUser());
        // register is a named-account login, so the saved guest flag must stay false and the user
        // name must be stored.
        assertFalse(prefs().getBoolean("guest_login", false));
        assertEquals("alice", prefs().getString("user_name", ""));
        LoginRecord record = LoginRecordManager.getRecord(app, "alice");
        // Login type 1 marks a named account; the guest test below expects 0. The record stores
        // the saved auto-login sign as its password, not the typed "secret1".
        assertEquals(1, record.getLoginType());
        assertEquals(prefs().getString("auto_login_sign", ""), record.getPassword());

        // the record's auto-login sign logs in again (as the account screen does) and counts the login
        Result<Void> again = new Result<Void>();
        // The stored sign goes where a password goes; the first flag is true here, while the
        // wrong-password case in RequestTaskTest passes false.
        RequestFacade.login(activity, again, "alice", record.getPassword(), true, false);
        assertEquals(0, await(again).code);
        // The count reaches 2: one login from register and one from this call, both on the same
        // record.
        assertEquals(2, LoginRecordManager.getRecord(app, "alice").getLoginCount());
        // Two logins by one name leave it once in the history, so repeated logins do not add
        // duplicates.
        assertEquals(Arrays.asList("alice"), LoginRecordManager.getAccountHistory(app));
    }

    @Test
    public void guestLoginKeepsTheGuestOfTheDevice() throws Exception {
        Result<Void> first = new Result<Void>();
        RequestFacade.guestLogin(activity, false, first);
        assertEquals(0, await(first).code);
        NdUserInfo guest = NdInternalSdk.getInstance().getUserInfo();
        String uin = guest.getUin();
        assertTrue(guest.isGuest());
        // The server hands the guest a password, which must not be empty.
        assertFalse(guest.getPwd().isEmpty());
        assertTrue(prefs().getBoolean("guest_login", false));
        // The guest's record uses login type 0, against 1 for a named account.
        assertEquals(0, LoginRecordManager.getRecord(app, guest.getUserName()).getLoginType());

        Result<Void> second = new Result<Void>();
        RequestFacade.guestLogin(activity, false, second);
        assertEquals(0, await(second).code);
        // With the flag false a second guest login reuses the device's guest, so the uin is
        // unchanged.
        assertEquals(uin, NdInternalSdk.getInstance().getUserInfo().getUin());
        // a retry (the guest's password changed elsewhere) gets a new guest
        Result<Void> retry = new Result<Void>();
        // With the flag true the server issues a new guest, so the uin must differ from the first.
        RequestFacade.guestLogin(activity, true, retry);
        assertEquals(0, await(retry).code);
        assertFalse(uin.equals(NdInternalSdk.getInstance().getUserInfo().getUin()));
    }

    @Test
    public void thirdPartyLoginBindAndUserPlatforms() throws Exception {
        Result<Void> login = new Result<Void>();
        RequestFacade.requestThirdPartyLogin(activity, login, Platform.FACEBOOK.getCode(), "fb-1", false);
        assertEquals(0, await(login).code);
        // The SDK user keeps the platform code it logged in with.
        assertEquals(Platform.FACEBOOK.getCode(), NdInternalSdk.getInstance().getUserInfo().getThirdPlatformType());
        // a second Facebook account replaces the first one's record
        Result<Void> other = new Result<Void>();
        RequestFacade.requestThirdPartyLogin(activity, other, Platform.FACEBOOK.getCode(), "fb-2", false);
        assertEquals(0, await(other).code);
        // Two Facebook ids ("fb-1", "fb-2") leave a single record, whose platform name is
        // "Facebook".
        assertEquals(1, LoginRecordManager.getRecords(app).size());
        assertEquals("Facebook", LoginRecordManager.getRecords(app).get(0).getPlatformName());

        Result<Void> bind = new Result<Void>();
        // Binding is done on the application context, not the activity, against the user now
        // logged in through "fb-2".
        RequestFacade.bindPlatform(app, bind, Platform.GOOGLE.getCode(), "g-1", false);
        assertEquals(0, await(bind).code);
        Result<Void> platforms = new Result<Void>();
        RequestFacade.fetchUserPlatforms(app, platforms, "any");
        assertEquals(0, await(platforms).code);
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        List<Integer> bound = new ArrayList<Integer>();
        for (PlatformBindInfo info : user.getHasBindPlatformList()) {
            bound.add(info.getThirdType());
        }
        // The bound list comes back in bind order, FACEBOOK then GOOGLE, and LINE, the one left
        // over of the three server platforms, is first among the unbound.
        assertEquals(Arrays.asList(Platform.FACEBOOK.getCode(), Platform.GOOGLE.getCode()), bound);
        assertEquals(Platform.LINE.getCode(), user.getUnBindPlatformList().get(0).getThirdType());
        // sub accounts are the bound ones, from the one named on
        Result<JSONArray> subs = new Result<JSONArray>();
        // Only the account named by "g-1" is returned, one entry whose thirdId is "g-1".
        RequestFacade.getSubAccounts(app, "g-1", subs);
        assertEquals(1, await(subs).data.length());
        assertEquals("g-1", subs.data.getJSONObject(0).getString("thirdId"));

        Result<Void> unbind = new Result<Void>();
        RequestFacade.unbindPlatform(app, unbind, String.valueOf(Platform.GOOGLE.getCode()));
        assertEquals(0, await(unbind).code);
        Result<Void> twice = new Result<Void>();
        RequestFacade.unbindPlatform(app, twice, String.valueOf(Platform.GOOGLE.getCode()));
        // Unbinding GOOGLE again, once it is no longer bound, is refused with code 1009 rather
        // than succeeding.
        assertEquals(1009, await(twice).code);
    }

    @Test
    public void preRegisterAccountInfoAndAWebTokenThatAuthorizesAPage() throws Exception {
        Result<PreAccount> pre = new Result<PreAccount>();
        RequestFacade.fetchPreRegisterAccount(activity, pre);
        assertEquals(0, await(pre).code);
        // The pre-registered name and password are accepted by register, so a pre-account is
        // directly usable.
        register(pre.data.getUserName(), pre.data.getPassword());

        Result<WebTokenResult> token = new Result<WebTokenResult>();
        RequestFacade.fetchWebToken(activity, "a=1", token);
        assertEquals(0, await(token).code);
        // The query is the caller's query with the token appended: "a=1" becomes "a=1&token="
        // followed by the token.
        assertEquals("a=1&token=" + token.data.getToken(), token.data.getQuery());
        Result<Void> authorized = new Result<Void>();
        RequestFacade.authorize(app, authorized, "page-1", token.data.getToken());
        assertEquals(0, await(authorized).code);
        Result<Void> refused = new Result<Void>();
        // A token the server never issued is refused with 1011, while the real one was accepted
        // above.
        RequestFacade.authorize(app, refused, "page-1", "not-a-token");
        assertEquals(1011, await(refused).code);

        // A local email is planted first, so the empty value afterwards shows getAccountInfo
        // overwrote the user with the server's data instead of keeping old fields.
        NdInternalSdk.getInstance().getUserInfo().setEmail("stale@example.com");
        Result<Void> info = new Result<Void>();
        RequestFacade.getAccountInfo(activity, info);
        assertEquals(0, await(info).code);
        assertEquals("", NdInternalSdk.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void payChannelsOrderAndItsStatus() throws Exception {
        register("payer", "secret1");
        Result<OrderListResponse> channels = new Result<OrderListResponse>();
        // The call takes product "gem.1", currency "USD" and 0. The reply lists the pay channels,
        // with "google_play" first.
        RequestFacade.createOrder(app, "gem.1", "USD", 0, channels);
        assertEquals(0, await(channels).code);
        assertEquals("google_play", channels.data.getChannelList().get(0).getChannel());

        NdPayInfo payInfo = new NdPayInfo();
        payInfo.setProductId("gem.1");
        // Price 3 and count 2 are the product fields pay sends for "gem.1".
        payInfo.setProductPrice(3);
        payInfo.setProductCount(2);
        Result<String> order = new Result<String>();
        // The order string returned must contain the serial payInfo reports after the call; that
        // same serial is then used for the status query.
        RequestFacade.pay(app, payInfo, "google_play", app.getPackageName(), "", order);
        assertEquals(0, await(order).code);
        assertTrue(order.data.contains(payInfo.getNdOrderSerial()));

        Result<Integer> status = new Result<Integer>();
        RequestFacade.queryOrderStatus(app, payInfo.getNdOrderSerial(), status);
        assertEquals(0, await(status).code);
        assertEquals(Integer.valueOf(0), status.data);
    }

    @Test
    public void versionCheckAndProductsFollowTheAppsSettings() throws Exception {
        // The server's latest version is raised to 5, so the client's "3" is older and
        // checkVersion yields 1.
        AccountRoutes.last.latestVersion = 5;
        Result<Integer> version = new Result<Integer>();
        RequestFacade.checkVersion(app, "3", version);
        assertEquals(Integer.valueOf(1), await(version).data);

        Result<PayResponse> info = new Result<PayResponse>();
        // Two products are asked for, yet only the gems content comes back and nothing about
        // coins. Asking for the coins detail alone is then refused with 1010.
        RequestFacade.getProductInfo(app, 0, "gems,coins", "", "", info);
        assertTrue(await(info).data.getContent().contains("Gems"));
        assertFalse(info.data.getContent().contains("coins"));
        Result<PayResponse> detail = new Result<PayResponse>();
        RequestFacade.getProductDetail(app, 0, "gems", "", detail);
        assertTrue(await(detail).data.getContent().contains("Gems"));
        Result<PayResponse> none = new Result<PayResponse>();
        RequestFacade.getProductDetail(app, 0, "coins", "", none);
        assertEquals(1010, await(none).code);
    }

    @Test
    public void loadThirdPlatformsFillsTheServerConfig() throws Exception {
        // Clearing the list first proves that loadThirdPlatforms refills it from the server with
        // three entries. The SDK user stays null, so loading platforms logs nobody in.
        NdInternalSdk.getInstance().getSessionState().thirdPlatforms = null;
        Result<Void> r = new Result<Void>();
        RequestFacade.loadThirdPlatforms(activity, r);
        assertEquals(0, await(r).code);
        assertEquals(3, NdInternalSdk.getInstance().getSessionState().thirdPlatforms.size());
        assertNull(NdInternalSdk.getInstance().getUserInfo());
    }

    /** The login state SdkPreferences keeps. */
    SharedPreferences prefs() {
        // The file name must match the one the SDK writes its login state to, or every prefs()
        // check would read an empty file and see its defaults.
        return app.getSharedPreferences("nd_overseas_login", Context.MODE_PRIVATE);
    }
}
