/*
 * Checks how RequestTask turns replies and faults into the callback's result. A server refusal
 * keeps the server's code and message. A replaced session ends the login through the
 * session-invalid listener. A key the server no longer accepts is swapped only by the
 * device-session request. HTTP errors and empty bodies map to negative codes, a login time-out
 * reports once, and cancelled requests never call back. Faults are set up by adding routes to the
 * server and pointing appInfo's API host at them.
 */
package com.nd.overseas.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.nd.overseas.SdkTestBase;
import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.util.PublicKeyUtil;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.standin.AccountRoutes;
import com.nd.standin.StandInServer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;

/** RequestTask's result rules: server codes, session expiry, key refresh, transport faults, time-out. */
public class RequestTaskTest extends SdkTestBase {

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
        register("bob", "secret1");
        Result<Void> r = new Result<Void>();
        RequestFacade.login(activity, r, "bob", "wrong", false, false);
        assertEquals(1001, await(r).code);
        // The refusal carries the server's own code 1001 and its text as the result message.
        assertEquals("wrong user name or password", r.getResult());
    }

    @Test
    public void replacedSessionExpiresAndEndsTheLogin() throws Exception {
        // A one-element array lets the anonymous listener set a flag the test can read.
        final boolean[] invalid = {false};
        CallbackRegistry.addSessionInvalidListener(new OnSessionInvalidListener() {
            @Override
            public void onSessionInvalid() {
                invalid[0] = true;
            }
        });
        register("carol", "secret1");
        String oldSession = NdInternalSdk.getInstance().getSessionId();
        Result<Void> refresh = new Result<Void>();
        RequestFacade.refreshSession(app, refresh);
        assertEquals(0, await(refresh).code);
        // refreshSession gives the user a new session id, so the old one is now replaced on the
        // server.
        assertFalse(oldSession.equals(NdInternalSdk.getInstance().getSessionId()));

        // Putting the old id back on the user makes checkSession send the replaced session, which
        // the server answers with code 2.
        NdInternalSdk.getInstance().getUserInfo().setSessionId(oldSession);
        Result<Void> check = new Result<Void>();
        RequestFacade.checkSession(app, check);
        assertEquals(2, await(check).code);
        // The invalid-session listener runs later on a looper, so the loopers are idled for up to
        // 10 seconds until it fires.
        long end = System.currentTimeMillis() + 10000;
        while (!invalid[0] && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(invalid[0]);
        // The same reply also logs the user out.
        assertFalse(NdInternalSdk.getInstance().isLoggedIn());
    }

    @Test
    public void staleKeyIsReplacedByTheServersOnADeviceSession() throws Exception {
        // A freshly generated 1024-bit RSA key is saved as the client's key; the server cannot
        // match it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String stale = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        PublicKeyUtil.savePublicKey(app, stale);
        // other requests report 1002 as it is
        Result<Void> check = new Result<Void>();
        RequestFacade.checkSession(app, check);
        // checkSession passes 1002 back unchanged instead of replacing the key.
        assertEquals(1002, await(check).code);

        Result<Void> session = new Result<Void>();
        RequestFacade.fetchDeviceSession(app, session);
        assertEquals(0, await(session).code);
        // fetchDeviceSession, by contrast, recovers and saves the server's key,
        // AccountRoutes.PUBLIC_KEY.
        assertEquals(AccountRoutes.PUBLIC_KEY,
                Base64.encodeToString(PublicKeyUtil.getPublicKey(app).getEncoded(), Base64.NO_WRAP));
    }

    @Test
    public void httpFailureAndEmptyBody() throws Exception {
        server.route("/broken", request -> new StandInServer.Reply(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8)));
        server.route("/empty", request -> new StandInServer.Reply(200, "text/plain", new byte[0]));
        // Every request now goes to the route that answers HTTP 500.
        appInfo.setApiHost(server.url() + "/broken");
        Result<Void> failed = new Result<Void>();
        RequestFacade.checkSession(app, failed);
        // A failed HTTP status becomes code -2 with the localized network-error text as the
        // message.
        assertEquals(-2, await(failed).code);
        assertEquals(app.getString(Res.string.nd_net_error), failed.getResult());
        // Idling again after await shows that no second callback is queued for the failure.
        idle();
        assertEquals(1, failed.calls);

        appInfo.setApiHost(server.url() + "/empty");
        Result<Void> empty = new Result<Void>();
        RequestFacade.checkSession(app, empty);
        // A 200 reply with an empty body is not success: it maps to -3.
        assertEquals(-3, await(empty).code);
    }

    @Test
    public void loginTimeOutReportsOnceAndDropsTheLateReply() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The handler blocks until release is counted down, so the reply can only come after the
        // time-out.
        server.route("/slow", request -> {
            release.await();
            return StandInServer.Reply.json("{\"Code\":0}");
        });
        appInfo.setApiHost(server.url() + "/slow");
        appInfo.setLoginTimeOut(1);
        Result<Void> r = new Result<Void>();
        RequestFacade.requestThirdPartyLogin(activity, r, Platform.GOOGLE.getCode(), "g-1", false);
        // The third-party login gives up first and reports -60005.
        assertEquals(-60005, await(r).code);
        // Releasing the handler lets the late reply arrive; the sleep and idle deliver whatever it
        // queued, and the call count must still be 1.
        release.countDown();
        Thread.sleep(300);
        idle();
        assertEquals(1, r.calls);
    }

    @Test
    public void cancelledRequestsReachNoCaller() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        server.route("/slow", request -> {
            release.await();
            return StandInServer.Reply.json("{\"Code\":0}");
        });
        appInfo.setApiHost(server.url() + "/slow");
        Result<Void> r = new Result<Void>();
        RequestFacade.checkSession(app, r);
        // The requests are cancelled with null while the server still holds the reply, so the
        // reply, once released, must produce no callback at all.
        RequestFacade.cancelRequests(app, null);
        release.countDown();
        Thread.sleep(300);
        idle();
        assertEquals(0, r.calls);
    }
}
