package com.nd.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.db.EventStore;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.analytics.sdk.session.SessionManager;
import com.nd.standin.AnalyticsRoutes;
import com.nd.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The SDK keeps process-wide state; each test starts from a fresh process's state and its own server. */
public abstract class AnalyticsTestBase {
    protected Application app;
    protected StandInServer server;
    protected AnalyticsRoutes routes;
    private Thread.UncaughtExceptionHandler originalHandler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Read right after start, so these are the routes of this test's server.
        routes = AnalyticsRoutes.last;
        // Saved because init or a test may install another default handler, and tearDown restores
        // this one.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        setStatic(SessionManager.class, "instance", null);
        setStatic(NdAnalytics.class, "callbacksRegistered", false);
        // The replaced store is closed so the previous test's instance does not stay open.
        EventStore store = (EventStore) setStatic(EventStore.class, "instance", null);
        if (store != null) {
            store.close();
        }
        ConstantParam.sessionId = null;
        // The enum constants hold mutable settings that outlive a test, so all of them go back to
        // a 60 s interval, batches of 20, a trigger of 20 and no wait between batches.
        for (PostPolicy p : PostPolicy.values()) {
            p.setTimeInterval(60);
            p.setUploadEventSize(20);
            p.setMaxOfTriggerUpload(20);
            p.setWaitTimeInBatch(0);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    /** Returns the value it replaced. */
    private static Object setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, and throws if the name
        // is absent.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    protected AnalyConfig config(PostPolicy policy) {
        AnalyConfig config = new AnalyConfig("app1", "key1", "ch1", "android");
        // Events are posted under the server's /analy path, for example POST /analy/events.
        config.setApiDomain(server.url() + "/analy");
        config.setPolicy(policy);
        return config;
    }

    /** init, then wait until the session is given and the first upload of stored events is over. */
    protected void initAndAwaitSession(AnalyConfig config) throws Exception {
        NdAnalytics.init(app, config);
        await(() -> ConstantParam.sessionId != null);
        awaitIdle();
    }

    /** Waits (running the main looper's due work) until no upload of stored events is running. */
    protected void awaitIdle() throws Exception {
        Field uploading = SessionManager.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        // Each of the three passes waits until the private uploading flag reads false and then
        // sleeps 30 ms. An upload that starts in a gap is therefore waited out by the next pass.
        // The count never resets.
        for (int stable = 0; stable < 3; ) {
            await(() -> !(Boolean) uploading.get(SessionManager.getInstance()));
            stable++;
            Thread.sleep(30);
        }
    }

    protected void await(Callable<Boolean> condition) throws Exception {
        // Gives a 10 s real-time deadline. The condition is checked before each pump, so an
        // already-true condition returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper work the SDK has posted and that is already due, without moving the
            // fake clock on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected void idleFor(int seconds) {
        // Advances the fake clock, running every task that falls due within the span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Gives the SDK's sub-threads time to send anything they would, then counts what the server took. */
    protected int settledCount() throws Exception {
        // A real sleep for background threads, then one main-looper pass, so a zero count means
        // nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return routes.events.size();
    }
}
