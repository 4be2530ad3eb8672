package com.nd.union.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    static final List<String> seen = new ArrayList<>();

    public static class Recorder implements IComponent {
        @Override
        public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
            seen.add(action + (callback == null ? "" : "+cb"));
            return "mine".equals(action);
        }

        @Override
        public void onResume(Activity activity) {
            seen.add("resume");
        }
    }

    @Test
    public void loadsByNameSkipsFailuresAndHandsOnToEach() {
        seen.clear();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ComponentManager manager = new ComponentManager(new String[]{
                Recorder.class.getName(), "com.nd.union.component.absent.Absent", Recorder.class.getName()});

        manager.sendComponentMessage(activity, "receiveTokenFromFcm", new Bundle());
        UnionCallback<String> cb = new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
            }
        };
        assertFalse(manager.sendComponentMessage(activity, "other", null, cb));
        assertTrue(manager.sendComponentMessage(activity, "mine", null, cb));
        manager.onResume(activity);
        manager.onPause(activity);
        assertEquals("[receiveTokenFromFcm, receiveTokenFromFcm, other+cb, other+cb, mine+cb, mine+cb, resume, resume]",
                seen.toString());

        // the build's own list: components not in the build are skipped
        ComponentManager.getInstance().onResume(activity);
        ComponentManager.getInstance().sendComponentMessage(activity, "aysInit", null);
    }
}
