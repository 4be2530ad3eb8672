package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.db.EventStore;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The SDK's jobs, against the stand-in analytics server. */
@RunWith(RobolectricTestRunner.class)
public class NdAnalyticsTest extends AnalyticsTestBase {

    @Test
    public void initGivesSessionAndIntervalPolicyUploadsStoredEventsOnTimer() throws Exception {
        AnalyConfig config = config(PostPolicy.INTERVAL);
        config.setTimeInterval(30);
        initAndAwaitSession(config);
        assertEquals(Arrays.asList("s1"), routes.sessions);
        // The first request the server took is the session request, carrying the config's appId.
        assertTrue(server.received.get(0).contains("\"appId\":\"app1\""));

        NdAnalytics.customiseEvent(app, "tap", "点击", "{}", "ui");
        // Under INTERVAL a recorded event is only stored; it is not sent on its own.
        assertEquals(0, settledCount());
        idleFor(29);
        // 29 s of fake time is still short of the 30 s interval set on the config.
        assertEquals(0, settledCount());
        // The 30th second fires the interval upload.
        idleFor(1);
        await(() -> routes.codes().equals(Arrays.asList("tap")));
        // Stored events go up with request "events", while the events sent at once under
        // IMMEDIATELY use "event".
        assertEquals("events", routes.events.get(0).get("request").getAsString());
    }

    @Test
    public void everyEventKindIsSentAtOnceUnderImmediately() throws Exception {
        initAndAwaitSession(config(PostPolicy.IMMEDIATELY));
        NdAnalytics.loginEvent(app, "u1", "acc", "{}");
        NdAnalytics.registerEvent(app, "u1", 0, "acc", "{}");
        NdAnalytics.customiseEvent(app, "c1", "c", "{}", "cat");
        NdAnalytics.standardEvent(app, "st1", "s", "screen", "{}", "cat", false);
        NdAnalytics.logEvent(app, "lg1", "l", "screen", "{}", "cat", false);
        NdAnalytics.pageViewStart(app, "shop", "cat", "{}");
        NdAnalytics.pageViewEnd(app, "shop", "cat", "{}");
        NdAnalytics.purchaseEvent(app, "o1", "u1", "9.99", "gp", "pay", "{}");
        NdAnalytics.exceptionEvent(app, new Exception("bad"), 2, "cat", "{}");
        // Nine calls give eight events, because pageViewStart and pageViewEnd together yield one
        // "shop" event that carries a duration.
        await(() -> routes.events.size() == 8);
        assertTrue(routes.codes().containsAll(Arrays.asList(
                "sdk_login", "sdk_register", "c1", "st1", "lg1", "shop", "sdk_purchase", "error")));
        for (JsonObject e : routes.events) {
            assertEquals("event", e.get("request").getAsString());
            // The exception event has no eventCode, so it falls into the empty-code branch.
            String code = e.has("eventCode") ? e.get("eventCode").getAsString() : "";
            if (code.equals("sdk_purchase")) {
                assertTrue(e.get("optionalInfo").getAsString().contains("\"orderNo\":\"o1\""));
            } else if (code.equals("sdk_register")) {
                assertEquals("0", e.get("flag").getAsString());
            } else if (code.equals("shop")) {
                assertTrue(e.has("duration"));
            } else if (code.isEmpty()) {
                assertTrue(e.get("error").getAsString().contains("bad"));
                assertEquals(2, e.get("errorType").getAsInt());
            }
        }
    }

    @Test
    public void defaultPolicySendsStoredEventsInBatchesOnceTriggerIsReached() throws Exception {
        AnalyConfig config = config(PostPolicy.DEFAULT);
        config.setUploadEventSize(2);
        // With batches of 2 and a trigger of 3, e1 and e2 stay stored. e3 reaches the trigger, and
        // the three events go up as two posts of 2 and 1.
        config.setMaxOfTriggerUpload(3);
        initAndAwaitSession(config);
        NdAnalytics.customiseEvent(app, "e1", "e", "{}", "cat");
        NdAnalytics.customiseEvent(app, "e2", "e", "{}", "cat");
        assertEquals(0, settledCount());
        NdAnalytics.customiseEvent(app, "e3", "e", "{}", "cat");
        await(() -> routes.events.size() == 3);
        assertEquals(Arrays.asList("e1", "e2", "e3"), routes.codes());
        // Counts only the posts whose request line starts with the events path.
        assertEquals(2, server.received.stream().filter(r -> r.startsWith("POST /analy/events ")).count());
    }

    @Test
    public void foregroundStartsSessionAndResumePolicyUploadsOnResume() throws Exception {
        initAndAwaitSession(config(PostPolicy.RESUME));
        NdAnalytics.customiseEvent(app, "stored", "e", "{}", "cat");
        assertEquals(0, settledCount());

        // setup() runs create, start and resume. The first foreground brings first open, a new
        // session, open, and under RESUME the upload of the stored event.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        await(() -> routes.codes().containsAll(Arrays.asList("sdk_first_open", "sdk_start_session", "sdk_open", "stored")));
        awaitIdle(); // the resume's upload pass is over before the page event is stored
        first.pause().stop();
        await(() -> routes.codes().contains("sdk_end_session"));
        // the page event is stored at pause, to go up with the next resume
        await(() -> EventStore.query(app, null, 10).size() == 1);

        // Cleared so the next checks see only what the second foreground sends.
        routes.events.clear();
        Robolectric.buildActivity(Activity.class).setup();
        // the page event stored at pause goes up with the resume; first open is once per install
        await(() -> routes.codes().containsAll(Arrays.asList("sdk_start_session", "Activity")));
        assertFalse(routes.codes().contains("sdk_first_open"));
    }

    @Test
    public void heartbeatRepeatsUntilStoppedThenSendsALastOne() throws Exception {
        initAndAwaitSession(config(PostPolicy.RESUME));
        // One heartbeat goes out at once and another after 60 s of fake time. Stopping sends a
        // third, and 120 s more brings none.
        NdAnalytics.startHeart(app);
        await(() -> routes.events.size() == 1);
        idleFor(60);
        await(() -> routes.events.size() == 2);
        NdAnalytics.stopHeart(app);
        await(() -> routes.events.size() == 3);
        idleFor(120);
        assertEquals(3, settledCount());
        assertEquals(Arrays.asList("heartbeat", "heartbeat", "heartbeat"), routes.codes());
    }

    @Test
    public void eventsRecordedWithoutNetworkAreKeptAndSentOnceReachable() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline phase.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NdAnalytics.init(app, config(PostPolicy.RESUME));
        NdAnalytics.customiseEvent(app, "offline1", "e", "{}", "cat", true);
        NdAnalytics.loginEvent(app, "u1", "acc", "{}");
        // Offline, not even the session request goes out.
        assertEquals(0, settledCount());
        assertTrue(server.received.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // 60 s of fake time lets the SDK try again now that a network is back. It then gets its
        // session and sends both events in recorded order.
        idleFor(60);
        await(() -> routes.codes().equals(Arrays.asList("offline1", "sdk_login")));
        assertEquals("s1", ConstantParam.sessionId);
        assertEquals("events", routes.events.get(0).get("request").getAsString());
    }
}
