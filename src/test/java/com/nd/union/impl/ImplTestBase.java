package com.nd.union.impl;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.standin.AccountRoutes;
import com.nd.standin.StandInServer;
import com.nd.standin.UnionRoutes;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.sdkmanager.GameSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The union API with the channel implementation, its hosts in ChannelConfig.json pointing at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ImplTestBase {
    StandInServer server;
    UnionRoutes union;
    Activity activity;
    boolean sdkReady;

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
        AccountRoutes.last.bindPolicy = "NONE"; // a bind prompt's test sets its own policy
        union = UnionRoutes.last;
        writeConfig(new JSONObject());
        newManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as on a device, which has an Android id; and as in a new process, with no session of an earlier server
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NdInternalSdk.getInstance().setSessionId(null);
        CallbackRegistry.addInitFinishListener(() -> sdkReady = true);
    }

    @After
    public void stopServer() {
        DialogManager.clearDialogs();
        server.stop();
    }

    void writeConfig(JSONObject extra) throws Exception {
        writeConfig(server.url(), extra);
    }

    /** The hosts of the stand-in server at {@code host} and the app keys, with {@code extra}'s keys over them. */
    public static void writeConfig(String host, JSONObject extra) throws Exception {
        JSONObject config = new JSONObject().put("debug", false).put("isGetUnionToken", true).put("deviceTokenAction", "")
                .put("union_api_host", host).put("union_api_host_new", host)
                .put("ndAppId", "100001").put("ndAppKey", "key").put("nd_sdk_api_host", host + "/sdk")
                .put("ndAnalyApiDomain", host + "/analy");
        for (String key : extra.keySet()) {
            if (extra.isNull(key)) {
                config.remove(key);
            } else {
                config.put(key, extra.get(key));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "ChannelConfig.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper and the SDK's init thread until {@code done} or 10 s passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            SdkTestBase.idle();
            Thread.sleep(5);
        }
    }

    static <T> Result<T> await(Result<T> result) throws InterruptedException {
        await(() -> result.calls > 0);
        return result;
    }

    /** Union init, then (when it succeeded) waits for the account SDK's config. */
    Result<Void> init() throws InterruptedException {
        Result<Void> init = new Result<>();
        UnionGameSDK.init(activity, init);
        await(() -> init.calls > 0 && (init.code != 0 || sdkReady));
        return init;
    }

    /** The text of the latest toast, the union's or the account SDK's layout. */
    static String lastToast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        TextView text = view.findViewById(com.nd.union.R.id.nd_union_text);
        return (text != null ? text : (TextView) view.findViewById(Res.id.nd_tv_toast_message)).getText().toString();
    }

    /** A fresh union manager, as a new start of the app has. */
    public static void newManager() throws Exception {
        Field instance = GameSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A ComponentManager of these components in place of the build's; with none, the build's comes back. */
    public static ComponentManager useComponents(String... classNames) throws Exception {
        Constructor<ComponentManager> c = ComponentManager.class.getDeclaredConstructor(String[].class);
        c.setAccessible(true);
        ComponentManager manager = classNames.length == 0 ? null : c.newInstance((Object) classNames);
        Field instance = ComponentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
        return manager;
    }

    /** Registers (so signs in) an account in the account SDK, then signs out keeping its login record; its uin. */
    String register(String name) throws InterruptedException {
        final int[] code = {1};
        RequestFacade.register(activity, name, "secret1", new NdCallbackListener<Void>() {
            @Override
            public void callback(int c, Void data) {
                code[0] = c;
            }
        });
        await(() -> code[0] == 0);
        String uin = NdInternalSdk.getInstance().getUserInfo().getUin();
        NdInternalSdk.getInstance().logout(activity, true);
        return uin;
    }

    /** Logs in through the union API from the account SDK's saved-login list. */
    Result<UnionUserInfo> login() throws InterruptedException {
        Result<UnionUserInfo> login = new Result<>();
        UnionGameSDK.login(activity, login);
        await(() -> DialogManager.getCurrentDialog() != null);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_btn_login).performClick();
        return await(login);
    }
}
