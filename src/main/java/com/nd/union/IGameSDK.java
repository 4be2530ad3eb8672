package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * 实质的功能代理分发类
 * <p>
 * SDK接口类，在UnionGameSDK中调用，实现具体的功能
 */
public interface IGameSDK {


    /**
     * Only extraAction and onKeyDown report back through a return value. The results of init,
     * login, switchAccount, charge, exitGame and sendMessage reach the game only through the
     * UnionCallback passed in, so a result never handed to that callback is never seen by the
     * caller. The Activity methods below mirror the Android callbacks of the same name and take
     * the Activity that received them. The two onAppCreate overloads differ only in the
     * UnionConfig argument.
     */
    String getAppId();


    String getPlatformId();

    /**
     * 获取子渠道
     *
     * @return 子渠道
     */
    String getSubChannel();

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    UnionUserInfo getUserInfo();

    /**
     * SDK初始化
     *
     * @param activity 上下文
     * @param callback 回调
     */
    void init(Context activity, UnionCallback<Void> callback);

    /**
     * SDK登陆
     *
     * @param activity 活动
     * @param callback 回调
     */
    void login(Context activity, UnionCallback<UnionUserInfo> callback);


    /**
     * SDK切换账号
     *
     * @param activity 上下文
     * @param callback 回调
     */
    void switchAccount(Context activity, UnionCallback<UnionUserInfo> callback);


    /**
     * Logout
     *
     * @param activity 活动
     */
    void logout(Context activity);

    /**
     * 请求支付
     *
     * @param activity 活动
     * @param info     支付信息
     * @param callback 回调
     */
    void charge(Context activity, UnionPayInfo info, UnionCallback<String> callback);


    /**
     * 执行自定义操作，用于额外的平台特有接口
     *
     * @param activity 用来执行函数的活动上下文
     * @param intent   具体的接口请求参数
     * @param callback 回调函数
     * @param <T>      回调参数类型，要与callback参数的一致
     * @return true表示SDK一定会执行该操作，false表示SDK不支持该操作
     */
    <T> boolean extraAction(Context activity, Intent intent, UnionCallback<T> callback);


    /**
     * 退出游戏
     *
     * @param activity 上下文
     * @param callback 回调
     */
    void exitGame(Context activity, final UnionCallback<Boolean> callback);


    /**
     * APP创建时调用
     *
     * @param app 对应APP的Application
     */
    void onAppCreate(Context app);

    /**
     * APP创建时调用，包含传config
     *
     * @param app    对应APP的Application
     * @param config 传递的配置
     */
    void onAppCreate(Context app, UnionConfig config);

    /**
     * APP attachBaseContext 时调用
     *
     * @param app 对应APP的Application
     */
    void onAppAttachBaseContext(Context app);

    /**
     * APP 退出时调用
     *
     * @param app 对应APP的Application
     */
    void onAppTerminate(Context app);

    /**
     * activity 的 onCreate 生命周期
     *
     * @param activity           对应生命周期时调用的Activity
     * @param savedInstanceState Bundle
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * activity 的 onStart 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onStart(Activity activity);

    /**
     * activity 的 onRestart 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onRestart(Activity activity);

    /**
     * activity 的 onBackPressed 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onBackPressed(Activity activity);


    /**
     * Activity 的 onSaveInstanceState生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     * @param bundle   Bundle
     */
    void onSaveInstanceState(Activity activity, Bundle bundle);

    /**
     * Activity 的 onConfigurationChanged生命周期
     *
     * @param activity     对应生命周期时调用的Activity
     * @param newConfig    Configuration
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * atcivity 的 onRestoreInstanceState 生命周期
     *
     * @param activity           对应生命周期时调用的Activity
     * @param savedInstanceState Bundle
     */
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    /**
     * Activity 的 onActivityResult 生命周期
     *
     * @param activity    对应生命周期时调用的Activity
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * atcivity 的 onPause 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onPause(Activity activity);

    /**
     * activity 的 onResume
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onResume(Activity activity);

    /**
     * activity 的 onStop生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onStop(Activity activity);

    /**
     * activity 的 onDestroy 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     */
    void onDestroy(Activity activity);

    /**
     * activity 的 onNewIntent 生命周期
     *
     * @param activity 对应生命周期时调用的Activity
     * @param intent   Intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * activity 的 onLowMemory 生命周期
     */
    void onLowMemory();

    /**
     * activity 的 onTrimMemory 生命周期
     *
     * @param level 具体调用层级
     */
    void onTrimMemory(int level);


    /**
     * 设置调试模式
     */
    void setDebug(boolean debug);


    /**
     * 发送消息
     *
     * @param activity 活动
     * @param name     数据类型
     * @param info     数据
     */
    <T> void sendMessage(Context activity, String name, Bundle info, UnionCallback<T> callback);


    /**
     * 操作日志上传
     *
     * @param activity  活动
     * @param eventName 事件名
     * @param param     事件内容
     */
    void trackEvent(Context activity, String eventName, Bundle param);

    /**
     * 操作日志上传
     *
     * @param activity  活动
     * @param eventName 事件名
     * @param param     事件内容
     */
    @Deprecated
    void trackEventWithNd(Context activity, String eventName, Bundle param);


    /**
     * Android 回调，游戏按下了某个键位
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * ${Activity#onRequestPermissionsResult}的代理方法
     */
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 返回原先的回调包装
     *
     * @param activity 活动
     * @param isBack   是否为切换账号
     * @return 重新包装后的
     */
    public UnionCallback<UnionUserInfo> packRiskyListener(Context activity, boolean isBack, final UnionCallback<UnionUserInfo> originCallback);

}
