/*
 * Sends the analytics messages through the ComponentManager singleton and checks what reaches the
 * HTTP server that AnalyticsTestBase starts. The first test writes a ChannelConfig.json whose
 * policy and API domain init must pick up, waits for a session id, and then sends one message per
 * tracked action. It matches event codes and escaped extra fields in the recorded events. The
 * second test checks that checkEmulator answers from the Build properties, both before and after
 * the hardware value changes.
 */
package com.nd.union.component.ndanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.nd.analytics.AnalyticsTestBase;
import com.nd.analytics.constant.ConstantParam;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The analytics messages through ComponentManager to NdAnalytics and the stand-in analytics server. */
@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsComponentTest extends AnalyticsTestBase {

    /**
     * Builds the Bundle from alternating key and value strings. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. Messages are sent without a callback.
     */
    private void send(String action, String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        ComponentManager.getInstance().sendComponentMessage(app, action, b);
    }

    private JsonObject event(String code) {
        // Returns the first recorded event with this eventCode. When none matches, it fails and
        // lists the codes that were seen.
        for (JsonObject e : routes.events) {
            if (e.has("eventCode") && e.get("eventCode").getAsString().equals(code)) {
                return e;
            }
        }
        throw new AssertionError(code + " not in " + routes.codes());
    }

    @Test
    public void messagesReachNdAnalyticsWithChannelConfigSettings() throws Exception {
        File local = new File(app.getExternalFilesDir(""), "ChannelConfig.json");
        // Sets the Immediately policy and a domain on the test server. Init must read these from
        // the external files dir, because the init Bundle carries neither.
        String cfg = "{\"ndAnalyPolicy\":\"Immediately\",\"ndAnalyApiDomain\":\"" + server.url() + "/analy\"}";
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(cfg.getBytes(StandardCharsets.UTF_8));
        }
        Bundle init = new Bundle();
        init.putBoolean("overseas", true);
        init.putString("sdkVersion", "5.1");
        init.putString("ndAnaAppId", "ana-7");
        init.putString("ndAnaAppKey", "ana-key");
        init.putString("ndAnaChannel", "gp");
        ComponentManager.getInstance().sendComponentMessage(app, "initNdAnalytics", init);
        // Init counts as done once a session id is set. awaitIdle then lets the first upload reach
        // the server, and that first request must carry the app id from the Bundle.
        await(() -> ConstantParam.sessionId != null);
        awaitIdle();
        assertTrue(server.received.get(0).contains("\"appId\":\"ana-7\""));

        send("onLogin", "userId", "u1", "source", "guest", "category", "acc");
        send("onRegister", "userId", "u1", "source", "guest", "category", "acc");
        send("onPageViewStart", "page", "shop", "category", "ui");
        send("onPageViewEnd", "page", "shop", "category", "ui", "extra", "{\"tab\":2}", "userId", "u1");
        send("onEvent", "eventCode", "tap", "eventName", "点击", "category", "ui", "extra", "plain", "userName", "Ann");
        send("onStandarEvent", "eventCode", "lv_up", "eventName", "升级", "extraSid", "s1", "category", "game");
        send("onLogEvent", "eventCode", "trace", "eventName", "日志", "category", "game");
        send("onPurchase", "orderId", "o9", "amount", "4.99", "userId", "u1", "purchaseType", "gp", "category", "pay");
        send("onException", "error", "boom", "category", "sdk");
        send("startHeart");
        send("stopHeart");
        // Eleven sends are made, and the test waits until at least ten events are recorded. The
        // check is on the set of codes, so one send, such as onRegister, may add two codes.
        await(() -> routes.events.size() >= 10);
        assertTrue(routes.codes().toString(), routes.codes().containsAll(Arrays.asList("sdk_login", "sdk_register",
                "channel_register", "shop", "tap", "lv_up", "trace", "sdk_purchase", "error", "heartbeat")));
        // Extras arrive as a JSON string inside each event, hence the escaped quotes. The plain
        // extra, userName, the tab and userId are all found inside those strings.
        assertTrue(event("sdk_login").toString().contains("{\\\"source\\\":\\\"guest\\\"}"));
        assertTrue(event("channel_register").toString().contains("\\\"userId\\\":\\\"u1\\\""));
        String tap = event("tap").toString();
        assertTrue(tap, tap.contains("\\\"extra\\\":\\\"plain\\\"") && tap.contains("\\\"userName\\\":\\\"Ann\\\""));
        String shop = event("shop").toString();
        assertTrue(shop, shop.contains("\\\"tab\\\":2") && shop.contains("\\\"userId\\\":\\\"u1\\\""));
        assertTrue(event("sdk_purchase").toString().contains("\\\"orderNo\\\":\\\"o9\\\""));
        assertEquals(10, settledCount());
        awaitIdle();
        local.delete();
    }

    @Test
    public void checkEmulatorAnswersFromTheBuildProperties() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        UnionCallback<Boolean> cb = new UnionCallback<Boolean>() {
            @Override
            public void callback(int code, Boolean data) {
                assertEquals(0, code);
                answers.add(data);
            }
        };
        ComponentManager.getInstance().sendComponentMessage(app, "checkEmulator", null, cb);
        await(() -> answers.size() == 1);
        // The first answer comes from the default Build values and must be false. After the
        // hardware property changes, the same call must answer true, so the values are read on
        // each call.
        ShadowBuild.setHardware("ranchu");
        ComponentManager.getInstance().sendComponentMessage(app, "checkEmulator", null, cb);
        await(() -> answers.size() == 2);
        assertEquals("[false, true]", answers.toString());
    }
}
