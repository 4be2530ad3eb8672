package com.Tq.CQ2ClientAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.standin.StandInServer;
import com.nd.standin.third.GraphRoutes;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The host's side of a start: the stand-in server, the device's state, the launch, and what the screen shows. */
public class Launch {
    public static CQ2ClientActivity current;
    private static ActivityController<CQ2ClientActivity> controller;
    public static StandInServer server;

    /** The stand-in server, and the device as the launcher finds it on a phone. */
    public static void prepare() throws Exception {
        // outside services (the crash reporter's upload) get no way out of this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        if (server == null) {
            server = StandInServer.start();
        }
        network(server);
        com.Tq.C3Engine.RelayNative.received.clear();
        // the FileProvider keeps the roots of the first app it saw; each start here has its own folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // a device sets the installed library folder; the packaged stand-in library is the 64-bit one
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib/arm64").getPath();
        // and a device has an Android id, which the account SDK's device session needs
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0a3b9c7d2468");
        // and an installed package is signed, which the engine's sign check asks for
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        JSONObject config;
        try (InputStream in = app.getAssets().open("ChannelConfig.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            if (config.get(key) instanceof String) {
                config.put(key, config.getString(key).replaceFirst("^https?://[^/]+", server.url()));
            }
        }
        config.put("LogUrl", server.url() + "/log");
        Files.write(new File(app.getExternalFilesDir(""), "ChannelConfig.json").toPath(),
                config.toString().getBytes(StandardCharsets.UTF_8));
        // apps a phone has: a browser and the two share targets
        for (String pkg : new String[]{"com.android.browser", "com.whatsapp", "com.facebook.katana"}) {
            ComponentName c = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(pkg.endsWith("browser") ? Intent.ACTION_VIEW : Intent.ACTION_SEND);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            if (pkg.endsWith("browser")) {
                f.addDataScheme("http");
                f.addDataScheme("https");
            } else {
                f.addDataType("*/*");
            }
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /**
     * The device's network: the app's requests for Facebook's Graph API reach the stand-in server, which serves it under
     * GraphRoutes.PATH; every other host is reached as before. The handler is the JVM's, so it is set once and reads
     * the latest server from a system property.
     */
    public static void network(StandInServer s) throws Exception {
        System.setProperty("standin.url", s.url());
        if (System.getProperty("standin.network") == null) {
            System.setProperty("standin.network", "set");
            // holds the JDK's https handler; the crash reporter opens its connections through a proxy
            final URL outside = new URL("https://outside.invalid/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    if ("graph.facebook.com".equals(u.getHost())) {
                        return new URL(System.getProperty("standin.url") + GraphRoutes.PATH + u.getFile()).openConnection();
                    }
                    URL same = new URL(outside, u.toExternalForm());
                    return p == null ? same.openConnection() : same.openConnection(p);
                }
            });
        }
    }

    public static ActivityController<CQ2ClientActivity> launch() {
        close();
        controller = Robolectric.buildActivity(CQ2ClientActivity.class).setup();
        current = controller.get();
        settle();
        return controller;
    }

    /** Ends the last start: its loading timer stops (as the engine's hideLoadView does) and it is destroyed. */
    public static void close() {
        if (current != null) {
            current.hideLoadView();
            ShadowLooper.idleMainLooper();
            if (!current.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            current = null;
        }
    }

    /** Lets the app's threads (resource copy, engine) and the main looper run until they are quiet. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            layOutWebView();
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The host's WebView has no web engine to size it: its frame is set where its parameters put it. */
    private static void layOutWebView() {
        WebView wv = current == null ? null : find(current.findViewById(android.R.id.content), WebView.class);
        if (wv != null && wv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) wv.getLayoutParams();
            int[] frame = {lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height};
            String[] names = {"mLeft", "mTop", "mRight", "mBottom"};
            try {
                for (int i = 0; i < 4; i++) {
                    java.lang.reflect.Field f = View.class.getDeclaredField(names[i]);
                    f.setAccessible(true);
                    f.setInt(wv, frame[i]);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs r on the engine's thread, as the engine makes its up-calls, keeping the UI thread going. */
    public static void engine(Runnable r) throws InterruptedException {
        Thread t = new Thread(r, "C3Engine-upcall");
        t.start();
        while (t.isAlive()) {
            layOutWebView();
            ShadowLooper.runMainLooperOneTask();
            t.join(5);
        }
        settle();
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        tree(a.findViewById(android.R.id.content), "", sb);
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            sb.append("dialog: ").append(shadowOf(d).getTitle()).append(" | ").append(shadowOf(d).getMessage()).append('\n');
        }
        for (Dialog d : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && !(d instanceof AlertDialog)) {
                sb.append("dialog ").append(d.getClass().getSimpleName()).append(':');
                for (View v : visible(d.getWindow().getDecorView(), new ArrayList<>())) {
                    sb.append(label(v).isEmpty() ? "" : " | " + label(v));
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** What a dialog's view shows: its text (an EditText's after its hint, a check box's after its state) or description. */
    private static String label(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (v instanceof EditText) t = "[" + ((EditText) v).getHint() + "]=" + t;
        if (v instanceof android.widget.CompoundButton) t = (((android.widget.CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + t;
        return t == null ? "" : t.toString().trim();
    }

    /**
     * In the showing dialogs, the latest shown first: the EditText whose hint is s, or (to tap) the clickable view or
     * list item that holds the first visible view whose label, text or content description is s.
     */
    static View dialogView(String s, boolean hint) {
        for (View v : dialogViews()) {
            if (hint ? v instanceof EditText && s.equals(String.valueOf(((EditText) v).getHint())) : s.equals(label(v))
                    || s.equals(String.valueOf(v.getContentDescription())) || v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
                for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                    if (hint || c.isClickable() || c.getParent() instanceof android.widget.AdapterView) return c;
                }
            }
        }
        return null;
    }

    /** Picks the item whose text is s in a visible drop-down list of the showing dialogs; false when none has it. */
    static boolean choose(String s) {
        for (View v : dialogViews()) {
            for (int i = 0; v instanceof android.widget.Spinner && i < ((android.widget.Spinner) v).getCount(); i++) {
                if (s.equals(String.valueOf(((android.widget.Spinner) v).getItemAtPosition(i)))) {
                    ((android.widget.Spinner) v).setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible views of the showing dialogs, the latest shown dialog's first. */
    private static List<View> dialogViews() {
        List<View> views = new ArrayList<>();
        for (Dialog d : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) views.addAll(0, visible(d.getWindow().getDecorView(), new ArrayList<>()));
        }
        return views;
    }

    /** Clicks v as a finger would: a list's item through its list. */
    static void tap(View v) {
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    private static List<View> visible(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void tree(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName()).append(v.isShown() ? "" : " (hidden)")
                .append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ProgressBar) {
            sb.append(" progress ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        if (v instanceof WebView) {
            sb.append(' ').append(shadowOf((WebView) v).getLastLoadedUrl());
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
            }
        }
    }

    static void screenshot(Activity a, File file) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bmp));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            android.graphics.Canvas c = new android.graphics.Canvas(bmp);
            c.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
