/*
 * Opens the customer-service web dialog through the mvp DialogManager on top of another dialog,
 * with a local HTML file as its page. The WebView client's page-finished callback and its history
 * are driven by hand through ShadowWebView, and the test checks spinner and content visibility,
 * back and forward enablement and the navigation calls. Closing the dialog must bring back the one
 * below it.
 */
package com.nd.union.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nd.union.R;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.mvp.view.CustomerServiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceDialogTest {

    @After
    public void tearDown() {
        // DialogManager keeps its stack statically, so it must be emptied or dialogs leak into the
        // next test.
        DialogManager.clear();
    }

    @Test
    public void opensPageWithSpinnerAndNavigates() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A real file in the cache dir gives the WebView a file URL to load; the query string is
        // appended to check that the URL is loaded exactly as given.
        File page = new File(activity.getCacheDir(), "help.html");
        try (FileWriter w = new FileWriter(page)) {
            w.write("<html><body>Help centre</body></html>");
        }
        String url = Uri.fromFile(page) + "?gameId=1";
        // An empty dialog from DialogManagerTest stands underneath, to check that it is hidden and
        // then restored.
        DialogManager.showDialog(DialogManagerTest.First.class, activity);
        BaseDialog previous = DialogManager.getCurrent();

        // as the channel opens it: hides the current dialog, then shows the web dialog
        BaseDialog dialog = DialogManager.showDialog(CustomerServiceDialog.class, activity, true,
                new Class[]{String.class, String.class}, new Object[]{url, "passport"});
        // The class and value arrays pick the constructor taking two Strings: the page URL and
        // "passport".
        assertTrue(dialog instanceof CustomerServiceDialog && dialog.isShowing());
        assertFalse(previous.isShowing());
        View main = dialog.findViewById(R.id.nd_union_dialog_main);
        View spinner = dialog.findViewById(R.id.nd_union_pb_layout);
        // The WebView is not in the layout: it is created at run time as the first child of the
        // container.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(R.id.nd_union_webview_container)).getChildAt(0);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Until the page reports finished, the spinner shows and the main content stays hidden.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, main.getVisibility());

        shadowWeb.getWebViewClient().onPageFinished(web, url); // as the web view does when the page is in
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());
        View back = dialog.findViewById(R.id.nd_union_webview_back);
        View forward = dialog.findViewById(R.id.nd_union_webview_go);
        // With no history yet, neither back nor forward can be used.
        assertFalse(back.isEnabled() || forward.isEnabled());

        // the user follows a link in the page
        shadowWeb.pushEntryToHistory(url);
        // Two history entries put the current position on the second, so back becomes possible and
        // forward does not.
        shadowWeb.pushEntryToHistory(url + "#faq");
        shadowWeb.getWebViewClient().onPageFinished(web, url + "#faq");
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        // The dialog updates the button states in onPageFinished, so the test reports the page
        // again after each navigation.
        shadowWeb.getWebViewClient().onPageFinished(web, url);
        assertTrue(forward.isEnabled());
        forward.performClick();
        dialog.findViewById(R.id.nd_union_webview_refresh).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertEquals(1, shadowWeb.getGoForwardInvocations());
        // Each button led to exactly one WebView call: one goBack, one goForward and one reload.
        assertEquals(1, shadowWeb.getReloadInvocations());

        // close: the dialog leaves the stack and the one below shows again
        dialog.findViewById(R.id.nd_union_iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertSame(previous, DialogManager.getCurrent());
        // Close removes the web dialog from the stack, and the dialog it hid is current and
        // visible again.
        assertTrue(previous.isShowing());
        DialogManager.closeCurrent();
        // Closing the last dialog leaves the stack empty.
        assertNull(DialogManager.getCurrent());
    }
}
