/*
 * Gives the game one object for the whole SDK and forwards each call to a channel implementation
 * created by reflection on first use and cached in sdk. The attach and create application
 * callbacks resolve that implementation; the other lifecycle callbacks and getters only pass
 * through once it exists. Account, payment, messaging, tracking, extra-action and exit calls go
 * through ThreadUtils.runOnUiThread, resolve the implementation themselves and wrap the game's
 * callback for analytics. Init runs a chain: InitCallback changes thread, InitResultRunnable logs,
 * and notifyInitResult answers directly or after a device-token fetch and upload.
 */
package com.nd.union.sdkmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.device.NdDeviceUtils;
import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;

import org.json.JSONObject;

public class GameSdkManager implements IGameSDK{

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile GameSdkManager instance;
    /**
     * Package-private so the helper classes can hand it to AnalyHelper, and null until resolveSdk
     * succeeds. Lifecycle methods read it directly and do nothing while it is null, so a resolving
     * call such as onAppAttachBaseContext, onAppCreate or init must come first for them to reach
     * the channel.
     */
    IGameSDK sdk;

    /**
     * Remembered so that init can apply it to an implementation loaded after setDebug was called.
     */
    private boolean debug;
    /**
     * Once the channel's init has been started, later init calls skip the channel and run the
     * result chain with code 0. It is set as soon as sdk.init returns, before the channel replies.
     */
    private boolean initialized;

