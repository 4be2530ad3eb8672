/*
 * Static entry point that a game calls for SDK operations and for relaying its Application and
 * Activity lifecycle events. Each method with a body fetches GameSdkManager.getInstance() on every
 * call and passes the arguments on unchanged, returning the manager's value where there is one.
 * Ten of the Activity callbacks are also passed to ComponentManager.getInstance(), always after
 * GameSdkManager, so if the manager call throws, the component manager is not reached for that
 * event. The class keeps no state of its own; anything remembered between calls lives behind the
 * two getInstance() calls.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.component.ComponentManager;
import com.nd.union.model.EventType;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.sdkmanager.GameSdkManager;

/**
 * Used only through static methods and holds no fields, so there is nothing to set up before the
 * first call beyond what the managers need.
 */
public class UnionGameSDK {

    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void init(Context activity, UnionCallback<Void> callback) {
        GameSdkManager.getInstance().init(activity, callback);
    }

    /**
     * SDK登陆
     *
     * @param activity 活动
     * @param callback 回调
     */
    public static void login(Context activity, UnionCallback<UnionUserInfo> callback) {
        // The logged-in user reaches the game only through the callback as a UnionUserInfo; this
        // method itself returns nothing.
        GameSdkManager.getInstance().login(activity, callback);
    }

    /**
     * SDK切换账号
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void switchAccount(Context activity, UnionCallback<UnionUserInfo> callback) {
        // Uses the same callback type as login, so one handler can take the user returned by
        // either path.
        GameSdkManager.getInstance().switchAccount(activity, callback);
    }

    public static void logout(Context activity) {
        GameSdkManager.getInstance().logout(activity);
    }

    /**
     * 请求支付
     *
     * @param activity 活动
     * @param info     支付信息
     * @param callback 回调
     */
    public static void charge(Context activity, UnionPayInfo info, UnionCallback<String> callback) {
        // The payment outcome arrives on a String callback; info goes to the manager exactly as
        // passed, with no checks here.
        GameSdkManager.getInstance().charge(activity, info, callback);
    }

    /**
     * Unlike IGameSDK.extraAction, which returns whether the action is supported, this method
     * returns void, so callers of the facade get that answer only through whatever the callback
     * receives.
     */
    public static <T> void extraAction(Context activity, Intent intent, UnionCallback<T> callback) {
        GameSdkManager.getInstance().extraAction(activity, intent, callback);
    }


    /**
     * SDK数据上报
     *
     * @param activity 活动
     * @param type     数据类型
     * @param info     数据
     */
    @Deprecated
    public static void postRoleInfo(Context activity, EventType type, UnionRoleInfo info) {
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void exitGame(Context activity, final UnionCallback<Boolean> callback) {
        // The exit reply comes back on the Boolean callback rather than as a return value.
        GameSdkManager.getInstance().exitGame(activity, callback);
    }

    public static void onAppCreate(Context app) {
        GameSdkManager.getInstance().onAppCreate(app);
    }

    /**
     * Same as the one-argument overload but also forwards the UnionConfig built by the host app.
     */
    public static void onAppCreate(Context app, UnionConfig config) {
        GameSdkManager.getInstance().onAppCreate(app, config);
    }

    /**
     * Meant to be called from Application.attachBaseContext, which Android runs before
     * Application.onCreate, so this reaches the manager before onAppCreate.
     */
    public static void onAppAttachBaseContext(Context app) {
        GameSdkManager.getInstance().onAppAttachBaseContext(app);
    }

    public static void onAppTerminate(Context app) {
        GameSdkManager.getInstance().onAppTerminate(app);
    }

    /**
     * GameSdkManager gets the event first and ComponentManager second; every method that feeds
     * both keeps this order.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        GameSdkManager.getInstance().onCreate(activity, savedInstanceState);
        /** 组件管理器 */
        ComponentManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        GameSdkManager.getInstance().onStart(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        GameSdkManager.getInstance().onRestart(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onRestart(activity);
    }

    /**
     * Back press, state save and restore, configuration change and the two memory callbacks go to
     * GameSdkManager alone, so ComponentManager never hears of them.
     */
    public static void onBackPressed(Activity activity) {
        GameSdkManager.getInstance().onBackPressed(activity);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        GameSdkManager.getInstance().onSaveInstanceState(activity, outState);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GameSdkManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        GameSdkManager.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        /** 组件管理器 */
        ComponentManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onPause(Activity activity) {
        GameSdkManager.getInstance().onPause(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        GameSdkManager.getInstance().onResume(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onResume(activity);
    }

    public static void onStop(Activity activity) {
        GameSdkManager.getInstance().onStop(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        GameSdkManager.getInstance().onDestroy(activity);
        /** 组件管理器 */
        ComponentManager.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        GameSdkManager.getInstance().onNewIntent(activity, intent);
        /** 组件管理器 */
        ComponentManager.getInstance().onNewIntent(activity, intent);
    }

    public static void onLowMemory() {
        GameSdkManager.getInstance().onLowMemory();
    }

    public static void onTrimMemory(int level) {
        GameSdkManager.getInstance().onTrimMemory(level);
    }

    public static void setDebug(boolean isDebug) {
        GameSdkManager.getInstance().setDebug(isDebug);
    }

    public static String getAppId() {
        return GameSdkManager.getInstance().getAppId();
    }

    public static String getPlatformId() {
        return GameSdkManager.getInstance().getPlatformId();
    }

    public static String getSubChannel() {
        return GameSdkManager.getInstance().getSubChannel();
    }

    public static UnionUserInfo getUserInfo() {
        return GameSdkManager.getInstance().getUserInfo();
    }

    /**
     * The shorter overloads pass null for the missing Bundle and callback, so the manager has to
     * accept null for both; T is bound only when a callback is supplied.
     */
    public static <T> void sendMessage(Context activity, String name) {
        GameSdkManager.getInstance().sendMessage(activity, name, null, null);
    }

    public static <T> void sendMessage(Context activity, String name, Bundle info) {
        GameSdkManager.getInstance().sendMessage(activity, name, info, null);
    }

    public static <T> void sendMessage(Context activity, String name, Bundle info, UnionCallback<T> callback) {
        GameSdkManager.getInstance().sendMessage(activity, name, info, callback);
    }

    public static void trackEvent(Context activity, String eventName, Bundle params) {
        GameSdkManager.getInstance().trackEvent(activity, eventName, params);
    }

    @Deprecated
    public static void trackEventWithNd(Context activity, String eventName, Bundle params) {
        // Forwarded the same way as trackEvent, with the same three arguments.
        GameSdkManager.getInstance().trackEventWithNd(activity, eventName, params);
    }


    /**
     * Returns the manager's answer directly, so the game can return it from Activity.onKeyDown,
     * where true tells Android the key was handled.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return GameSdkManager.getInstance().onKeyDown(activity, keyCode, event);
    }

    /**
     * Both managers see each permission result, GameSdkManager first, with the arrays passed as
     * the same references.
     */
    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GameSdkManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        /** 组件管理器 */
        ComponentManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
