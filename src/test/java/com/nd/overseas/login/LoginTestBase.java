package com.nd.overseas.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.TextView;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;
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
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The SDK initialised against the stand-in account server, one activity, nobody logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class LoginTestBase {
    StandInServer server;
    Application app;
    Activity activity;
    NdAppInfo appInfo;

    static class Result<T> extends NdCallbackListener<T> {
        int calls;
        int code;
        T data;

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
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appInfo = new NdAppInfo();
        appInfo.setAppId(1);
        appInfo.setAppKey("key");
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        NdInternalSdk.getInstance().setSessionId(null);
        NdInternalSdk.getInstance().setExtraToken("device-1");
        Result<Void> init = new Result<Void>();
        NdInternalSdk.getInstance().init(app, appInfo, init);
        await(init);
    }

    @After
    public void stopServer() {
        DialogManager2.clearDialogs();
        server.stop();
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && ((HandlerThread) t).getLooper() != null
                    && t.getName().startsWith("init[SDK]")) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    /** Runs the loopers until the callback came or 10 s passed. */
    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return result;
    }

    /** Runs the loopers until a dialog other than a loading one is on top and not {@code old}. */
    static BaseDialog awaitDialog(BaseDialog old) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        BaseDialog top = null;
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(10));
            top = DialogManager2.getCurrentDialog();
            if (top != null && top != old && !(top instanceof LoadingDialog)) {
                return top;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no new dialog; top is " + top);
    }

    void register(String name, String password) throws InterruptedException {
        Result<Void> r = new Result<Void>();
        RequestFacade.register(activity, name, password, r);
        if (await(r).code != 0) {
            throw new AssertionError("register " + r.code + " " + r.getResult());
        }
    }

    /** How many requests of this action the server received. */
    int sent(int act) {
        int n = 0;
        for (String r : new java.util.ArrayList<String>(server.received)) {
            n += r.contains("\"Act\":" + act + ",") ? 1 : 0;
        }
        return n;
    }

    static void click(BaseDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The text of the SDK's last toast (its own layout). */
    static String lastToast() {
        idle(Duration.ofMillis(10));
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
