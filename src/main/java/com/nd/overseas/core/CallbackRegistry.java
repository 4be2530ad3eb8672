package com.nd.overseas.core;

import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners the game and the SDK register, and the notifications that reach them. Each
 * notification runs on the thread that sends it. A listener is kept once however often it is
 * added.
 */
public final class CallbackRegistry {

    private static final List<OnInitFinishListener> initFinishListeners = new CopyOnWriteArrayList<>();
    private static final List<OnRegisterListener> registerListeners = new CopyOnWriteArrayList<>();
    private static final List<OnSwitchListener> switchListeners = new CopyOnWriteArrayList<>();
    private static final List<OnSessionInvalidListener> sessionInvalidListeners = new CopyOnWriteArrayList<>();
    private static final List<OnAnalyticsEventListener> analyticsListeners = new CopyOnWriteArrayList<>();

    private CallbackRegistry() {
    }

    public static void addInitFinishListener(OnInitFinishListener listener) {
        add(initFinishListeners, listener);
    }

    public static void addRegisterListener(OnRegisterListener listener) {
        add(registerListeners, listener);
    }

    public static void addSwitchListener(OnSwitchListener listener) {
        add(switchListeners, listener);
    }

    public static void addSessionInvalidListener(OnSessionInvalidListener listener) {
        add(sessionInvalidListeners, listener);
    }

    public static void addAnalyticsListener(OnAnalyticsEventListener listener) {
        add(analyticsListeners, listener);
    }

    /**
     * Sent once the server config has loaded or failed to. Each init registers its own work, so a
     * listener runs once and is then dropped.
     */
    public static void notifyInitFinish() {
        for (OnInitFinishListener listener : initFinishListeners) {
            initFinishListeners.remove(listener);
            listener.onInitFinish();
        }
    }

    public static void notifyRegister() {
        for (OnRegisterListener listener : registerListeners) {
            listener.onRegister();
        }
    }

    /**
     * A login that happened inside the SDK (after a bind prompt, for instance) reaches the game as
     * an account switch.
     */
    public static void notifyLogin(NdUserInfo userInfo) {
        for (OnSwitchListener listener : switchListeners) {
            listener.onSwitch(userInfo);
        }
    }

    public static void onSessionInvalid() {
        for (OnSessionInvalidListener listener : sessionInvalidListeners) {
            listener.onSessionInvalid();
        }
    }

    public static void notifyAnalyticsEvent(String eventType, String eventJson) {
        for (OnAnalyticsEventListener listener : analyticsListeners) {
            listener.onAnalyticsEvent(eventType, eventJson);
        }
    }

    private static <L> void add(List<L> list, L listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }
}
