/*
 * STAND-IN for the maker's share SDK (com.nd.tool.share, not served). It hands the image or the link to the
 * chosen app with ACTION_SEND and reports through the callback: onError(ERROR_NO_APP) when the app cannot take
 * it, and, when the app returns, onSuccess, or onCancel on RESULT_CANCELED.
 */
package com.nd.tool.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.nd.tool.share.model.Share;

public class NdShare {
    public static final int REQUEST_CODE_SHARE = 0x5eab;
    public static final int ERROR_NO_APP = 1;
    private static ShareCallback sPending;

    public static void init(Activity activity) {
        sPending = null;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void shareImage(Activity activity, Share target, Uri image, ShareCallback callback) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        it.putExtra(Intent.EXTRA_STREAM, image);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(activity, target, it, callback);
    }

    public static void shareURL(Activity activity, Share target, String title, String summary, Uri image, String url,
                                ShareCallback callback) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_SUBJECT, title);
        it.putExtra(Intent.EXTRA_TEXT, summary == null || summary.isEmpty() ? url : summary + "\n" + url);
        it.putExtra(Intent.EXTRA_STREAM, image);
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(activity, target, it, callback);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || sPending == null) {
            return;
        }
        ShareCallback callback = sPending;
        sPending = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onSuccess();
        }
    }

    private static void send(Activity activity, Share target, Intent it, ShareCallback callback) {
        it.setPackage(target.packageName);
        if (it.resolveActivity(activity.getPackageManager()) == null) {
            callback.onError(ERROR_NO_APP);
            return;
        }
        try {
            sPending = callback;
            activity.startActivityForResult(it, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            sPending = null;
            callback.onError(ERROR_NO_APP);
        }
    }
}
