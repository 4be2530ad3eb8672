package com.nd.overseas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.TextView;

import com.Tq.CQ2ClientAndroid.Launch;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.standin.AccountRoutes;
import com.nd.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The SDK initialised against the stand-in account server, one activity, nobody logged in, no dialog open. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class SdkTestBase {
    protected StandInServer server;
    protected Application app;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected NdAppInfo appInfo;
    /** What init's config load reported. */
    protected Result<Void> initResult;

    /**
     * Records the last code and data and counts the callbacks. await polls the count, and tests
     * read calls to see whether a callback came at all.
     */
    public static class Result<T> extends NdCallbackListener<T> {
        public int calls;
        public int code;
        public T data;

        @Override
        public void callback(int code, T data) {
            calls++;
            this.code = code;
            this.data = data;
        }
    }

    @Before
    public void initSdk() throws Exception {
        server = StandInServer.start();
        Launch.network(server);
        AccountRoutes.last.bindPolicy = "NONE"; // a bind prompt's test sets its own policy
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        appInfo = new NdAppInfo();
        appInfo.setAppId(1);
        appInfo.setAppKey("key");
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        // The singleton outlives each test, so the session id is cleared to start with nobody
        // logged in.
        NdInternalSdk.getInstance().setSessionId(null);
        NdInternalSdk.getInstance().setExtraToken("device-1");
        initResult = new Result<Void>();
        NdInternalSdk.getInstance().init(app, appInfo, initResult);
        // Returns after 10 s even without a callback, and nothing here asserts on initResult.
        await(initResult);
    }

    @After
    public void stopServer() {
        DialogManager.clearDialogs();
        server.stop();
    }

    /** Runs the main looper for {@code d} and the SDK's init thread until it is idle. */
    protected static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        // Scans the live threads for a HandlerThread named "init[SDK]..." that has a looper, then
        // runs its queued work.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && ((HandlerThread) t).getLooper() != null
                    && t.getName().startsWith("init[SDK]")) {
                try {
                    shadowOf(((HandlerThread) t).getLooper()).idle();
                } catch (IllegalStateException e) {
                    // the SDK quit the thread meanwhile, its config request sent
                }
            }
        }
    }

    public static void idle() {
        // Moves the main looper on by 10 ms.
        idle(Duration.ofMillis(10));
    }

    /** The text of the SDK's last toast (its own layout). */
    public static String lastToast() {
        idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The SDK's toast uses its own layout, so the text comes from its message view. The result
        // is null when no toast was shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    /** Runs the loopers until the callback came or 10 s passed. */
    protected static <T> Result<T> await(Result<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // On timeout the result comes back unchanged with calls still 0. No exception is thrown.
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        return result;
    }

    /** Registers a new account, which logs it in. */
    protected void register(String name, String password) throws InterruptedException {
        Result<Void> r = new Result<Void>();
        RequestFacade.register(activity, name, password, r);
        if (await(r).code != 0) {
            // The message carries the code and the listener's result text.
            throw new AssertionError("register " + r.code + " " + r.getResult());
        }
    }

    protected static void click(BaseDialog dialog, int id) {
        // performClick runs the view's click listener as a tap would.
        dialog.findViewById(id).performClick();
    }

    protected static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
