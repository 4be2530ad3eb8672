/*
 * Checks that ComponentManager creates components from class names, skips a name that fails to
 * load, and hands each message to every loaded component in list order. It tests both without a
 * callback and with one.
 */
package com.nd.union.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentManagerTest {
    /**
     * Static because the manager creates the Recorder instances by name, so the test cannot reach
     * them directly.
     */
    static final List<String> seen = new ArrayList<>();

    public static class Recorder implements IComponent {
        @Override
        public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
            // A "+cb" suffix shows whether the manager passed the callback through.
            seen.add(action + (callback == null ? "" : "+cb"));
            return false;
        }
    }

    @Test
    public void loadsByNameSkipsFailuresAndHandsOnToEach() {
        seen.clear();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two recorders around an absent class, so each action is expected twice and the failed
        // name adds nothing.
        ComponentManager manager = new ComponentManager(new String[]{
                Recorder.class.getName(), "com.nd.union.component.absent.Absent", Recorder.class.getName()});

        // The three-argument form passes no callback, as shown by the missing "+cb".
        manager.sendComponentMessage(activity, "receiveTokenFromFcm", new Bundle());
        UnionCallback<String> cb = new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
            }
        };
        manager.sendComponentMessage(activity, "other", null, cb);
        assertEquals("[receiveTokenFromFcm, receiveTokenFromFcm, other+cb, other+cb]", seen.toString());
    }
}
