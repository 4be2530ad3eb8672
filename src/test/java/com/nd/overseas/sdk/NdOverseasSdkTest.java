/*
 * Drives the public NdOverseasSdk entry points on a Robolectric application and activity, with a
 * fresh server per test that is stopped afterwards. Setup builds an NdAppInfo pointing at
 * AccountRoutes.PATH, sets an extra token, and registers an init-finish listener. It then calls
 * init and idles the loopers until that listener has fired. Most tests send extraAction intents
 * through action() and read the recorded callbacks. Others set NdInternalSdk's user directly and
 * reset it in a finally block, so later tests start logged out.
 */
package com.nd.overseas.sdk;

import static com.nd.overseas.SdkTestBase.idle;
import static com.nd.overseas.SdkTestBase.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.core.SessionState;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.standin.AccountRoutes;
import com.nd.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The SDK initialised through the facade against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NdOverseasSdkTest {
    StandInServer server;
    Application app;
    ActivityController<Activity> controller;
    Activity activity;
    NdAppInfo appInfo;
    /**
     * Counted by the init-finish listener; setup waits for it to leave 0, and the first test
     * checks it is exactly 1.
     */
    int initFinished;

    /**
     * Records every callback in order, its code in codes and its data in all, and keeps the last
     * data in data. Tests can then check counts and sequences, not only the final value.
     */
    static class Result<T> extends NdCallbackListener<T> {
        final List<Integer> codes = new ArrayList<>();
        final List<Object> all = new ArrayList<>();
        T data;

        @Override
        public void callback(int code, T data) {
            codes.add(code);
            all.add(data);
            this.data = data;
        }
    }

    @Before
    public void init() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it is live for dialogs
        // and locale changes.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        appInfo = new NdAppInfo();
        appInfo.setAppId(1);
        appInfo.setAppKey("key");
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        NdInternalSdk.getInstance().setExtraToken("device-7");
        // The listener is added before init, so the finish signal cannot come before anyone is
        // listening.
        CallbackRegistry.addInitFinishListener(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                initFinished++;
            }
        });
        // init returns true at once, but the finish callback arrives later through the loopers, so
        // they are idled for up to 10 seconds.
        assertTrue(NdOverseasSdk.init(app, appInfo));
        long end = System.currentTimeMillis() + 10000;
        while (initFinished == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    <T> Result<T> action(Intent intent) {
        // Callers read codes.get(0) right after this returns, so each action used that way must
        // answer before extraAction returns.
        Result<T> r = new Result<>();
        NdOverseasSdk.extraAction(activity, intent, r);
        return r;
    }

    @Test
    public void initLoadsResourcesFillsSessionAndFinishes() throws Exception {
        assertEquals(1, initFinished);
        assertEquals(app.getString(Res.string.nd_net_error), "Network error. Please check your connection.");
        // Every public int field of every nested Res class must be non-zero, so init resolved all
        // resource ids; the message names the field that was not.
        for (Class<?> type : Res.class.getClasses()) {
            for (Field field : type.getFields()) {
                assertTrue(type.getSimpleName() + "." + field.getName(), field.getInt(null) != 0);
            }
        }
        SessionState state = NdInternalSdk.getInstance().getSessionState();
        assertTrue(state.screenWidth > 0 && state.screenHeight > 0);
        assertNotNull(state.deviceInfo.optString("model", null));
        assertTrue(state.active);
        assertNotNull(state.thirdPlatforms);
        assertNull(NdOverseasSdk.getUserInfo());

        // the lifecycle callbacks close the dialogs of a destroyed activity
        DialogManager.showLoadingDialog(activity);
        assertNotNull(DialogManager.getCurrentDialog());
        // Destroying the activity must close the loading dialog opened on it.
        controller.pause().stop().destroy();
        assertNull(DialogManager.getCurrentDialog());
    }

    @Test(expected = RuntimeException.class)
    public void initRefusesAppInfoWithoutKey() {
        NdAppInfo bad = new NdAppInfo();
        bad.setAppId(1);
        // An NdAppInfo with an app id but no key makes init throw instead of returning false.
        NdOverseasSdk.init(app, bad);
    }

    @Test
    public void languageIsSetRememberedAndReappliedOnResume() {
        Result<String> get = action(new Intent("GET_LANGUAGE"));
        assertEquals(Integer.valueOf(0), get.codes.get(0));
        assertNull(get.data);

        // "VI" is applied as vi_VN, but without isRemember GET_LANGUAGE still returns null.
        Result<Void> notKept = action(new Intent("SET_LANGUAGE").putExtra("lan", "VI"));
        assertEquals(Integer.valueOf(0), notKept.codes.get(0));
        assertEquals(new Locale("vi", "VN"), activity.getResources().getConfiguration().getLocales().get(0));
        assertNull(this.<String>action(new Intent("GET_LANGUAGE")).data);

        // With isRemember true, "ZH_TW" is applied and also returned by later GET_LANGUAGE calls.
        Result<Void> set = action(new Intent("SET_LANGUAGE").putExtra("lan", "ZH_TW").putExtra("isRemember", true));
        assertEquals(Integer.valueOf(0), set.codes.get(0));
        assertEquals("ZH_TW", this.<String>action(new Intent("GET_LANGUAGE")).data);

        // The locale is switched to English by hand, then onResume must apply the remembered zh_TW
        // again.
        android.content.res.Configuration en = new android.content.res.Configuration(activity.getResources().getConfiguration());
        en.setLocale(Locale.ENGLISH);
        activity.getResources().updateConfiguration(en, activity.getResources().getDisplayMetrics());
        NdOverseasSdk.onResume(activity);
        assertEquals(new Locale("zh", "TW"), activity.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void settingActionsChangeTheAppInfo() {
        // The time-out is a double extra and is kept as 3.5 exactly.
        assertEquals(Integer.valueOf(0), action(new Intent("SET_THIRD_LOGIN_TIME_OUT").putExtra("loginTimeOut", 3.5)).codes.get(0));
        assertEquals(3.5, appInfo.getLoginTimeOut(), 0);
        assertEquals(Integer.valueOf(0), action(new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 1)).codes.get(0));
        assertEquals(MainLoginType.REGISTER, appInfo.getMainLoginType());
        // Type 2 is refused with -1 and leaves the earlier REGISTER in place.
        assertEquals(Integer.valueOf(-1), action(new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 2)).codes.get(0));
        assertEquals(MainLoginType.REGISTER, appInfo.getMainLoginType());
        assertEquals(Integer.valueOf(0), action(new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", "https://a.test/pwd")).codes.get(0));
        assertEquals("https://a.test/pwd", appInfo.getForgetPwdUrl());
        assertEquals(Integer.valueOf(0), action(new Intent("SET_DEFAULT_GUEST_LOGIN").putExtra("defaultGuestLogin", true)).codes.get(0));
        assertTrue(appInfo.isDefaultGuestLogin());
    }

    @Test
    public void moreUserInfoGivesTheLoggedInUser() throws Exception {
        Result<String> none = action(new Intent("ACTION_MORE_USER_INFO"));
        assertEquals(Integer.valueOf(0), none.codes.get(0));
        // With nobody logged in the action still succeeds with 0 but returns no data.
        assertNull(none.data);

        NdUserInfo user = new NdUserInfo();
        user.setUin("1001");
        user.setUserName("tester");
        user.setThirdPlatformType(Platform.FACEBOOK.getCode());
        // The user is set directly, so logout in finally keeps it from leaking into other tests.
        NdInternalSdk.getInstance().setUserInfo(user);
        try {
            JSONObject json = new JSONObject(this.<String>action(new Intent("ACTION_MORE_USER_INFO")).data);
            assertEquals("1001", json.getString("uin"));
            assertEquals(Platform.FACEBOOK.getCode(), json.getInt("thirdPlatformType"));
            // getThirdPlatform maps the stored platform code back to Platform.FACEBOOK.
            assertEquals(Platform.FACEBOOK, NdOverseasSdk.getThirdPlatform());
        } finally {
            NdOverseasSdk.logout(activity);
        }
        assertNull(NdOverseasSdk.getUserInfo());
    }

    @Test
    public void analyticsEventsReachTheListener() throws Exception {
        Result<String> events = action(new Intent("SET_ANALY_EVENT_LISTENER"));
        AnalyticsHelper.loginEvent(activity, "1001", "");
        AnalyticsHelper.customEvent(activity, "ndsdk_login_show", "show", "{\"a\":1}", "正常登录");
        // Each helper call delivers one callback to the listener's Result, so the count is 2. The
        // last one's data is the custom event as JSON text.
        assertEquals(2, events.codes.size());
        JSONObject last = new JSONObject(events.data);
        assertEquals("custom", last.getString("eventType"));
        assertEquals("ndsdk_login_show", last.getJSONObject("eventJson").getString("code"));
    }

    @Test
    public void onlyAVtcOnlyAccountWithoutEmailIsVtcOnly() {
        NdUserInfo user = new NdUserInfo();
        PlatformBindInfo vtc = new PlatformBindInfo();
        vtc.setThirdType(Platform.VTC.getCode());
        vtc.setThirdId("v1");
        user.getHasBindPlatformList().add(vtc);
        NdInternalSdk.getInstance().setUserInfo(user);
        try {
            // An account whose only binding is VTC and which has no email counts as VTC-only.
            // Adding an email, or another bound platform after clearing it, stops that.
            assertTrue(NdInternalSdk.getInstance().isVtcOnlyAccount());
            user.setEmail("a@b.test");
            assertTrue(!NdInternalSdk.getInstance().isVtcOnlyAccount());
            user.setEmail(null);
            PlatformBindInfo fb = new PlatformBindInfo();
            fb.setThirdType(Platform.FACEBOOK.getCode());
            fb.setThirdId("f1");
            user.getHasBindPlatformList().add(fb);
            assertTrue(!NdInternalSdk.getInstance().isVtcOnlyAccount());
        } finally {
            NdInternalSdk.getInstance().setUserInfo(null);
        }
    }

    @Test
    public void sharesGoToThePlatformAppAndReportTheirOutcome() throws Exception {
        Result<String> events = action(new Intent("SET_ANALY_EVENT_LISTENER"));
        Result<String> missing = new Result<>();
        // No Facebook app is installed yet, so the share fails with -1 and the toast names the
        // missing app.
        NdOverseasSdk.shareText(activity, Share.FACEBOOK, "hello", missing);
        assertEquals(Integer.valueOf(-1), missing.codes.get(0));
        assertEquals("Facebook is not installed.", lastToast());

        // An activity that accepts ACTION_SEND text/plain is added to the shadow package manager,
        // so the app now counts as installed.
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(fb);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(fb, filter);
        Result<String> shared = new Result<>();
        NdOverseasSdk.shareLink(activity, Share.FACEBOOK, "title", "come", Uri.parse("https://a.test/x"), "CQ2", shared);
        assertEquals(Integer.valueOf(0), shared.codes.get(0));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        // The intent goes to that package, and its text is the description, a newline, then the
        // link; the title is not in it.
        assertEquals("come\nhttps://a.test/x", sent.getStringExtra(Intent.EXTRA_TEXT));

        Result<String> empty = new Result<>();
        NdOverseasSdk.shareText(activity, Share.FACEBOOK, "", empty);
        // Empty text is refused with -1 even though the app is installed.
        assertEquals(Integer.valueOf(-1), empty.codes.get(0));
        assertEquals("There is no text to share.", lastToast());

        // Each share logs "sdk_share" and then its outcome. The missing app and the empty text log
        // a cancel, and only the real share logs success.
        List<String> shareCodes = new ArrayList<>();
        for (Object event : events.all) {
            shareCodes.add(new JSONObject((String) event).getJSONObject("eventJson").getString("code"));
        }
        assertEquals(Arrays.asList("sdk_share", "sdk_share_cancel", "sdk_share", "sdk_share_success",
                "sdk_share", "sdk_share_cancel"), shareCodes);
    }
}
