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
 * 组件管理器：按类名加载组件（加载失败的跳过），把每条消息和每个生命周期回调交给全部组件。
 */
public class ComponentManager {

    /** 组件实现类，按此顺序加载与分发 */
    static final String[] COMPONENT_CLASSES = {
            "com.nd.union.component.ndanalytics.NdAnalyticsComponent",
            "com.nd.union.component.fcm.FcmComponent",
            "com.nd.union.component.gme.GmeRoomComponent",
    };

    private static volatile ComponentManager instance;
    private final List<IComponent> components;

    ComponentManager(String[] classNames) {
        List<IComponent> list = new ArrayList<IComponent>();
        for (String className : classNames) {
            try {
                list.add((IComponent) Class.forName(className).newInstance());
            } catch (Throwable e) {
                LogUtils.w("component " + className + " not loaded:" + e);
            }
        }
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
     * 每个组件都会收到消息；任一组件处理了即返回 true
     */
    public <T> boolean sendComponentMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        boolean handled = false;
        for (IComponent component : components) {
            handled |= component.sendMessage(context, action, params, callback);
        }
        return handled;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (IComponent component : components) {
            component.onCreate(activity, savedInstanceState);
        }
        sendComponentMessage(activity, "aysInit", null);
    }

    public void onStart(Activity activity) {
        for (IComponent component : components) {
            component.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (IComponent component : components) {
            component.onRestart(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IComponent component : components) {
            component.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onPause(Activity activity) {
        for (IComponent component : components) {
            component.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IComponent component : components) {
            component.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IComponent component : components) {
            component.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IComponent component : components) {
            component.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (IComponent component : components) {
            component.onNewIntent(activity, intent);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IComponent component : components) {
            component.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }
}
