/*
 * Sends a prepared intent to ThirdSdk.share for a Share target and turns the int result into one
 * ThirdShareCallback call. SHARE_DONE becomes onSuccess. SHARE_NOT_INSTALLED becomes onError with
 * the target's not-installed code and text. Any other result becomes onError with
 * PLATFORM_NO_SUPPORT. initialize hands the Context to ThirdSdk.init.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.share.entity.Share;
import com.nd.standin.third.ThirdSdk;

/**
 * Hands a share to the target platform and reports its outcome. A share started from an
 * activity that is already finishing is terminated. A share is a plain intent, so the lifecycle
 * hooks have nothing to do.
 */
public final class ShareManager {

    private ShareManager() {
    }

    public static void initialize(Context context) {
        ThirdSdk.init(context);
    }

    public static void share(final Activity activity, final Share target, Intent content, final ThirdShareCallback callback) {
        // A null activity also ends in onTerminate, and in both cases ThirdSdk is never called.
        if (activity == null || activity.isFinishing()) {
            callback.onTerminate();
            return;
        }
        // target.name() is the constant name, such as WE_CHAT.
        ThirdSdk.share(activity, target.name(), content, new ThirdSdk.ShareListener() {
            @Override
            public void onComplete(int result) {
                if (result == ThirdSdk.SHARE_DONE) {
                    callback.onSuccess();
                } else if (result == ThirdSdk.SHARE_NOT_INSTALLED) {
                    // For example, WHATSAPP not installed gives code 15 and the matching WhatsApp
                    // text.
                    int code = notInstalledCode(target);
                    callback.onError(code, target.name(), ShareError.getErrorDesc(activity, code));
                } else {
                    callback.onError(ShareError.PLATFORM_NO_SUPPORT, target.name(),
                            ShareError.getErrorDesc(activity, ShareError.PLATFORM_NO_SUPPORT));
                }
            }
        });
    }

    /**
     * Targets without a case, such as VK, fall to SHARE_FAILED (1), so their error text is the
     * generic failure text.
     */
    static int notInstalledCode(Share target) {
        switch (target) {
            case FACEBOOK:
                return ShareError.NOT_INSTALLED_FACEBOOK;
            case LINE:
                return ShareError.NOT_INSTALLED_LINE;
            case WE_CHAT:
                return ShareError.NOT_INSTALLED_WECHAT;
            case INSTAGRAM:
                return ShareError.NOT_INSTALLED_INSTAGRAM;
            case WHATSAPP:
                return ShareError.NOT_INSTALLED_WHATSAPP;
            default:
                return ShareError.SHARE_FAILED;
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

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
