/*
 * Adapts IGameSDK by forwarding every call, with the same arguments, to one NdOverseasImpl created
 * in the constructor, and it returns that object's results unchanged. It keeps no state beyond
 * that reference, so login state, configuration and lifecycle handling all live in the delegate.
 * Calls on one GameSDKImpl share a single delegate, while a second GameSDKImpl gets a separate
 * one.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.impl.callback.NdOverseasImpl;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

public class GameSDKImpl implements IGameSDK {

    /**
     * The only field; it is set once in the constructor and never replaced.
     */
    private NdOverseasImpl implementation;

    /**
     * Creating the delegate eagerly means it exists before any lifecycle callback, including
     * onAppAttachBaseContext.
     */
    public GameSDKImpl() {
        this.implementation = new NdOverseasImpl();
    }

    /**
     * charge, login and switchAccount return nothing here; their results arrive only through the
     * callbacks passed on.
     */
    @Override
    public void charge(Context context, UnionPayInfo unionPayInfo, UnionCallback<String> unionCallback) {
        this.implementation.charge(context, unionPayInfo, unionCallback);
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> unionCallback) {
        this.implementation.exitGame(context, unionCallback);
    }

    /**
     * Returns the delegate's answer on whether it handled the intent's action; false means no
     * handler took it.
     */
    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> unionCallback) {
        return this.implementation.extraAction(context, intent, unionCallback);
    }

    @Override
    public String getAppId() {
        return this.implementation.getAppId();
    }

    @Override
    public String getPlatformId() {
        return this.implementation.getPlatformId();
    }

    @Override
    public String getSubChannel() {
        return this.implementation.getSubChannel();
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return this.implementation.getUserInfo();
    }

    @Override
    public void init(Context context, UnionCallback<Void> unionCallback) {
        this.implementation.init(context, unionCallback);
    }

    @Override
    public void login(Context context, UnionCallback<UnionUserInfo> unionCallback) {
        this.implementation.login(context, unionCallback);
    }

    @Override
    public void logout(Context context) {
        this.implementation.logout(context);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        this.implementation.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        this.implementation.onAppAttachBaseContext(context);
    }

    @Override
    public void onAppCreate(Context context) {
        this.implementation.onAppCreate(context);
    }

    /**
     * Both onAppCreate overloads are forwarded separately, so which one the host calls decides
     * whether the delegate receives a UnionConfig.
     */
    @Override
    public void onAppCreate(Context context, UnionConfig unionConfig) {
        implementation.onAppCreate(context, unionConfig);
    }

    @Override
    public void onAppTerminate(Context context) {
        this.implementation.onAppTerminate(context);
    }

    @Override
    public void onBackPressed(Activity activity) {
        this.implementation.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        this.implementation.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        this.implementation.onCreate(activity, bundle);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.implementation.onDestroy(activity);
    }

    /**
     * The return value tells the host whether the key event was consumed, so it is passed back
     * rather than dropped.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent keyEvent) {
        return this.implementation.onKeyDown(activity, keyCode, keyEvent);
    }

    @Override
    public void onLowMemory() {
        this.implementation.onLowMemory();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.implementation.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        this.implementation.onPause(activity);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.implementation.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        this.implementation.onRestart(activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        this.implementation.onRestoreInstanceState(activity, bundle);
    }

    @Override
    public void onResume(Activity activity) {
        this.implementation.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        this.implementation.onSaveInstanceState(activity, bundle);
    }

    @Override
    public void onStart(Activity activity) {
        this.implementation.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.implementation.onStop(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        this.implementation.onTrimMemory(level);
    }

    /**
     * Returns whatever callback the delegate builds around unionCallback, not unionCallback
     * itself.
     */
    @Override
    public UnionCallback<UnionUserInfo> packRiskyListener(Context context, boolean isBack, UnionCallback<UnionUserInfo> unionCallback) {
        return this.implementation.packRiskyListener(context, isBack, unionCallback);
    }

    /**
     * Action names and bundle keys are interpreted entirely by the delegate; this layer only
     * passes them through.
     */
    @Override
    public <T> void sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> unionCallback) {
        this.implementation.sendMessage(context, action, bundle, unionCallback);
    }

    /**
     * The debug flag is kept in the delegate, not here.
     */
    @Override
    public void setDebug(boolean debug) {
        this.implementation.setDebug(debug);
    }

    @Override
    public void switchAccount(Context context, UnionCallback<UnionUserInfo> unionCallback) {
        this.implementation.switchAccount(context, unionCallback);
    }

    @Override
    public void trackEvent(Context context, String eventName, Bundle bundle) {
        this.implementation.trackEvent(context, eventName, bundle);
    }

    /**
     * Kept separate from trackEvent, so the delegate decides how each of the two event paths is
     * handled.
     */
    @Override
    public void trackEventWithNd(Context context, String eventName, Bundle bundle) {
        this.implementation.trackEventWithNd(context, eventName, bundle);
    }
}