    private GameSdkManager() {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building a manager.
     */
    public static GameSdkManager getInstance() {
        if (instance == null) {
            synchronized (GameSdkManager.class) {
                if (instance == null) {
                    instance = new GameSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads com.nd.union.impl.GameSDKImpl through the given context's class loader, creates it
     * with its no-argument constructor and caches it in sdk. Any exception, such as a missing
     * class, a failing constructor or a type that is not an IGameSDK, is printed and leaves sdk
     * null. The next call therefore tries again, and callers must handle a null return.
     */
    IGameSDK resolveSdk(Context context) {
        if (sdk == null) {
            // Locking on the manager lets only one of several concurrent first calls do the
            // reflective load.
            synchronized (this) {
                if (sdk == null) {
                    try {
                        ClassLoader classLoader = context.getClassLoader();
                        Class<?> classImpl = classLoader.loadClass("com.nd.union.impl.GameSDKImpl");
                        sdk = (IGameSDK) classImpl.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sdk;
    }

    @Override
    public void onAppAttachBaseContext(final Context context) {
        resolveSdk(context);
        if (sdk != null) {
            sdk.onAppAttachBaseContext(context);
        }
    }

    @Override
    public void onAppCreate(final Context context, UnionConfig unionConfig) {
        IGameSDK sdk = resolveSdk(context);
        if (sdk != null) {
            sdk.onAppCreate(context, unionConfig);
        }
    }

    @Override
    public void onAppCreate(final Context context) {
        IGameSDK sdk = resolveSdk(context);
        if (sdk != null) {
            sdk.onAppCreate(context);
        }
    }

    @Override
    public void onAppTerminate(Context context) {
        if (sdk != null) {
            sdk.onAppTerminate(context);
        }

    }

    @Override
    public void setDebug(boolean debug) {
        // Stored even when no implementation is loaded yet, because init passes it to the
        // implementation before calling its init.
        this.debug = debug;
        if (sdk != null) {
            sdk.setDebug(debug);
        }
    }

    /**
     * Like the other getters, this returns null until the implementation is loaded. The
     * union-token and device-token requests pass the value on as it is.
     */
    @Override
    public String getAppId() {
        if (sdk != null) {
            return sdk.getAppId();
        }
        return null;
    }

    @Override
    public String getPlatformId() {
        if (sdk != null) {
            return sdk.getPlatformId();
        }
        return null;
    }

    @Override
    public String getSubChannel() {
        if (sdk != null) {
            return sdk.getSubChannel();
        }
        return null;
    }

    @Override
    public void init(final Context context, UnionCallback<Void> callback) {
        // Init requires a callback, because its result, including the device-token chain, reaches
        // the game only through it.
        if (callback == null) {
            throw new RuntimeException("init callback should not be null");
        }
        // The wrapper moves the channel's reply to the UI thread and through logging and the
        // optional device-token upload before the game sees it.
        InitCallback initCallback = new InitCallback(this, context, callback);

        // The context is cast to Activity, so init must be given an Activity. The dialog is hidden
        // either in notifyInitResult or in UploadDeviceTokenCallback at the end of the chain.
        DialogManager.showLoadingDialog((Activity) context);

        IGameSDK sdk = resolveSdk(context);
        if (sdk == null) {
            initCallback.setMessage("sdk channel implementation not found");
            initCallback.callback(UnionStateCode.COMMON_FAILED, null);
        } else {
            sdk.setDebug(debug);
            // A repeat init skips the channel but still runs the full result chain with code 0,
            // including any configured device-token upload.
            if (initialized) {
                initCallback.callback(0, null);
            } else {
                sdk.init(context, initCallback);
                initialized = true;
            }
        }

        // Logged on every call after the channel call has been made; this.sdk is the cached field
        // and may still be null here.
        AnalyHelper.logInit(context, this.sdk, "{}");
    }

    @Override
    public void login(Context context, UnionCallback<UnionUserInfo> callback) {
        // LoginRunnable resolves the implementation on the UI thread. The game's callback is
        // answered by LoginCallback or, when a union token is requested, by LoginTokenCallback.
        ThreadUtils.runOnUiThread(new LoginRunnable(this, context, callback));
    }

    /**
     * Lets the channel wrap a login or switch-account callback. Login passes isBack false and
     * switch account passes true. Returns null when no implementation can be loaded.
     */
    @Override
    public UnionCallback<UnionUserInfo> packRiskyListener(Context context, boolean isBack, UnionCallback<UnionUserInfo> unionCallback) {
        IGameSDK sdk = resolveSdk(context);
        if (null != sdk) {
            return sdk.packRiskyListener(context, isBack, unionCallback);
        }
        return null;
    }

    @Override
    public void switchAccount(Context context, final UnionCallback<UnionUserInfo> callback) {
        ThreadUtils.runOnUiThread(new SwitchAccountRunnable(this, context, callback));
    }

    @Override
    public void logout(final Context context) {
        // The game gets no result from logout, and the logout is logged only when an
        // implementation exists.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK sdk = resolveSdk(context);
                if (sdk != null) {
                    sdk.logout(context);

                    AnalyHelper.logLogout(context, GameSdkManager.this.sdk, "{}");
                }
            }
        });
    }

    @Override
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionUserInfo unionUserInfo = getUserInfo();
                String accountId = "";
                if (unionUserInfo != null) {
                    accountId = unionUserInfo.accountId;
                }

                IGameSDK sdk = resolveSdk(context);
                if (sdk == null) {
                    callback.setMessage("sdk channel implementation not found");
                    callback.callback(UnionStateCode.COMMON_FAILED, null);
                } else {
                    // The wrapper copies the channel's message onto the game's callback before
                    // forwarding the code and result string, and skips a null callback.
                    UnionCallback<String> target = new UnionCallback<String>() {
                        @Override
                        public void callback(int code, String data) {
                            if (callback != null) {
                                callback.setMessage(getMessage());
                                callback.callback(code, data);
                            }
                        }
                    };
                    sdk.charge(context, payInfo, target);
                }
            }
        });
    }

    @Override
    public void trackEvent(final Context context, final String event, final Bundle bundle) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK sdk = resolveSdk(context);
                if (sdk != null) {
                    sdk.trackEvent(context, event, bundle);

                    String userId = "";
                    // The analytics user id is the current account id, or an empty string while
                    // getUserInfo returns null.
                    if (getUserInfo() != null) {
                        userId = getUserInfo().accountId;
                    }
                    AnalyHelper.logTrackEvent(context, GameSdkManager.this.sdk, userId, event, bundle);
                }
            }
        });
    }

    /**
     * The callback is passed raw through SendMessageRunnable and SendMessageCallback, so it
     * receives whatever object the channel returns, without a type check.
     */
    @Override
    public <T> void sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> unionCallback) {
        ThreadUtils.runOnUiThread(new SendMessageRunnable(this, unionCallback, context, action, bundle));
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        ThreadUtils.runOnUiThread(new ExitGameRunnable(this, context, callback));
    }

    /**---------------------------------------------------------生命周期回调--------------------------------------------------------------*/

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // After the channel, the SDK dialog that DialogManager reports as current, if any, also
        // receives the activity result.
        if (sdk != null) {
            sdk.onActivityResult(activity, requestCode, resultCode, data);
        }

        BaseDialog currentDialog = DialogManager.getCurrent();
        if (currentDialog != null) {
            currentDialog.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (sdk != null) {
            sdk.onConfigurationChanged(activity, configuration);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        if (sdk != null) {
            sdk.onCreate(activity, bundle);
        }
    }

    /**
     * Always returns false straight away. The actual result arrives later on unionCallback, from
     * the work handed to the UI thread.
     */
    @Override
    public <T> boolean extraAction(final Context context, Intent intent, final UnionCallback<T> unionCallback) {
        final Intent originIntent = intent;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originIntent.getAction();
                // Result code 2 carries account data: data must be a JSON string with accountId,
                // token and platform, and the token may be exchanged for a union token before the
                // JSON is returned. Any other code is forwarded with its data unchanged.
                UnionCallback target = new UnionCallback<T>() {
                    @Override
                    public void callback(int resultCode, T data) {
                        if (unionCallback == null) {
                            return;
                        }
                        if (resultCode == 2) {
                            final UnionUserInfo userInfo = new UnionUserInfo();
                            try {
                                // Non-string data or a missing key throws into the outer catch,
                                // which reports COMMON_FAILED with null data.
                                final JSONObject jsonObject = new JSONObject((String) data);
                                userInfo.accountId = jsonObject.getString("accountId");
                                userInfo.token = jsonObject.getString("token");
                                userInfo.platform = jsonObject.getInt("platform");

                                boolean isGetUnionToken = true;
                                try {
                                    // An unreadable or invalid ChannelConfig.json keeps the
                                    // default true, so the union token is requested.
                                    String configStr = UnionTool.readAssets(context, "ChannelConfig.json");
                                    JSONObject config = new JSONObject(configStr);
                                    isGetUnionToken = config.optBoolean("isGetUnionToken", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (isGetUnionToken) {
                                    AnalyHelper.logGetUnionToken(context, GameSdkManager.this.sdk, userInfo.accountId);
                                    // Captured here because inside the token callback getMessage
                                    // would return the token request's own message, not the
                                    // channel's.
                                    final String message = getMessage();
                                    UnionRequest.requestUnionToken(context, getPlatformId(), userInfo.accountId,
                                            getAppId(), userInfo.token, userInfo.extra, new UnionCallback<String>() {
                                                @Override
                                                public void callback(int code, String token) {
                                                    try {
                                                        // On an empty token the platform token stays in the
                                                        // JSON. The caller receives resultCode (2) either way,
                                                        // with the implementation's message.
                                                        if (!TextUtils.isEmpty(token)) {
                                                            userInfo.token = token;
                                                            jsonObject.put("token", token);
                                                            AnalyHelper.logGetUnionTokenSuccess(context, GameSdkManager.this.sdk, userInfo.accountId, token);
                                                        } else {
                                                            AnalyHelper.logGetUnionTokenFail(context, GameSdkManager.this.sdk, userInfo.accountId, code, getMessage());
                                                        }
                                                        if (unionCallback != null) {
                                                            unionCallback.setMessage(message);
                                                            // The JSON keeps the keys parsed above, so the
                                                            // caller gets the same shape, possibly with the
                                                            // token replaced.
                                                            unionCallback.callback(resultCode, (T) jsonObject.toString());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    if (unionCallback != null) {
                                        unionCallback.setMessage(getMessage());
                                        unionCallback.callback(resultCode, (T) jsonObject.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (unionCallback != null) {
                                    unionCallback.setMessage(getMessage());
                                    unionCallback.callback(UnionStateCode.COMMON_FAILED, null);
                                }
                            }
                        } else {
                            unionCallback.setMessage(getMessage());
                            unionCallback.callback(resultCode, data);
                        }
                    }
                };

                // Resolved after the wrapper is built so that a missing implementation is reported
                // to unionCallback through the same wrapper.
                IGameSDK sdk = resolveSdk(context);
                if (sdk == null) {
                    target.setMessage("sdk channel implementation not found");
                    target.callback(UnionStateCode.COMMON_FAILED, null);
                } else {
                    sdk.extraAction(context, originIntent, target);
                }
            }
        });
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdk != null) {
            sdk.onDestroy(activity);
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returns false when no implementation is loaded, so the activity's default key handling
        // proceeds.
        if (sdk != null) {
            return sdk.onKeyDown(activity, keyCode, event);
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        if (sdk != null) {
            sdk.onLowMemory();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (sdk != null) {
            sdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (sdk != null) {
            sdk.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (sdk != null) {
            sdk.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (sdk != null) {
            sdk.onRestart(activity);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        if (sdk != null) {
            sdk.onRestoreInstanceState(activity, bundle);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (sdk != null) {
            sdk.onResume(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        if (sdk != null) {
            sdk.onSaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (sdk != null) {
            sdk.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (sdk != null) {
            sdk.onStop(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (sdk != null) {
            sdk.onTrimMemory(level);
        }
    }

    /**
     * Unlike trackEvent, this only forwards to the channel and writes no local analytics entry.
     */
    @Override
    public void trackEventWithNd(final Context context, final String event, final Bundle bundle) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK sdk = resolveSdk(context);
                if (sdk != null) {
                    sdk.trackEventWithNd(context, event, bundle);
                }
            }
        });
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (sdk != null) {
            sdk.onBackPressed(activity);
        }
    }

    /**---------------------------------------------------------内部实现--------------------------------------------------------------*/

    @Override
    public UnionUserInfo getUserInfo() {
        // Returns null before the implementation is loaded; charge and trackEvent then use an
        // empty account id.
        if (sdk != null) {
            return sdk.getUserInfo();
        }
        return null;
    }

    /**
     * Only the "getTDDeviceToken" action has a partner code, read from the PARTNER_CODE metadata;
     * any other action gives an empty string.
     */
    final String getPartnerCode(Context context, String tokenAction) {
        switch (tokenAction) {
            case "getTDDeviceToken":
                return UnionTool.getStringMeta(context, "PARTNER_CODE");
        }
        return "";
    }

    /**
     * Maps the token action to the type code sent with the upload: 2 for "getTDDeviceToken", 0 for
     * anything else.
     */
    int getDeviceTokenType(String tokenAction) {
        switch (tokenAction) {
            case "getTDDeviceToken":
                return 2;
        }
        return 0;
    }

    /**
     * This is the last manager step of init. If ChannelConfig.json names a non-empty
     * deviceTokenAction, it returns early and the device-id, device-token and upload chain
     * delivers the result and hides the loading dialog. Otherwise, or if reading the config
     * throws, it hides the dialog and answers here. Example:
     * {"deviceTokenAction":"getTDDeviceToken"} takes the chain; {} or a missing file answers
     * directly.
     */
    final void notifyInitResult(Context context, UnionCallback<Void> callback, int code, Void aVoid, String message) {
        try {
            String configStr = UnionTool.readAssets(context, "ChannelConfig.json");
            JSONObject config = new JSONObject(configStr);
            String tokenAction = config.optString("deviceTokenAction", "");
            if (!TextUtils.isEmpty(tokenAction)) {
                // The chain starts even when init failed. The original code, data and message
                // travel with it and are delivered unchanged at the end.
                NdDeviceUtils.getUnionDeviceId(context, new DeviceTokenCallback(this, context, tokenAction, callback, message, code, aVoid));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogManager.hideLoadingDialog();

        if (callback != null) {
            callback.setMessage(message);
            callback.callback(code, aVoid);
        }
    }
}
