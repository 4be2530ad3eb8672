/*
 * Tests FcmComponent's token handling through a ComponentManager holding FcmComponent followed by
 * TokenReceiver. TokenReceiver copies each token handed on in receiveTokenFromFcm into handedOn.
 * token() asks for the current token with getFcmToken and returns the answer as "code:data".
 * installGoogleServices makes the Play Store package and an advertising id service appear on the
 * Robolectric device, with the service answering after a chosen delay. tearDown calls
 * useComponents with no names so later tests run without these components.
 */
package com.nd.union.component.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.standin.StandInServer;
import com.nd.standin.UnionRoutes;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.impl.ImplTestBase;
import com.nd.union.util.advert.AdvertisingIdClient;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The FCM messages through a ComponentManager holding FcmComponent and a receiver of what it hands on. */
@RunWith(RobolectricTestRunner.class)
public class FcmComponentTest {
    /**
     * Static because TokenReceiver is created by class name inside the manager.
     */
    static final List<String> handedOn = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ComponentManager manager;

    public static class TokenReceiver implements IComponent {
        @Override
        public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
            if ("receiveTokenFromFcm".equals(action)) {
                handedOn.add(param.getString("token"));
            }
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        handedOn.clear();
        manager = ImplTestBase.useComponents(FcmComponent.class.getName(), TokenReceiver.class.getName());
    }

    @After
    public void tearDown() throws Exception {
        ImplTestBase.useComponents();
    }

    private String token() {
        final List<String> t = new ArrayList<>();
        manager.sendComponentMessage(app, "getFcmToken", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                t.add(code + ":" + data);
            }
        });
        // The answer is read right after the send, so getFcmToken must call back synchronously or
        // this get fails.
        return t.get(0);
    }

    /** Google services on the device: the Play Store and an advertising id service answering after {@code millis}. */
    private void installGoogleServices(final long millis) throws Exception {
        // Clears the cached id on the singleton by reflection so each test asks the bound service
        // again.
        Field cached = AdvertisingIdClient.class.getDeclaredField("adId");
        cached.setAccessible(true);
        cached.set(AdvertisingIdClient.getInstance(), null);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // The bind intent is matched to a Binder, so binding to this action and package reaches
        // onTransact below.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Rejects calls not written for this interface descriptor, then replies
                        // with no exception and one string id.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        try {
                            // The delay makes the service slow. An interrupt aborts the
                            // transaction by returning false.
                            Thread.sleep(millis);
                        } catch (InterruptedException e) {
                            return false;
                        }
                        reply.writeNoException();
                        reply.writeString("ad-0001");
                        return true;
                    }
                });
    }

    @Test
    public void activityCreateFetchesTheTokenFromFirebaseConfiguredByGoogleServicesJson() throws Exception {
        installGoogleServices(0);
        FirebaseApp.clearInstancesForTest(); // a Firebase set up by an earlier test of this process
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Creating the activity through the manager is what starts the token fetch and the hand-on
        // to TokenReceiver.
        manager.onCreate(activity, null);
        ImplTestBase.await(() -> !handedOn.isEmpty());
        assertEquals(1, handedOn.size());
        FirebaseApp firebase = FirebaseApp.getInstance();
        // The project settings come from the google-services.json configuration of the build.
        assertEquals("cq2-client-standin", firebase.getOptions().getProjectId());
        assertEquals("1:104729103857:android:0d44d1b0841c0cdd", firebase.getOptions().getApplicationId());
        String fetched = FirebaseInstanceId.getInstance().getToken();
        assertEquals(fetched, handedOn.get(0));
        // The fetched token is also what getFcmToken answers, with code 0.
        assertEquals("0:" + fetched, token());
    }

    @Test
    public void aSlowAdvertisingIdServiceAnswersOnceWithTheTimeOut() throws Exception {
        installGoogleServices(5000);
        final List<String> ids = new ArrayList<>();
        // The callback must be called exactly once even though the service answers late. The
        // expected single entry is an empty id from the timeout.
        AdvertisingIdClient.getInstance().requestAdId(app, ids::add, "test");
        ImplTestBase.await(() -> !ids.isEmpty());
        Thread.sleep(2500); // past the service's late answer
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(""), ids);
    }

    @Test
    public void setTokenIsHeldHandedOnAndUploadedOnceTheChannelGaveItsIds() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ImplTestBase.writeConfig(server.url(), new JSONObject().put("isGetUnionToken", false));
            ImplTestBase.newManager();
            // Before any token is set, getFcmToken still answers with code 0 and a null token.
            assertEquals("0:null", token());
            Bundle b = new Bundle();
            b.putString("token", "tok-1");
            // setFcmToken stores the token for getFcmToken and hands it on to the other components
            // right away.
            manager.sendComponentMessage(app, "setFcmToken", b);
            assertEquals("0:tok-1", token());
            assertEquals("[tok-1]", handedOn.toString());

            final int[] init = {-99};
            UnionGameSDK.init(Robolectric.setupActivity(Activity.class), new UnionCallback<Void>() {
                @Override
                public void callback(int code, Void data) {
                    init[0] = code;
                }
            });
            // The upload happens only after init completes, and the server records each pushed
            // token keyed by its value.
            ImplTestBase.await(() -> UnionRoutes.last.pushTokens.containsKey("tok-1"));
            JSONObject uploaded = UnionRoutes.last.pushTokens.get("tok-1");
            assertEquals(0, init[0]);
            // The uploaded entry carries the appId from the channel's configuration.
            assertEquals("100001", uploaded.getString("appId"));
        } finally {
            server.stop();
        }
    }
}
