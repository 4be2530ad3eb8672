/*
 * STAND-IN: the third-party sign-in and share services (Facebook, Google, Line, VK, WeChat,
 * Instagram, VTC, WhatsApp) behind com.nd.overseas.third. It is not any provider's SDK: a sign-in
 * gives an open id for the platform that stays the same on this install, and a share is handed to
 * the platform's app by an intent and reports whether that app took it.
 */
package com.nd.standin.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ThirdSdk {

    public static final int SHARE_DONE = 0;
    public static final int SHARE_NOT_INSTALLED = 1;
    public static final int SHARE_UNSUPPORTED = 2;

    public interface SignInListener {
        void onSignIn(String openId);
    }

    public interface ShareListener {
        void onComplete(int result);
    }

    private static final Set<String> signedIn = new HashSet<>();
    /** Every open id a sign-in gave out; the Graph stand-in's server thread reads it. */
    private static final Set<String> givenIds = ConcurrentHashMap.newKeySet();
    private static Context appContext;

    private ThirdSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Signs in to the platform; the open id is the platform's name and this install's id. */
    public static void signIn(Activity activity, String platform, SignInListener listener) {
        String key = platform.toLowerCase(Locale.ROOT);
        signedIn.add(key);
        String openId = key + "_" + installId(appContext != null ? appContext : activity);
        givenIds.add(openId);
        listener.onSignIn(openId);
    }

    /** Whether a sign-in to the platform gave out this open id. */
    public static boolean gaveOut(String platform, String openId) {
        return openId.startsWith(platform.toLowerCase(Locale.ROOT) + "_") && givenIds.contains(openId);
    }

    public static boolean isSignedIn(String platform) {
        return signedIn.contains(platform.toLowerCase(Locale.ROOT));
    }

    public static void signOut() {
        signedIn.clear();
    }

    /** Hands the share to the platform's app, or reports that the app is not there. */
    public static void share(Activity activity, String platform, Intent content, ShareListener listener) {
        String pkg = appPackage(platform);
        if (pkg == null) {
            listener.onComplete(SHARE_UNSUPPORTED);
            return;
        }
        content.setPackage(pkg);
        if (content.resolveActivity(activity.getPackageManager()) == null) {
            listener.onComplete(SHARE_NOT_INSTALLED);
            return;
        }
        try {
            activity.startActivity(content);
            listener.onComplete(SHARE_DONE);
        } catch (ActivityNotFoundException e) {
            listener.onComplete(SHARE_NOT_INSTALLED);
        }
    }

    /** The signed-in user's friends who use the app: none are known here, so an empty list. */
    public static String friends(String platform, String openId) {
        return "[]";
    }

    private static String appPackage(String platform) {
        switch (platform.toUpperCase(Locale.ROOT)) {
            case "FACEBOOK":
                return "com.facebook.katana";
            case "LINE":
                return "jp.naver.line.android";
            case "WE_CHAT":
                return "com.tencent.mm";
            case "INSTAGRAM":
                return "com.instagram.android";
            case "VK":
                return "com.vkontakte.android";
            case "WHATSAPP":
                return "com.whatsapp";
            default:
                return null;
        }
    }

    private static String installId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("standin_third_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
