/*
 * STAND-IN for the engine's JNI bridge RelayNative (native in the engine). Plain Java here: the client version
 * is the package's versionName, the channel init result is recorded, and the sign check passes when the running
 * package carries a signing certificate. The stand-in native library (stubs/native/cq2clienten.c) reports the web
 * view layer's up-calls (JS Notify, captures) back here, and what the engine received is kept in `received`.
 */
package com.Tq.C3Engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RelayNative {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static String nativeGetClientVersion() {
        try {
            Context ctx = Cocos2dxHelper.context();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void nativeChannelCommonSdkOnInit(int result) {
        received.add("ChannelInit " + result);
    }

    public static int nativeChannelSign(Context ctx) {
        try {
            Signature[] signs = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signs != null && signs.length > 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Called by the stand-in native library for C3JniWebView.NotifyJSListener. */
    static void onNotifyJS(int handle, int v1, int v2) {
        received.add("NotifyJSListener " + handle + " " + v1 + " " + v2 + " on " + Thread.currentThread().getName());
    }

    /** Called by the stand-in native library for C3JniWebView.OnCapScreen. */
    static void onCapScreen(int handle, Bitmap bitmap) {
        received.add("OnCapScreen " + handle + " " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
    }
}
