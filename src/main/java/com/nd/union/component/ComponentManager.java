/*
 * Loads a fixed list of optional component classes once, through a lazily built singleton. It then
 * broadcasts each action string, with its Bundle and callback, to every loaded component in list
 * order. A class that cannot be loaded, instantiated or cast is logged and left out, so the app
 * still runs with whichever components are on the classpath.
 */
package com.nd.union.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 组件管理器：按类名加载组件（加载失败的跳过），把每条消息交给全部组件。
 * 组件经消息接收生命周期（如 gme 的 onResume/onPause/onDestroy），Activity 回调这里只在 onCreate 发出 aysInit。
 */
public class ComponentManager {

    /** 组件实现类，按此顺序加载与分发 */
    static final String[] COMPONENT_CLASSES = {
            "com.nd.union.component.ndanalytics.NdAnalyticsComponent",
            "com.nd.union.component.fcm.FcmComponent",
            "com.nd.union.component.gme.GmeRoomComponent",
    };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile ComponentManager instance;
    private final List<IComponent> components;

    /**
     * Package-private so another class list can be supplied. Throwable is caught because a missing
     * dependency of a component surfaces as an Error such as NoClassDefFoundError, not as an
     * Exception.
     */
    ComponentManager(String[] classNames) {
        List<IComponent> list = new ArrayList<IComponent>();
        for (String className : classNames) {
            try {
                list.add((IComponent) Class.forName(className).newInstance());
            } catch (Throwable e) {
                LogUtils.w("component " + className + " not loaded:" + e);
            }
        }
        // Read-only after construction, so broadcasts iterate the list without locking.
        components = Collections.unmodifiableList(list);
    }

    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager(COMPONENT_CLASSES);
                }
            }
        }
        return instance;
    }

    public void sendComponentMessage(Context context, String action, Bundle params) {
        sendComponentMessage(context, action, params, null);
    }

    /**
     * 每个组件都会收到消息
     */
    public <T> void sendComponentMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        // The boolean from each sendMessage is ignored, so one component handling a message does
        // not stop delivery to the rest.
        for (IComponent component : components) {
            component.sendMessage(context, action, params, callback);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sendComponentMessage(activity, "aysInit", null);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
