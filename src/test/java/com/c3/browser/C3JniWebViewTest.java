/*
 * Robolectric tests for the native browser bridge in a landscape 1280x720 layout. Before each
 * test, the client activity is launched through Launch, the render resolution is set to 1920x1080,
 * and one WebView is created on the engine side, keeping its handle. The tests then drive that
 * view with the static C3Browser_ calls inside Launch.engine. They check the Android view's
 * layout, visibility and loaded URL, the messages recorded in RelayNative.received, and the
 * intents the activity starts. Launch.close after each test pairs with Launch.prepare in setUp.
 */
package com.c3.browser;

import static org.junit.Assert.*;
import static com.c3.browser.C3JniWebView.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.Tq.C3Engine.RelayNative;
import com.Tq.CQ2ClientAndroid.CQ2ClientActivity;
import com.Tq.CQ2ClientAndroid.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class C3JniWebViewTest {
    private CQ2ClientActivity a;
    /**
     * Assigned inside the Launch.engine lambda in setUp and passed back to every later C3Browser_
     * call.
     */
    private int handle;

    @After
    public void tearDown() {
        Launch.close();
    }

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        a = Launch.launch().get();
        a.setDeviceResolution(720, 1280);
        // The render resolution is set before the browser is created, so the create coordinates
        // are in 1920x1080 space and get scaled onto the 1280x720 layout by a factor of 2/3.
        C3Browser_SetRenderResolution(1920, 1080);
        Launch.engine(() -> handle = C3Browser_Browser_Create("http://127.0.0.1/notice", 480, 270, 960, 540, 7, 14, 1));
    }

    private WebView view() {
        // Returns the first WebView under the content view, or null once the browser is destroyed,
        // which the end of webViewsByHandle relies on.
        return Launch.find(a.findViewById(android.R.id.content), WebView.class);
    }

    @Test
    public void webViewsByHandle() throws Exception {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view().getLayoutParams();
        // Each created value is scaled by 1280/1920: 480→320, 270→180, 960→640, 540→360.
        assertArrayEquals(new int[]{320, 180, 640, 360}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        Launch.engine(() -> C3Browser_Browser_Move(handle, 0, 0, 1920, 1080));
        // A full 1920-wide move scales to the whole 1280-wide layout.
        assertEquals(1280, ((FrameLayout.LayoutParams) view().getLayoutParams()).width);
        Launch.engine(() -> C3Browser_Browser_Show(handle, false));
        // Hiding gives INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view().getVisibility());
        Launch.engine(() -> C3Browser_Browser_ReLoad(handle, "http://127.0.0.1/notice?p=2"));
        assertEquals("http://127.0.0.1/notice?p=2", shadowOf(view()).getLastLoadedUrl());
        // a capture reaches the engine; one of an unknown handle ends with none instead of hanging
        Launch.engine(() -> { C3Browser_CapScreen(handle); C3Browser_CapScreen(99); });
        // The reported size 1280x720 is the view's layout size after the full-screen move, not the
        // 1920x1080 render size. The recorded list is the failure message.
        assertTrue(RelayNative.received.toString(), RelayNative.received.contains("OnCapScreen " + handle + " 1280x720"));
        assertTrue(RelayNative.received.contains("OnCapScreen 99 null"));
        // one of a browser sized to nothing ends with none instead of failing on the UI thread
        Launch.engine(() -> { C3Browser_Browser_Move(handle, 0, 0, 0, 0); C3Browser_CapScreen(handle); });
        assertTrue(RelayNative.received.toString(), RelayNative.received.contains("OnCapScreen " + handle + " null"));
        Launch.engine(() -> C3Browser_Browser_Destroy(handle));
        assertNull(view());
    }

    @Test
    public void javascriptBridge() throws Exception {
        // The bridge object is registered on the WebView under the name "objNotifyClient".
        C3JniWebView.NotifyClient js = (C3JniWebView.NotifyClient) shadowOf(view()).getJavascriptInterface("objNotifyClient");
        js.Notify(3, 4);
        // Lets the notification reach the engine before the recorded messages are read. The
        // expected entry carries the handle, both arguments and "on C3Engine".
        Launch.settle();
        assertTrue(RelayNative.received.toString(), RelayNative.received.contains("NotifyJSListener " + handle + " 3 4 on C3Engine"));
        // True for a package the test environment knows of, false for one it doesn't.
        assertTrue(js.hasApp("intent:#Intent;package=com.whatsapp;action=android.intent.action.SEND;type=text/plain;end"));
        assertFalse(js.hasApp("intent:#Intent;package=com.example.none;end"));
        ShadowActivity sa = shadowOf(a);
        assertTrue(js.builtinShare("Share", "Come and play"));
        Intent chooser = sa.getNextStartedActivity();
        // builtinShare starts a chooser whose wrapped intent (EXTRA_INTENT) carries the shared
        // text as EXTRA_TEXT.
        assertEquals("Come and play", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(js.directShare("com.whatsapp", "Come and play"));
        // directShare addresses the send intent to the given package instead of going through a
        // chooser.
        assertEquals("com.whatsapp", sa.getNextStartedActivity().getPackage());
    }

    @Test
    public void fileChooserResultReachesThePage() {
        // A one-slot holder lets the anonymous callback store the URIs for the test to read.
        final Uri[][] got = new Uri[1][];
        shadowOf(view()).getWebChromeClient().onShowFileChooser(view(), new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] v) { got[0] = v; }
        }, null);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The page's file request is started for a result under the activity's WebView request
        // code.
        assertEquals(CQ2ClientActivity.REQUEST_CODE_WEBVIEW, request.requestCode);
        // The result goes back through the activity, which has to hand the data URI on to the
        // page's callback.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, got[0]);
    }
}
