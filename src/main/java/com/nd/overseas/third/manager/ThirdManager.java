/*
 * Static entry points that route third-party work to two places. Sign-in, sign-out and friend
 * requests go to ThirdSdk. Each of the three share methods builds an ACTION_SEND intent and passes
 * it to ShareManager.share, which reports through the ThirdShareCallback. initialize must run
 * first: login checks the platform against the registry that ThirdPlatformManager.load fills, and
 * before that the registry is empty, so every login gets -1. The input checks in the share methods
 * answer the callback directly and never reach ShareManager.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ShareManager;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.standin.third.ThirdSdk;

import java.util.Set;

/**
 * Front of the third-party platforms: their sign-in, the shares and the platform requests. None of
 * them needs the activity's lifecycle, so its hooks have nothing to do.
 */
public final class ThirdManager {

    private ThirdManager() {
    }

    public static void initialize(Context context) {
        ThirdPlatformManager.load(context);
    }

    public static Set<ExtendPlatform> getPlatformEntities() {
        return ThirdPlatformManager.getRegistry();
    }

    /**
     * Signs in to the platform: 0 with the open id, -1 for a platform this build does not carry.
     */
    public static void login(Activity activity, Platform platform, ExtraCallback callback) {
        // Matches by the Platform that each entry's name resolves to. For example, an entry named
        // "Google" resolves to GOOGLE and lets a GOOGLE login through.
        boolean carried = false;
        for (ExtendPlatform entity : ThirdPlatformManager.getRegistry()) {
            if (entity.getPlatform() == platform) {
                carried = true;
                break;
            }
        }
        if (!carried) {
            // Answers at once with null data, without calling ThirdSdk.
            callback.onResult(-1, null);
            return;
        }
        // platform.name() is the constant name, such as GOOGLE_GAME, not the display name
        // GoogleGame.
        ThirdSdk.signIn(activity, platform.name(), new ThirdSdk.SignInListener() {
            @Override
            public void onSignIn(String openId) {
                callback.onResult(0, openId);
            }
        });
    }

    public static void logout() {
        ThirdSdk.signOut();
    }

    public static void shareText(Activity activity, Share platform, String text, ThirdShareCallback callback) {
        // TextUtils.isEmpty covers both null and empty text, and either is rejected before any
        // intent is built.
        if (TextUtils.isEmpty(text)) {
            callback.onError(ShareError.NO_SHARE_TEXT, platform.name(), "no text");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ShareManager.share(activity, platform, intent, callback);
    }

    public static void shareLink(Activity activity, Share platform, String title, String desc, Uri link, String appName, ThirdShareCallback callback) {
        // A null link, or one whose string form is empty, is rejected with NO_SHARE_LINK.
        if (link == null || TextUtils.isEmpty(link.toString())) {
            callback.onError(ShareError.NO_SHARE_LINK, platform.name(), "no link");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, appName);
        // The text is the link alone when desc is empty; otherwise it is desc, a newline, then the
        // link. For example, desc "Join me" becomes "Join me" followed by a newline and the link.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(desc) ? link.toString() : desc + "\n" + link);
        ShareManager.share(activity, platform, intent, callback);
    }

    public static void sharePhoto(Activity activity, Share platform, Uri uri, ThirdShareCallback callback) {
        // A missing photo reports SHARE_FAILED, since ShareError has no code of its own for this
        // case.
        if (uri == null) {
            callback.onError(ShareError.SHARE_FAILED, platform.name(), "no photo");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the Uri, which it cannot open otherwise when the Uri is a
        // content Uri belonging to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShareManager.share(activity, platform, intent, callback);
    }

    /**
     * THIRD_GET_THIRD_FACEBOOK_FRIENDS (extra "facebookOpenId") gives 0 with a JSON array of
     * friends; an unknown request gives -1.
     */
    public static void requestExtra(Activity activity, Intent intent, ExtraCallback callback) {
        // Only this action string is recognised. The open id comes from the intent extra, and
        // getStringExtra gives null when the extra is absent.
        if ("THIRD_GET_THIRD_FACEBOOK_FRIENDS".equals(intent.getAction())) {
            callback.onResult(0, ThirdSdk.friends(Platform.FACEBOOK.name(), intent.getStringExtra("facebookOpenId")));
        } else {
            callback.onResult(-1, null);
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /**
     * Like the other lifecycle hooks, does nothing, so a result delivered here is dropped.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
