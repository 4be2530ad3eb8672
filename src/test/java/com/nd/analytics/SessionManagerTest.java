/*
 * Tests of the SDK's failure rules: retries after failed uploads, chaining to the previous crash
 * handler, and dropping events. Retry delays are read from the main looper's next scheduled task
 * rather than waited out in real time. State is reset and the server is started by
 * AnalyticsTestBase.
 */
package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.nd.analytics.model.db.EventStore;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.analytics.sdk.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the jobs rest on: failed uploads, crashes, dropped events. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest extends AnalyticsTestBase {

    private long nextTaskInSeconds() {
        // Converts the gap between the next scheduled task and now to whole seconds by integer
        // division, for example 60,000 ms gives 60.
        return (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()) / 1000;
    }

    @Test
    public void failedUploadsKeepEventsAndRetryWithGrowingWaits() throws Exception {
        initAndAwaitSession(config(PostPolicy.RESUME));
        // Stopping the server makes every later upload fail.
        server.stop();
        NdAnalytics.customiseEvent(app, "single", "e", "{}", "cat", true);
        await(() -> EventStore.query(app, null, 10).size() == 1);
        NdAnalytics.customiseEvent(app, "stored", "e", "{}", "cat");

        // After the failed upload the retry sits 60 s ahead. After that retry fails too, the next
        // one sits 120 s ahead, and both events stay stored throughout.
        SessionManager.getInstance().quickUpload(app, null);
        await(() -> nextTaskInSeconds() == 60);
        assertEquals(2, EventStore.query(app, null, 10).size());
        idleFor(60);
        await(() -> nextTaskInSeconds() == 120);
        assertEquals(2, EventStore.query(app, null, 10).size());
    }

    @Test
    public void uncaughtExceptionIsRecordedAndHandedToThePreviousHandler() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Installed before init, so the SDK's handler, set on top of it, must hand the crash on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        initAndAwaitSession(config(PostPolicy.DEFAULT));
        IllegalStateException crash = new IllegalStateException("boom");
        // Calls the current default handler directly instead of throwing.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get());
        // The crash is recorded but not sent under DEFAULT until an upload is asked for.
        assertEquals(0, settledCount());

        SessionManager.getInstance().quickUpload(app, null);
        await(() -> routes.events.size() == 1);
        JsonObject error = routes.events.get(0);
        // A crash is recorded with errorType 1, whereas exceptionEvent in NdAnalyticsTest passes
        // 2.
        assertEquals(1, error.get("errorType").getAsInt());
        assertTrue(error.get("error").getAsString().contains("boom"));
    }

    @Test
    public void eventsAreDroppedWithoutAnApiDomainOrWhenTheServerForbidsTheirType() throws Exception {
        AnalyConfig noDomain = config(PostPolicy.IMMEDIATELY);
        noDomain.setApiDomain(null);
        NdAnalytics.init(app, noDomain);
        NdAnalytics.customiseEvent(app, "lost", "e", "{}", "cat", true);
        // With no API domain the event is not even stored.
        assertTrue(EventStore.query(app, null, 10).isEmpty());

        routes.forbidEventTypes.add("spam");
        initAndAwaitSession(config(PostPolicy.IMMEDIATELY));
        NdAnalytics.customiseEvent(app, "ad", "e", "{}", "spam", true);
        NdAnalytics.customiseEvent(app, "kept", "e", "{}", "cat", true);
        await(() -> routes.events.size() == 1);
        assertEquals(1, settledCount());
        assertEquals(Arrays.asList("kept"), routes.codes());
        // The forbidden event is not left in the store for a retry either.
        assertTrue(EventStore.query(app, null, 10).isEmpty());
    }
}
