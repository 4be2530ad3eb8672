/*
 * Maps each share error code to a string resource and resolves it with the given Context. Codes 1
 * to 4 are general failures, and codes 11 to 16 are per-platform not-installed cases. ShareManager
 * picks the not-installed code for each target, while ThirdManager reports its input checks with
 * codes from here directly.
 */
package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;

/**
 * Error codes of a share and their texts.
 */
public final class ShareError {

    /**
     * These ints reach ThirdShareCallback.onError as errorCode; getErrorDesc turns each into the
     * text passed alongside it.
     */
    public static final int SHARE_FAILED = 1;
    public static final int PLATFORM_NO_SUPPORT = 2;
    public static final int NO_SHARE_TEXT = 3;
    public static final int NO_SHARE_LINK = 4;
    public static final int NOT_INSTALLED_FACEBOOK = 11;
    public static final int NOT_INSTALLED_LINE = 12;
    public static final int NOT_INSTALLED_WECHAT = 13;
    public static final int NOT_INSTALLED_INSTAGRAM = 14;
    public static final int NOT_INSTALLED_WHATSAPP = 15;
    public static final int NOT_INSTALLED_GOOGLE = 16;

    private ShareError() {
    }

    public static String getErrorDesc(Context context, int errorCode) {
        int res;
        // Any code not listed, including SHARE_FAILED itself and unknown values such as 0 or 99,
        // falls to the default generic share-failed text.
        switch (errorCode) {
            case PLATFORM_NO_SUPPORT:
                res = Res.string.nd_error_platform_no_support;
                break;
            case NO_SHARE_TEXT:
                res = Res.string.nd_error_no_share_text;
                break;
            case NO_SHARE_LINK:
                res = Res.string.nd_error_no_share_link;
                break;
            case NOT_INSTALLED_FACEBOOK:
                res = Res.string.nd_error_not_installed_facebook;
                break;
            case NOT_INSTALLED_LINE:
                res = Res.string.nd_error_not_installed_line;
                break;
            case NOT_INSTALLED_WECHAT:
                res = Res.string.nd_error_not_installed_wx;
                break;
            case NOT_INSTALLED_INSTAGRAM:
                res = Res.string.nd_error_not_installed_instagram;
                break;
            case NOT_INSTALLED_WHATSAPP:
                res = Res.string.nd_error_not_installed_whatsapp;
                break;
            case NOT_INSTALLED_GOOGLE:
                res = Res.string.nd_error_not_installed_google;
                break;
            default:
                res = Res.string.nd_error_share_failed;
                break;
        }
        // Resolving the text needs a Context; ShareManager passes the sharing activity.
        return context.getString(res);
    }
}
