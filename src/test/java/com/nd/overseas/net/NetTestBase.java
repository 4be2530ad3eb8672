package com.nd.overseas.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.nd.overseas.core.NdInternalSdk;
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

/** Starts a stand-in server per test and points the SDK at it, logged out and without a session. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class NetTestBase {
    StandInServer server;
    Application app;
    Activity activity;
    NdAppInfo appInfo;
    /** What init's config load reported. */
    Result<Void> initResult;

    static class Result<T> extends NdCallbackListener<T> {
        int calls;
        int code;
        T data;

        @Override
        public void callback(int code, T data) {
            this.calls++;
            this.code = code;
            this.data = data;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Res.initialize(app);
        appInfo = new NdAppInfo();
        appInfo.setAppId(1);
        appInfo.setAppKey("key");
        appInfo.setApiHost(server.url() + AccountRoutes.PATH);
        NdInternalSdk.getInstance().setSessionId(null);
        NdInternalSdk.getInstance().setExtraToken("device-1");
        initResult = new Result<Void>();
        NdInternalSdk.getInstance().init(app, appInfo, initResult);
        await(initResult);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and the SDK's init thread) until the callback was called or 10 s passed. */
    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        return result;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && ((HandlerThread) t).getLooper() != null
                    && t.getName().startsWith("init[SDK]")) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    /** Registers a new account, which logs it in. */
    void register(String name, String password) throws InterruptedException {
        Result<Void> r = new Result<Void>();
        RequestFacade.register(activity, name, password, r);
        await(r);
        if (r.code != 0) {
            throw new AssertionError("register " + r.code + " " + r.getResult());
        }
    }
}
