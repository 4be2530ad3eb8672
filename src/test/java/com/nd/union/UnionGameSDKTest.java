/*
 * Checks UnionGameSDK when no channel implementation can be loaded, using NoChannelActivity to
 * hide the com.nd.union.impl package. Actions that report missing implementation do so with code
 * -2 and the message "sdk channel implementation not found", once the main looper runs. init first
 * shows a LoadingDialog through DialogManager and dismisses it when it reports. setUp builds a
 * fresh manager through ImplTestBase.newManager, and tearDown clears DialogManager so dialogs do
 * not carry over between tests.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.nd.union.impl.ImplTestBase;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.mvp.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The public API with no channel implementation in the build. */
@RunWith(RobolectricTestRunner.class)
public class UnionGameSDKTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    /** An activity whose class loader does not find the channel implementation. */
    public static class NoChannelActivity extends Activity {
        @Override
        public ClassLoader getClassLoader() {
            // Wraps the real loader and lets every name through except those under
            // com.nd.union.impl.
            return new ClassLoader(super.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    if (name.startsWith("com.nd.union.impl.")) {
                        throw new ClassNotFoundException(name);
                    }
                    return super.loadClass(name, resolve);
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        // a fresh manager: another test may have loaded the implementation into it
        ImplTestBase.newManager();
        activity = Robolectric.setupActivity(NoChannelActivity.class);
    }

    @After
    public void tearDown() {
        DialogManager.clear();
    }

    /**
     * Each answer becomes one line of name, code, getMessage() and data, so the whole order of
     * answers is compared as a list string.
     */
    private <T> UnionCallback<T> record(final String name) {
        return new UnionCallback<T>() {
            @Override
            public void callback(int code, T data) {
                results.add(name + " " + code + " " + getMessage() + " " + data);
            }
        };
    }

    @Test
    public void initShowsLoadingThenReportsMissingImplementation() {
        UnionGameSDK.init(activity, record("init"));
        BaseDialog current = DialogManager.getCurrent();
        assertTrue(current instanceof LoadingDialog);
        assertTrue(current.isShowing());
        assertTrue(results.isEmpty());

        // The init result is posted, so nothing is reported and the dialog stays up until the
        // looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("[init -2 sdk channel implementation not found null]", results.toString());
        assertFalse(current.isShowing());
        assertNull(DialogManager.getCurrent());
    }

    @Test
    public void actionsReportMissingImplementation() {
        UnionGameSDK.login(activity, record("login"));
        UnionGameSDK.charge(activity, new UnionPayInfo(), record("charge"));
        UnionGameSDK.sendMessage(activity, "onEvent", new Bundle(), record("send"));
        UnionGameSDK.exitGame(activity, record("exit"));
        // switchAccount gives no answer here: the expected list has four entries, not five.
        UnionGameSDK.switchAccount(activity, record("switch"));
        ShadowLooper.idleMainLooper();
        String missing = " -2 sdk channel implementation not found null";
        assertEquals("[login" + missing + ", charge" + missing + ", send" + missing + ", exit" + missing + "]",
                results.toString());
        // With no implementation loaded these getters return null.
        assertNull(UnionGameSDK.getUserInfo());
        assertNull(UnionGameSDK.getAppId());
    }

    @Test
    public void nullCallbacks() {
        // A null init callback throws a RuntimeException carrying this message, before any loading
        // dialog is shown.
        try {
            UnionGameSDK.init(activity, null);
            throw new AssertionError("init accepted a null callback");
        } catch (RuntimeException e) {
            assertEquals("init callback should not be null", e.getMessage());
        }
        assertNull(DialogManager.getCurrent());
        // optional callbacks: nothing to report to, nothing thrown
        UnionGameSDK.sendMessage(activity, "onEvent");
        UnionGameSDK.exitGame(activity, null);
        ShadowLooper.idleMainLooper();
    }
}
