package com.nd.union.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;

import com.nd.standin.StandInServer;
import com.nd.standin.UnionRoutes;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.sdkmanager.GameSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The union API with the channel implementation, its hosts in ChannelConfig.json pointing at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ImplTestBase {
    StandInServer server;
    UnionRoutes union;
    Activity activity;

    static class Result<T> extends UnionCallback<T> {
        int calls;
        int code;
        T data;
        String message;

        @Override
        public void callback(int code, T data) {
            calls++;
            this.code = code;
            this.data = data;
            this.message = getMessage();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        union = UnionRoutes.last;
        writeConfig(new JSONObject());
        // a fresh manager per test: it keeps the loaded implementation and "initialized"
        Field instance = GameSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's hosts and the app keys, with {@code extra}'s keys over them. */
    void writeConfig(JSONObject extra) throws Exception {
        JSONObject config = new JSONObject().put("debug", false).put("isGetUnionToken", true).put("deviceTokenAction", "")
                .put("union_api_host", server.url()).put("union_api_host_new", server.url())
                .put("ndAppId", "100001").put("ndAppKey", "key").put("nd_sdk_api_host", server.url() + "/sdk")
                .put("ndAnalyApiDomain", server.url() + "/analy");
        for (String key : extra.keySet()) {
            config.put(key, extra.get(key));
        }
        File file = new File(activity == null ? org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir("")
                : activity.getExternalFilesDir(""), "ChannelConfig.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper and the SDK's init thread until {@code done} or 10 s passed. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof HandlerThread && ((HandlerThread) t).getLooper() != null
                        && t.getName().startsWith("init[SDK]")) {
                    shadowOf(((HandlerThread) t).getLooper()).idle();
                }
            }
            Thread.sleep(5);
        }
    }

    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        await(() -> result.calls > 0);
        return result;
    }

    Result<Void> init() throws InterruptedException {
        Result<Void> init = new Result<>();
        UnionGameSDK.init(activity, init);
        return await(init);
    }
}
