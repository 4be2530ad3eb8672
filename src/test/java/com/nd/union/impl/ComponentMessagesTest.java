/*
 * Replaces the build's components with Recorder, which logs each message it receives, to check
 * what the union SDK sends to components during init and later calls. Each test's heard list is
 * cleared beforehand, and the build's ComponentManager is put back afterwards, since both are
 * static. Recorder returns false for every action and answers only getFcmToken. That lets the
 * configured device-token action, and the game's own request, get a token back.
 */
package com.nd.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.request.UnionRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Messages the channel hands to the components: its own at init, the game's, and the tracked events. */
public class ComponentMessagesTest extends ImplTestBase {
    /**
     * Static because ComponentManager builds Recorder from its class name, so the test cannot hand
     * it an instance.
     */
    static final List<String> heard = new ArrayList<>();

    /** A component that notes each message (with its event code) and answers a push-token request. */
    public static class Recorder implements IComponent {
        @Override
        @SuppressWarnings("unchecked")
        public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
            // Each entry is the action, plus a space and the eventCode when the Bundle holds one,
            // for example onStandarEvent sdk_create_role.
            heard.add(action + (param != null && param.containsKey("eventCode") ? " " + param.getString("eventCode") : ""));
            if ("getFcmToken".equals(action)) {
                callback.callback(0, (T) "fcm-token-1");
            }
            return false;
        }
    }

    @Before
    public void recordComponents() throws Exception {
        heard.clear();
        useComponents(Recorder.class.getName());
    }

    @After
    public void restoreComponents() throws Exception {
        useComponents();
    }

    @Test
    public void initSetsUpAnalyticsAndPushThenTheConfiguredDeviceToken() throws Exception {
        writeConfig(new JSONObject().put("deviceTokenAction", "getFcmToken"));
        assertEquals(0, init().code);
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("initNdAnalytics", "setFcmParam", "getFcmToken")));
        assertTrue(union.deviceSessions.contains(UnionRequest.getUniSessionId()));
    }

    @Test
    public void gameMessagesAndTrackedEventsReachTheComponents() throws Exception {
        init();
        heard.clear();
        Result<String> token = new Result<>();
        UnionGameSDK.sendMessage(activity, "getFcmToken", null, token);
        assertEquals("fcm-token-1", await(token).data);

        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        UnionGameSDK.trackEvent(activity, "enter_game", role);
        UnionGameSDK.trackEventWithNd(activity, "create_role", role);
        // The tracked events arrive asynchronously, so the test waits for the last one. After
        // that, enter_game must have led to both its standard event and startHeart.
        await(() -> heard.contains("onStandarEvent sdk_create_role"));
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("onStandarEvent sdk_enter_game", "startHeart")));
    }
}
