package com.Tq.CQ2ClientAndroid;

import static com.c3.browser.C3JniWebView.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.Tq.C3Engine.RelayNative;
import com.c3.browser.C3JniWebView;
import com.google.gson.GsonBuilder;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: launches CQ2ClientActivity under Robolectric with the stand-in server, then takes the
 * named steps (-Dsteps=a,b,...) that make the engine's up-calls, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
    /**
     * Browser handle stored by the create step; move, hide, show, reload, capture and destroy act
     * on whatever create last stored, or on 0 before any create.
     */
    private int handle;
    /**
     * logs, engine, server and toast count how many items of their lists show has already printed,
     * so each show prints only newer ones; orders numbers the charge orders.
     */
    private int logs, engine, server, orders, toast;

    @Test
    public void start() throws Exception {
        Launch.prepare();
        System.out.println("stand-in server " + Launch.server.url());
        Launch.launch();
        show("launch");
        // Without the steps property the empty default splits into one empty name, which is
        // skipped, so only the launch screen is shown; "login, charge" gives "login" and "
        // charge", trimmed to "charge" before it runs.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                step(Launch.current, step.trim());
                show(step);
            }
        }
        // A relative path is resolved against the working directory, and the absolute path is
        // printed so the file can be found.
        File png = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        Launch.screenshot(Launch.current, png);
        System.out.println("screenshot " + png);
        Launch.server.stop();
    }

    private void step(final CQ2ClientActivity a, String step) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String page = Launch.server.url() + "/web/notice.html";
        // arg is the text after the first colon, or the whole step when there is none, since
        // indexOf gives -1 and -1 + 1 is 0.
        String arg = step.substring(step.indexOf(':') + 1);
        // The switch key keeps plain names as they are and cuts "type:Account=abc" to "type:", so
        // only the cases ending in a colon use arg.
        switch (step.replaceFirst(":.*", ":")) {
            case "showLoadView": a.showLoadView(); break;
            case "hideLoadView": a.hideLoadView(); break;
            case "doCloseLogoView": a.doCloseLogoView(); break;
            case "setDeviceResolution": a.setDeviceResolution(1280, 720); break;
            case "setRenderResolution": C3Browser_SetRenderResolution(1920, 1080); break;
            // Launch.engine runs the call on a separate thread while pumping the main looper, as
            // the engine's up-calls arrive, and the returned handle is kept for the later browser
            // steps.
            case "create": Launch.engine(() -> handle = C3Browser_Browser_Create(page, 480, 270, 960, 540, 7, 14, 1)); break;
            case "move": Launch.engine(() -> C3Browser_Browser_Move(handle, 0, 0, 1920, 1080)); break;
            case "hide": Launch.engine(() -> C3Browser_Browser_Show(handle, false)); break;
            case "show": Launch.engine(() -> C3Browser_Browser_Show(handle, true)); break;
            case "reload": Launch.engine(() -> C3Browser_Browser_ReLoad(handle, page + "?page=2")); break;
            case "capture": Launch.engine(() -> { C3Browser_CapScreen(handle); C3Browser_CapScreen_Release(handle); }); break;
            case "destroy": Launch.engine(() -> C3Browser_Browser_Destroy(handle)); break;
            case "notify": js(a).Notify(3, 4); break;
            case "hasApp": System.out.println("hasApp " + js(a).hasApp("intent:#Intent;package=com.whatsapp;action=android.intent.action.SEND;type=text/plain;end")); break;
            case "builtinShare": js(a).builtinShare("Share", "Come and play"); break;
            case "directShare": js(a).directShare("com.whatsapp", "Come and play"); break;
            case "fileChooser":
                WebView wv = webView(a);
                shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, new ValueCallback<Uri[]>() {
                    public void onReceiveValue(Uri[] v) { System.out.println("file chooser gave " + Arrays.toString(v)); }
                }, null);
                // This step needs the chooser callback to have started an activity for result;
                // that intent gets back RESULT_OK with a content uri, which reaches the
                // ValueCallback above.
                Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
                shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
                break;
            case "shareImage":
                File img = new File(a.getExternalFilesDir("share"), "shot.png");
                Launch.screenshot(a, img);
                // The image share passes the saved file's path with empty link texts; shareLink
                // below does the reverse, with an empty path and the page.
                a.ShareImage(img.getPath(), "", "", "", 1, 1);
                break;
            case "shareLink": a.ShareImage("", page, "CQ2", "Join me", 0, 0); break;
            case "openUrl": a.openUrl(page); break;
            case "back": a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); break;
            // ok and cancel need the latest dialog to be an AlertDialog that has that button.
            case "ok": ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
            case "cancel": ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
            case "restart": a.restartApp(); break;
            case "install":
                File apk = new File(a.getExternalFilesDir(null), "update/CQ2-update.apk");
                apk.getParentFile().mkdirs();
                // Only two bytes are written, so the file exists for installApk, which is given
                // the path relative to the external files folder.
                Files.write(apk.toPath(), new byte[]{'P', 'K'});
                a.installApk("update/CQ2-update.apk");
                break;
            case "battery": System.out.println("battery " + a.GetCurrentBattery() + "%"); break;
            case "ram": System.out.println("RAM " + a.GetCurrentDeviceRAM() + " GiB"); break;
            // With no active network info, the device reports no active network to the app in
            // later steps.
            case "offline": shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); break;
            // The new activity becomes Launch.current, which show and later steps use; the a of
            // this call still refers to the closed one.
            case "relaunch": Launch.launch(); break;
            case "login": UnionGameSDK.login(a, print(step)); break;
            case "switchAccount": UnionGameSDK.switchAccount(a, print(step)); break;
            case "logout": UnionGameSDK.logout(a); break;
            case "userInfo": System.out.println("userInfo " + text(UnionGameSDK.getUserInfo())); break;
            case "charge":
                UnionPayInfo pay = new UnionPayInfo();
                pay.productId = "gems_60";
                pay.productName = "60 gems";
                pay.currency = "USD";
                pay.price = pay.amount = 99;
                pay.count = 1;
                // The prefix increment makes the first order "game-1", the second "game-2", and so
                // on.
                pay.orderId = "game-" + ++orders;
                pay.serverId = "s1";
                pay.roleId = "r1";
                UnionGameSDK.charge(a, pay, print(step));
                break;
            // "action:X" sends an Intent whose action is X.
            case "action:": UnionGameSDK.extraAction(a, new Intent(arg), print(step)); break;
            case "exit": UnionGameSDK.exitGame(a, print(step)); break;
            case "tap:":
                View v = Launch.dialogView(arg, false);
                if (v != null) Launch.tap(v);
                // choose is tried only when no dialog view matched, so "tapped" is printed if
                // either a view was clicked or a drop-down item was picked.
                System.out.println(v != null || Launch.choose(arg) ? "tapped " + arg : "no view " + arg);
                break;
            case "type:":
                // In "type:Hint=value" the hint is the text before the first '='; without any '=',
                // the hint and the typed text are both the whole arg.
                View field = Launch.dialogView(arg.replaceFirst("=.*", ""), true);
                if (field instanceof EditText) ((EditText) field).setText(arg.substring(arg.indexOf('=') + 1));
                else System.out.println("no field " + arg);
                break;
            case "wait:": // seconds of the app's time, as a user waits for a result
                // "wait:3" runs 30 rounds, each moving the main looper's clock 100 ms and sleeping
                // 20 ms so the app's own threads can run; a non-number throws
                // NumberFormatException.
                for (int i = 0; i < Integer.parseInt(arg) * 10; i++) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                break;
            default: System.out.println("unknown step " + step);
        }
        // Every step, unknown ones included, ends by letting threads and the looper go quiet
        // before the screen is printed.
        Launch.settle();
    }

    /** The game's callback for a step: prints the code, data and message when it arrives. */
    private static <T> UnionCallback<T> print(final String step) {
        // Each callback line is tagged with its step's name, so late or repeated callbacks can
        // still be told apart.
        return new UnionCallback<T>() {
            @Override
            public void callback(int code, T data) {
                System.out.println(step + " callback: code " + code + ", data " + text(data) + ", message " + getMessage());
            }
        };
    }

    private static String text(Object data) {
        // User info is printed as JSON with HTML escaping off, so characters such as < and =
        // appear as they are; anything else goes through String.valueOf, which gives "null" for
        // null.
        return data instanceof UnionUserInfo ? new GsonBuilder().disableHtmlEscaping().create().toJson(data) : String.valueOf(data);
    }

    private static WebView webView(CQ2ClientActivity a) {
        return Launch.find(a.findViewById(android.R.id.content), WebView.class);
    }

    private C3JniWebView.NotifyClient js(CQ2ClientActivity a) {
        // The object the activity registered as "objNotifyClient" on the first WebView under the
        // content view, called here as the page's JavaScript would.
        return (C3JniWebView.NotifyClient) shadowOf(webView(a)).getJavascriptInterface("objNotifyClient");
    }

    private void show(String step) {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== " + step + (Launch.current.isFinishing() ? " (activity finishing)" : ""));
        System.out.print(Launch.screen(Launch.current));
        // Taking each started intent off the queue makes every one print exactly once.
        for (Intent it; (it = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + it + (it.getExtras() == null ? "" : " " + it.getExtras()));
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("CQ2Client");
        for (; logs < log.size(); logs++) System.out.println("log: " + log.get(logs).msg);
        for (; engine < RelayNative.received.size(); engine++) System.out.println("engine got: " + RelayNative.received.get(engine));
        for (; server < Launch.server.received.size(); server++) System.out.println("server got: " + Launch.server.received.get(server));
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toast < toasts.size(); toast++) {
            View v = toasts.get(toast).getView();
            android.widget.TextView t = v == null ? null : Launch.find(v, android.widget.TextView.class);
            // A toast with its own view shows that view's first TextView; one without a view falls
            // back to the text of the most recent toast.
            System.out.println("toast: " + (t != null ? t.getText() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
    }
}
