/*
 * Holds the SDK's process-wide state in one lazily created instance: the logged-in NdUserInfo, the
 * NdAppInfo given to init, the SessionState and any extension login platforms. init checks the app
 * info on the UI thread and runs initSdk, which sets up resources, activity callbacks and
 * managers, then loads remote config from a short-lived background thread. Each login route wraps
 * the caller's listener so that state 0 goes through handleLoginSuccess, which applies the bind
 * policy and records analytics. Payment, sharing, web pages and the handleAction extensions read
 * the same userInfo and appInfo, and several dereference appInfo, so init is expected to have run
 * first.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.analy.Event;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.avatar.AvatarFetcher;
import com.nd.overseas.avatar.AvatarUploader;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.request.device.DeviceInfo;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ShareManager;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.login.GuestLogin;
import com.nd.overseas.ui.callback.ConfirmListener;
import com.nd.overseas.ui.callback.LifecycleAdapter;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.util.ChannelUtil;
import com.nd.overseas.util.LocalSettings;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.util.device.DeviceMetrics;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdInternalSdk {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NdInternalSdk instance;
    /**
     * Set by init and read by setChannelId and addPayNotifyListener; it is null until init has
     * been called.
     */
    private Context context;
    /**
     * Package-private so the bind and pay listener classes in this package can read it directly;
     * null means logged out, which is the whole test in isLoggedIn.
     */
    NdUserInfo userInfo;
    /**
     * Created lazily by getSessionState; setSessionState fills in screen size and device info
     * during initSdk.
     */
    private SessionState sessionState;
    private NdAppInfo appInfo;
    private String extraToken;
    /**
     * Created by the first addExtendPlatform call, so getExtendPlatforms returns null until then.
     */
    private List<ExtendPlatform> extendPlatforms;
    /**
     * Kept across calls so that a repeated init unregisters and re-registers this same object
     * instead of stacking new callbacks.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Captured when the singleton is built; getLocale returns it when a language name is unknown
     * and the fallback flag is set.
     */
    private Locale defaultLocale = Locale.getDefault();
    /**
     * getSessionId returns this only while no user is logged in; otherwise the user's own session
     * id wins.
     */
    private String sessionId;

    private NdInternalSdk() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls end up sharing one
     * instance.
     */
    public static NdInternalSdk getInstance() {
        if (instance == null) {
            synchronized (NdInternalSdk.class) {
                if (instance == null) {
                    instance = new NdInternalSdk();
                }
            }
        }
        return instance;
    }

    public NdAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * This setter and the similar ones below silently do nothing until init has stored appInfo,
     * because each writes only when appInfo is non-null.
     */
    public void setShowLoginCloseIcon(boolean isShow) {
        if (appInfo != null) {
            appInfo.setShowLoginCloseIcon(isShow);
        }
    }

    public void setShowGuestLogin(boolean isShow) {
        if (appInfo != null) {
            appInfo.setShowGuestLogin(isShow);
        }
    }

    public void setShowThirdLogin(boolean isShow) {
        if (appInfo != null) {
            appInfo.setShowThirdLogin(isShow);
        }
    }

    public void setShowBindEmailAlert(boolean isShow) {
        if (appInfo != null) {
            appInfo.setShowBindEmailAlert(isShow);
        }
    }

    public void setShowNotch(boolean isShow) {
        if (appInfo != null) {
            appInfo.setShowNotch(isShow);
        }
    }

    /**
     * The filter runs on the list appInfo holds after the replacement, not on the argument, using
     * the given context for the VTC check.
     */
    public void setDefaultThirdLoginList(Context context, List<Platform> list) {
        if (appInfo != null) {
            appInfo.setDefaultThirdLoginList(list);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * Restores the full default list before filtering, unlike setDefaultThirdLoginList, which
     * starts from the caller's list.
     */
    public void applyDefaultThirdLoginFilter(Context context) {
        if (appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    public void addDefaultThirdLoginList(Context context, Platform... platforms) {
        if (appInfo != null) {
            appInfo.addDefaultThirdLoginList(platforms);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * A null callback is rejected with a RuntimeException before anything is stored. Names are not
     * checked for duplicates, so adding the same name twice yields two entries.
     */
    public void addExtendPlatform(String enName, int iconId, boolean showInList, ExtendLoginCallback loginCallback) {
        if (loginCallback == null) {
            throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
        }
        ExtendPlatform extendPlatform = new ExtendPlatform();
        extendPlatform.setName(enName);
        extendPlatform.setIconId(iconId);
        extendPlatform.setShowInList(showInList);
        extendPlatform.setLoginCallback(loginCallback);

        if (extendPlatforms == null) {
            extendPlatforms = new ArrayList<>();
        }
        extendPlatforms.add(extendPlatform);
    }

    public List<ExtendPlatform> getExtendPlatforms() {
        return extendPlatforms;
    }

    public String getExtraToken() {
        return extraToken;
    }

    public void setExtraToken(final String extraToken) {
        this.extraToken = extraToken;
    }


    /**
     * 初始化
     *
     * @param callback 回调，可能为空
     */
    public boolean init(final Context context, final NdAppInfo appInfo, final NdCallbackListener<Void> callback) {
        // Stored at once, before the UI-thread work runs, so methods that only need context can
        // use it even while appInfo is still null.
        this.context = context;

        // Validation and initSdk run later on the UI thread, so an invalid appInfo throws there
        // rather than in the caller, and this method returns true either way.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appInfo.invalid()) {
                    throw new RuntimeException("init app info invalid,please check!");
                }
                NdInternalSdk.this.appInfo = appInfo;

                initSdk(context, callback);
            }
        });

        return true;
    }

    public String getVersion() {
        return "2.5.8.221101";
    }


    /**
     * 验证并显示登录窗口
     */
    public void ensureLogin(Activity context, final NdCallbackListener<NdUserInfo> callback) {
        // Logged in: the user centre opens with the caller's callback passed straight through. Not
        // logged in: fast login runs, a success (state 0) reaches the caller as 101 carrying the
        // userInfo field, and any other state passes unchanged. PayBindResultListener and
        // promptBindAfterPay test for this 101.
        if (isLoggedIn()) {
            LogDebug.d("NdInternalSDK", "has login", context);
            DialogLauncher.showUserCenterDialog(context, false, callback);
        } else {
            LogDebug.d("NdInternalSDK", "no login", context);
            loginWithFastLogin(context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int state, NdUserInfo ndUserInfo) {
                    if (state == 0) {
                        callback.callback(101, userInfo);
                    } else {
                        callback.callback(state, ndUserInfo);
                    }
                }
            });
        }
    }

    /**
     * The old user object is cleared as well as dropped, so any other reference to it sees the
     * cleared data. isSwitch also wipes the saved token; pending requests are then cancelled and
     * third-party logins ended.
     */
    public void logout(Activity context, boolean isSwitch) {
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        if (isSwitch) {
            LocalSettings.saveToken(context, "");
        }
        RequestFacade.cancelRequests(context, null);
        ThirdManager.logout();
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /**
     * Falls back to the value from setSessionId only while logged out.
     */
    public String getSessionId() {
        if (userInfo != null) {
            return userInfo.getSessionId();
        } else {
            return sessionId;
        }
    }

    /**
     * True only when exactly one third-party account is linked, that one is VTC and the email is
     * empty; false when logged out. checkBindPolicy uses it to pick the VTC bind policy.
     */
    public boolean isVtcOnlyAccount() {
        boolean result = false;
        if (userInfo != null) {
            HashMap<Platform, String> thirdAccountList = userInfo.getThirdAccountList();
            if (thirdAccountList.size() == 1 && thirdAccountList.containsKey(Platform.VTC) && TextUtils.isEmpty(userInfo.getEmail())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True for a logged-in guest whose email is null or empty. The bind prompts, the guest
     * branches of pay and the listener classes' analytics events all depend on it.
     */
    public boolean isGuestWithoutEmail() {
        boolean result = false;
        if (userInfo != null && userInfo.isGuest()) {
            if (TextUtils.isEmpty(userInfo.getEmail())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike getSessionState this never creates the object, so it is false before initSdk has run.
     */
    public boolean isSessionActive() {
        return sessionState != null && sessionState.active;
    }

    /**
     * Uses the same class lock as getInstance; setSessionState calls this only for its side effect
     * of creating the object.
     */
    public SessionState getSessionState() {
        if (sessionState == null) {
            synchronized (NdInternalSdk.class) {
                if (sessionState == null) {
                    sessionState = new SessionState();
                }
            }
        }

        return sessionState;
    }

    /**
     * Passes the context stored by init, so it should follow init.
     */
    public void setChannelId(String channelId) {
        PaymentFacade.setLogPath(context, channelId);
    }

    /**
     * 购买商品
     */
    public void pay(final Activity context, final NdPayInfo payInfo, final PayCallBack callback) {
        // The wrapper forwards to the caller first and then reports every outcome for analytics.
        // Success sends no exception event; Fail sends one with 1 as the third argument, Cancel
        // and Unpay with 3, each with the order fields as a JSON string.
        PayCallBack payCallBack = new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String messageForException) {
                if (callback != null) {
                    callback.onComplete(chargeInfo, payState, code, messageForException);
                }

                // 记录总的购买情况
                Map<String, String> map = new HashMap<>();
                map.put("cooOrderId", payInfo.getCooOrderSerial());
                map.put("productId", payInfo.getProductId());
                map.put("productName", payInfo.getProductName());
                // The amount is price times count, e.g. price 5 and count 3 give the product 15,
                // turned into text by String.valueOf for the getters' numeric type.
                map.put("amount", String.valueOf(payInfo.getProductPrice() * payInfo.getProductCount()));
                // The platform order number is added only when the pay SDK returned a ChargeInfo;
                // failures before an order exists omit it.
                if (chargeInfo != null) {
                    map.put("orderId", chargeInfo.getOrderNo());
                }

                if (PayState.Fail == payState) {
                    AnalyticsHelper.exceptionEvent(context, new Exception("支付失败\n" + code + "#" + messageForException), 1, "支付", new JSONObject(map).toString());
                } else if (PayState.Cancel == payState) {
                    AnalyticsHelper.exceptionEvent(context, new Exception("支付取消\n" + code + "#" + messageForException), 3, "支付", new JSONObject(map).toString());
                } else if (PayState.Unpay == payState) {
                    AnalyticsHelper.exceptionEvent(context, new Exception("未支付\n" + code + "#" + messageForException), 3, "支付", new JSONObject(map).toString());
                }
            }
        };

        // Decision order: not logged in fails with a message; an account that is not an email-less
        // guest pays directly; an email-less guest needs isGuestPay and then either sees the bind
        // prompt first or pays through payInternal. Every failure here also goes through
        // payCallBack, so it is logged as well.
        if (isLoggedIn()) {
            if (isGuestWithoutEmail()) {
                if (getInstance().getAppInfo().isGuestPay()) {
                    if (getInstance().getAppInfo().isShowGuestPayConfirmDialog()) {
                        payWithBindPrompt(context, payInfo, payCallBack);
                    } else {
                        payInternal(context, payInfo, payCallBack);
                    }
                } else {
                    payCallBack.onComplete(null, PayState.Fail, 0, context.getString(Res.string.nd_error_pay_with_guest));
                }
            } else {
                // This path calls PaymentFacade directly rather than payInternal, so no bind
                // prompt follows a success.
                PaymentFacade.pay(context, payInfo, payCallBack);
            }
        } else {
            payCallBack.onComplete(null, PayState.Fail, 0, context.getString(Res.string.nd_error_pay_without_login));
        }
    }

    private void payWithBindPrompt(final Activity context, final NdPayInfo payInfo, final PayCallBack callback) {
        // PayBindListener turns the two callbacks of this dialog into paying now or going through
        // ensureLogin first.
        DialogLauncher.showConfirmDialog(context, Res.string.nd_link_account, Res.string.nd_alert_pay_content, Res.string.nd_pay_continue, Res.string.nd_pay_bind, new PayBindListener(this, context, callback, payInfo));
    }

    /**
     * Shown after a successful guest payment by payInternal. onStart does nothing; onStop opens
     * ensureLogin and notifies login listeners only when the result is state 101, so other states
     * end silently.
     */
    private void promptBindAfterPay(final Activity context) {
        DialogLauncher.showConfirmDialog(context, 0, Res.string.nd_alert_pay_content,
                Res.string.nd_pay_later_bind, Res.string.nd_pay_bind,
                new LifecycleAdapter() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                        getInstance().ensureLogin(context, new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int state, NdUserInfo ndUserInfo) {
                                if (state == 101) {
                                    CallbackRegistry.notifyLogin(ndUserInfo);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * These lifecycle methods only forward to the payment, third-party and share managers; they
     * take effect only where the host activity calls them.
     */
    public void onActivityStart(Activity context) {
        PaymentFacade.hideLoading(context);
        ThirdManager.onStart(context);
        ShareManager.onStart(context);
    }

    public void onActivityStop(Activity context) {
        ThirdManager.onStop(context);
        ShareManager.onStop(context);
    }

    public void onActivityResume(Activity context) {
        ThirdManager.onResume(context);
        ShareManager.onResume(context);
        SessionState sessionState = getSessionState();
        // getSessionState always returns an object, so the payResumeEnabled flag alone decides
        // whether payment resume runs.
        if (sessionState != null && sessionState.payResumeEnabled) {
            PaymentFacade.onResume(context);
        }
        // The saved language is reapplied on every resume; any exception from setLanguage is
        // swallowed so a bad saved value cannot break the activity.
        String language = LocalSettings.getLanguage(context);
        try {
            getInstance().setLanguage(context, language, true, "onResume");
        } catch (Exception e) {
        }
    }

    public void onActivityPause(Activity context) {
        ThirdManager.onPause(context);
        ShareManager.onPause(context);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        ThirdManager.onActivityResult(context, requestCode, resultCode, data);
        PaymentFacade.onActivityResult(context, requestCode, resultCode, data);
        ShareManager.onActivityResult(context, requestCode, resultCode, data);
        // After the managers, the dialog DialogManager reports as current also gets the result,
        // since such dialogs may have started the activity request themselves.
        final BaseDialog currentDialog = DialogManager.getCurrentDialog();
        if (currentDialog != null) {
            currentDialog.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onActivityDestroy(Activity context) {
        PaymentFacade.onDestroy(context);
    }

    /**
     * A configuration change can replace the locale applied earlier by setLanguage, so the saved
     * language is reapplied here, with failures ignored.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        String language = LocalSettings.getLanguage(context);
        try {
            getInstance().setLanguage(context, language, true, "onConfigurationChanged");
        } catch (Exception e) {
        }
    }

    /**
     * Finds the Application from an Activity, an Application, or else the context's application
     * context, so init accepts any of them. The only active callback closes the dialogs belonging
     * to a destroyed activity.
     */
    private void registerActivityLifecycle(Context context) {
        // ActivityLifecycleCallbacks exist only from API 14, so older devices skip this dialog
        // cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application application;
            if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }

            if (activityCallbacks == null) {
                activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        DialogManager.closeDialogsOf(activity);
                    }
                };
            }
            // Unregistering first means a second init never registers the same callbacks twice.
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    /**
     * Runs on the UI thread from init. Resources and theme are set up first, any previous user is
     * cleared so init also logs out, and screen and device data are stored before config loading
     * starts.
     */
    private void initSdk(Context context, NdCallbackListener<Void> callback) {
        Res.initialize(context);
        ThemeRes.init(context, appInfo != null ? appInfo.getTheme() : null);
        registerActivityLifecycle(context);
        ThirdManager.initialize(context);
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        setSessionState(context);
        ShareManager.initialize(context);
        final Context tmpContext = context;
        // Without a caller callback, a default one shows the result text as a toast for any
        // non-zero code that has a message.
        if (callback == null) {
            callback = new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    if (code != 0 && !TextUtils.isEmpty(this.getResult())) {
                        NdToast.showToast(tmpContext, this.getResult());
                    }
                }
            };
        }
        final NdCallbackListener<Void> tmpCallback = callback;
        // A one-shot background thread loads config after 500 ms and quits once loadConfig
        // returns. Analytics and pay SDK setup are registered as an init-finish listener, so they
        // run when CallbackRegistry reports init finished, not here.
        final HandlerThread thread = new HandlerThread("init[SDK]", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Handler threadHandler = new Handler(thread.getLooper());
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallbackRegistry.addInitFinishListener(new OnInitFinishListener() {
                    @Override
                    public void onInitFinish() {
                        // appInfo is read when the listener fires; debug is false if it is null
                        // then.
                        boolean isDebug = (null != appInfo) && appInfo.isDebug();
                        AnalyticsHelper.init(tmpContext, isDebug);
                        PaymentFacade.initPaySdk(tmpContext, isDebug);
                    }
                });
                RequestFacade.loadConfig(tmpContext, tmpCallback);
                thread.quit();
            }
        }, 500);
    }


    private void setSessionState(Context context) {
        getSessionState();
        // Pixel sizes from the application context's metrics, e.g. a portrait 1080 by 2340 display
        // stores width 1080 and height 2340; they reflect the orientation at init time.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        sessionState.screenHeight = dm.heightPixels;
        sessionState.screenWidth = dm.widthPixels;
        DeviceMetrics metrics = new DeviceMetrics();
        sessionState.deviceInfo = metrics.getInfo();
    }

    /**
     * Dispatches on the intent action string; an unknown action is ignored and its callback is
     * never called. A null action throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public <T> void handleAction(Context context, Intent intent, NdCallbackListener<T> callback) {
        String act = intent.getAction();
        switch (act) {
            case "ACTION_MORE_USER_INFO":
                handleGetUserInfo(callback);
                break;
            case "GET_THIRD_FACEBOOK_PHOTO":
                handleGetFacebookPhoto(context, intent, callback);
                break;
            case "SET_THIRD_LOGIN_TIME_OUT":
                handleSetLoginTimeOut(context, intent, callback);
                break;
            case "UPLOAD_CUSTOM_PROFILE_PHOTO":
                handleUploadProfilePhoto(context, callback);
                break;
            case "SET_PAY_SUCCESS_LISTENER":
                handlePayNotifyListener(callback);
                break;
            case "SET_MAIN_LOGIN_TYPE":
                handleSetMainLoginType(intent, callback);
                break;
            case "GET_THIRD_FACEBOOK_FRIENDS":
                handleGetFacebookFriends(context, intent, callback);
                break;
            case "SET_LANGUAGE":
                handleSetLanguage(context, intent, callback);
                break;
            case "GET_LANGUAGE":
                handleGetLanguage(context, callback);
                break;
            case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
                fetchBindPlatforms(context, callback);
                break;
            case "OPEN_THIRD_PLATFORM_INFO":
                handleOpenThirdPlatformInfo(context, intent, callback);
                break;
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
                handleOpenBindThirdPlatform(context, intent, callback);
                break;
            case "SET_FORGET_PWD_URL":
                handleSetForgetPwdUrl(intent, callback);
                break;
            case "SHOW_CONFIRM_DIALOG":
                handleShowConfirmDialog(context, intent, callback);
                break;
            case "SHOW_ALERT_DIALOG":
                handleShowAlertDialog(context, intent, callback);
                break;
            case "SET_ANALY_EVENT_LISTENER":
                handleSetAnalyticsListener(callback);
                break;
            case "GET_PRODUCT_DETAILS":
                handleGetProductDetails(context, intent, callback);
                break;
            case "SET_DEFAULT_GUEST_LOGIN":
                handleSetDefaultGuestLogin(context, intent, callback);
                break;
            default:
                break;
        }
    }


    public void addRegisterListener(OnRegisterListener listener) {
        CallbackRegistry.addRegisterListener(listener);
    }

    public void addSwitchListener(OnSwitchListener listener) {
        CallbackRegistry.addSwitchListener(listener);
    }

    public void addSessionInvalidListener(OnSessionInvalidListener listener) {
        CallbackRegistry.addSessionInvalidListener(listener);
    }

    /**
     * Pay notifications go to PaymentFacade with the context stored by init, not to
     * CallbackRegistry like the other listeners.
     */
    public void addPayNotifyListener(OnPayNotifyListener listener) {
        PaymentFacade.setPayNotifyListener(context, listener);
    }

    public void addAnalyticsListener(OnAnalyticsEventListener listener) {
        CallbackRegistry.addAnalyticsListener(listener);
    }

    /**
     * Same wrapping as loginWithFastLogin, but the dialog gets false as its boolean argument
     * instead of true.
     */
    public void showFastLoginDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        DialogManager.showDialog(FastLoginListDialog.class, activity, new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int state, NdUserInfo data) {
                // The result text is copied before the state is examined, so the caller's listener
                // carries the message even when checkBindPolicy answers it later from a dialog.
                listener.setResult(this.getResult());
                if (state == 0) {
                    handleLoginSuccess(activity, listener, data);
                } else {
                    listener.callback(state, data);
                }
            }
        }});
    }

    /**
     * Shows FastLoginListDialog with true and this wrapper. State 0 goes to handleLoginSuccess,
     * whose checkBindPolicy eventually calls the caller's listener; any other state reaches the
     * listener unchanged.
     */
    public void loginWithFastLogin(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        final NdCallbackListener<NdUserInfo> warpLoginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int state, NdUserInfo data) {
                LogDebug.d("", "warpLoginListener callback:" + state, activity);
                listener.setResult(this.getResult());
                if (state == 0) {
                    handleLoginSuccess(activity, listener, data);
                } else {
                    listener.callback(state, data);
                }
            }
        };
        LogDebug.d("", "NdInternalSDK login", activity);
        DialogManager.showDialog(FastLoginListDialog.class, activity, new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{true, warpLoginListener});
    }

    public void loginWithPlatformDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        final NdCallbackListener<NdUserInfo> warpLoginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int state, NdUserInfo data) {
                listener.setResult(this.getResult());
                if (state == 0) {
                    handleLoginSuccess(activity, listener, data);
                } else {
                    listener.callback(state, data);
                }
            }
        };
        // Starts a GuestLogin directly with the same success wrapper; no dialog is opened from
        // this method.
        new GuestLogin().login(activity, warpLoginListener);
    }


    /**
     * Only an email-less guest (policy for null) or a VTC-only account (policy for VTC) reads a
     * policy; anyone else stays NONE. NONE and any other policy call the listener at once with 0
     * and userInfo. FORCE shows a one-button alert handled by ForceBindListener, ALERT a
     * two-button confirm handled by AlertBindListener; those call the listener later with 0 or
     * 100.
     */
    public void checkBindPolicy(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        BindPolicy bindPolicy = BindPolicy.NONE;
        // 仅无邮箱的游客或只绑定VTC的账号需要读取绑定策略
        if (isGuestWithoutEmail()) {
            // appInfo must be set here, and a null policy from appInfo would throw
            // NullPointerException in the switch below.
            bindPolicy = appInfo.getPlatformBindPolicy(null);
        } else if (isVtcOnlyAccount()) {
            bindPolicy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }
        switch (bindPolicy) {
            case FORCE:
                DialogLauncher.showAlertDialog(activity, 0, Res.string.nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_confirm_tip, new ForceBindListener(this, activity, listener));
                break;
            case ALERT:
                DialogLauncher.showConfirmDialog(activity, 0, Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_cancel_tip, Res.string.nd_alert_bind_mail_confirm_tip,
                        new AlertBindListener(this, activity, listener));
                break;
            default:
                if (listener != null) {
                    listener.callback(0, userInfo);
                }
                break;
        }
    }

    /**
     * Null while logged out, otherwise the user's login platform.
     */
    public Platform getLoginPlatform() {
        if (isLoggedIn()) {
            NdUserInfo userInfo = getUserInfo();
            if (userInfo != null) {
                return userInfo.getPlatform();
            }
        }

        return null;
    }

    public String getThirdPlatformOpenId() {
        if (isLoggedIn()) {
            NdUserInfo userInfo = getUserInfo();
            if (userInfo != null) {
                return userInfo.getThirdPlatformOpenId();
            }
        }

        return null;
    }

    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NdUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Collects the platforms of the registered entities, keeping VTC only when
     * ChannelUtil.isVtcAvailable allows it, and sorts them by ascending code, e.g. codes 3, 1, 2
     * become 1, 2, 3. Returns null rather than an empty list when no entities exist, and entities
     * that share a platform each add it.
     */
    public List<Platform> getAvailableThirdPlatforms(final Context context) {
        Set<ExtendPlatform> platformEntities = ThirdManager.getPlatformEntities();
        if (platformEntities == null || platformEntities.isEmpty()) {
            return null;
        }

        List<Platform> list = new ArrayList<>();
        for (ExtendPlatform platform : platformEntities) {
            if (platform == null) {
                continue;
            }
            //VTC
            if (Platform.VTC == platform.getPlatform()) {
                if (Platform.VTC == platform.getPlatform() && ChannelUtil.isVtcAvailable(context)) {
                    list.add(platform.getPlatform());
                }
            } else {
                list.add(platform.getPlatform());
            }

        }
        Collections.sort(list, new Comparator<Platform>() {
            @Override
            public int compare(Platform o1, Platform o2) {
                return o1.getCode() - o2.getCode();
            }
        });
        return list;
    }

    /**
     * Runs after every login wrapper sees state 0. checkBindPolicy comes first and may call the
     * caller's listener at once; the rest records register and login analytics, resubmits locally
     * stored pay orders, and can prefetch bound platforms.
     */
    private void handleLoginSuccess(final Activity activity, final NdCallbackListener<NdUserInfo> loginListener, final NdUserInfo data) {
        checkBindPolicy(activity, loginListener);
        String uin = "";
        String currentUserName = "";
        if (data != null) {
            int type = 0;
            // uin, type and user name come from the stored userInfo, not from data; data only
            // feeds the new-user check. When data is null the login event is sent with an empty
            // uin.
            if (getInstance().getUserInfo() != null) {
                uin = getInstance().getUserInfo().getUin();
                type = getInstance().getUserInfo().getThirdPlatformType();
                currentUserName = getInstance().getUserInfo().getUserName();
            }
            // getIsNewUser of 1 notifies register listeners and sends a register analytics event.
            if (data.getIsNewUser() == 1) {
                CallbackRegistry.notifyRegister();
                AnalyticsHelper.registerEvent(activity, uin, type, "");
            }
        }

        //登录,发送登录埋点
        AnalyticsHelper.loginEvent(activity, uin, "");
        PaymentFacade.postLocalPayOrder(activity);
        // With isPreGetPlatformInfo the bound-platform list is fetched by user name. On success
        // with isShouldSaveFBPhotoPic, only the first Facebook entry has its avatar fetched and
        // cached; on failure the user's cached bound and unbound lists are both cleared.
        if (getInstance().getAppInfo().isPreGetPlatformInfo()) {
            RequestFacade.fetchUserPlatforms(activity, new NdCallbackListener<Void>() {
                @Override
                public void callback(int state, Void data) {
                    if (state == 0) {
                        if (getInstance().getAppInfo().isShouldSaveFBPhotoPic() && getInstance().getUserInfo() != null) {
                            List<PlatformBindInfo> hasBindPlatformList = userInfo.getHasBindPlatformList();
                            if (hasBindPlatformList == null || hasBindPlatformList.isEmpty()) {
                                return;
                            }
                            for (PlatformBindInfo info : hasBindPlatformList) {
                                if (info.getThirdType() == Platform.FACEBOOK.getCode()) {
                                    AvatarFetcher.fetchAndCacheAvatar(activity, info.getThirdId());
                                    return;
                                }
                            }
                        }
                    } else {
                        if (getInstance().getUserInfo() != null) {
                            getInstance().getUserInfo().cleanHasBindPlatform();
                            getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                    }
                }
            }, currentUserName);
        }

    }

    /**
     * 以下为拓展方法
     */
    private <T> void handleGetProductDetails(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // A loading dialog appears only for an Activity context and is closed under the same test
        // once the result arrives. Each array object becomes an NdProductDetail, with missing keys
        // as empty strings.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }
        String productId = intent.getStringExtra("productId");
        PaymentFacade.querySkuDetail(context, productId, new IExtraActionCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Bundle result) {
                String data = result.getString("data", "");
                final List<NdProductDetail> list = new ArrayList<>();
                // Missing or empty data gives -1 with null, as does a parse error; a valid empty
                // array gives 0 with an empty list.
                if (TextUtils.isEmpty(data)) {
                    callback.callback(-1, null);
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object == null) {
                                continue;
                            }
                            NdProductDetail p = new NdProductDetail();
                            p.setProductId(object.optString("sku", ""));
                            p.setTitle(object.optString("title", ""));
                            p.setDescription(object.optString("desc", ""));
                            p.setPrice(object.optString("price", ""));
                            p.setPriceCurrencyCode(object.optString("currencyCode", ""));
                            p.setType(object.optString("type", ""));
                            list.add(p);
                        }
                        // The unchecked cast means the caller's T must accept a List of
                        // NdProductDetail.
                        callback.callback(0, (T) list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.callback(-1, null);
                    }
                }
                if (context instanceof Activity) {
                    DialogManager.closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Each event reaches the callback as a JSON string with the type and the parsed event, e.g.
     * type login with event {"a":1} gives {"eventType":"login","eventJson":{"a":1}}. If eventJson
     * is not valid JSON the event is dropped with no callback.
     */
    private <T> void handleSetAnalyticsListener(final NdCallbackListener<T> listener) {
        addAnalyticsListener(new OnAnalyticsEventListener() {
            @Override
            public void onAnalyticsEvent(String eventType, String eventJson) {
                if (listener != null) {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject json = new JSONObject(eventJson);
                        data.put("eventType", eventType);
                        data.put("eventJson", json);
                        try {
                            String result = data.toString();
                            listener.callback(0, (T) result);
                        } catch (Exception exception) {
                            listener.callback(0, null);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException;
     * confirming reports 0 with null.
     */
    private <T> void handleShowAlertDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String tips = intent.getStringExtra("confirmText");
        DialogLauncher.showAlertDialog((Activity) context, title, content, tips, new ConfirmListener() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.callback(0, null);
                }
            }
        });
    }

    /**
     * onStart reports -12 and onStop reports 0, both with null; the action's callback is optional
     * here.
     */
    private <T> void handleShowConfirmDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String cancelTips = intent.getStringExtra("cancelText");
        String confirmTips = intent.getStringExtra("confirmText");
        DialogLauncher.showConfirmDialog((Activity) context, title, content, cancelTips, confirmTips, new LifecycleAdapter() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.callback(-12, null);
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                if (callback != null) {
                    callback.callback(0, null);
                }
            }
        });
    }

    /**
     * Unlike the handlers that check for null, this one calls callback unconditionally, so it must
     * be non-null.
     */
    private <T> void handleSetForgetPwdUrl(Intent intent, NdCallbackListener<T> callback) {
        String forgetUrl = intent.getStringExtra("forgetPwdUrl");
        if (getInstance().getAppInfo() != null) {
            getInstance().getAppInfo().setForgetPwdUrl(forgetUrl);
            callback.callback(0, null);
        } else {
            callback.callback(-1, null);
        }
    }

    /**
     * Gathers the extras and hands them with the callback to ThirdBindInfoDialog; the Class array
     * and Object array must match in order and type, e.g. thirdPlatformType is an int defaulting
     * to -1 when absent.
     */
    private <T> void handleOpenThirdPlatformInfo(Context context, Intent intent, NdCallbackListener<T> callback) {
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        int thirdPlatformType = intent.getIntExtra("thirdPlatformType", -1);
        String activityExtra = intent.getStringExtra("activityExtra");
        String message = intent.getStringExtra("message");
        int messageResId = intent.getIntExtra("messageResId", 0);
        String activityDetail = intent.getStringExtra("activityDetail");
        DialogManager.showDialog(ThirdBindInfoDialog.class, (Activity) context, new Class[]{String.class, String.class, int.class, String.class, String.class, int.class, String.class, NdCallbackListener.class}, new Object[]{url, gameParam, thirdPlatformType, activityExtra, message, messageResId, activityDetail, callback});
    }

    private <T> void handleOpenBindThirdPlatform(Context context, Intent intent, NdCallbackListener<T> callback) {
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        String activityExtra = intent.getStringExtra("activityExtra");
        DialogManager.showDialog(BindThirdPlatformListDialog.class, (Activity) context, new Class[]{String.class, String.class, String.class, NdCallbackListener.class}, new Object[]{url, gameParam, activityExtra, callback});
    }

    /**
     * Needs an Activity for the upload dialog; any other context reports -5.
     */
    private <T> void handleUploadProfilePhoto(Context context, NdCallbackListener<T> callback) {
        if (context instanceof Activity) {
            AvatarUploader.showUploadDialog((Activity) context, callback);
        } else {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }
    }

    /**
     * A missing extra stores 0, and the value is stored as given without a range check.
     */
    private <T> void handleSetLoginTimeOut(Context context, Intent intent, NdCallbackListener<T> callback) {
        double timeOut = intent.getDoubleExtra("loginTimeOut", 0);
        if (getInstance().getAppInfo() != null) {
            getInstance().getAppInfo().setLoginTimeOut(timeOut);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else if (callback != null) {
            callback.callback(-1, null);
        }
    }

    private <T> void handleSetDefaultGuestLogin(Context context, Intent intent, NdCallbackListener<T> callback) {
        boolean defaultGuestLogin = intent.getBooleanExtra("defaultGuestLogin", false);
        if (getInstance().getAppInfo() != null) {
            getInstance().getAppInfo().setDefaultGuestLogin(defaultGuestLogin);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else if (callback != null) {
            callback.callback(-1, null);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the catch only covers exceptions thrown by the
     * callback itself.
     */
    private <T> void handleGetLanguage(Context context, NdCallbackListener<T> callback) {
        String language = LocalSettings.getLanguage(context);
        try {
            if (callback != null) {
                callback.callback(0, (T) language);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Failures reach the callback as -60006 and successes as 0, each with the message as data.
     */
    @SuppressWarnings("unchecked")
    private <T> void handlePayNotifyListener(final NdCallbackListener<T> callback) {
        addPayNotifyListener(new OnPayNotifyListener() {
            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.callback(-60006, (T) message);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.callback(0, (T) message);
                }
            }
        });
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The fallback flag is on, so an unknown name applies defaultLocale; the name is saved for
     * later resumes only when isRemember is set. -5 is reported only if setLanguage throws.
     */
    @SuppressWarnings("unchecked")
    private <T> void handleSetLanguage(final Context context, Intent intent, NdCallbackListener<T> callback) {
        String language = intent.getStringExtra("lan");
        boolean isRemember = intent.getBooleanExtra("isRemember", false);
        try {
            setLanguage(context, language, true, "out set");
            if (isRemember) {
                LocalSettings.saveLanguage(context, language);
            }
            if (callback != null) {
                callback.callback(0, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }

    }

    /**
     * Returns without change when getLocale gives null. Copies the current configuration, sets the
     * locale, adds a one-entry LocaleList on API 24 and above or writes the locale field below API
     * 17, and applies it with the application's display metrics.
     */
    public void setLanguage(final Context context, String language, boolean isBackUpEnglish, String tag) throws Exception {
        Locale locale = getLocale(language, isBackUpEnglish);
        if (locale == null) {
            return;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(locale);
                configuration.setLocales(localeList);
            }
        } else {
            configuration.locale = locale;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, dm);
        LogDebug.d("sjmy_lan", tag + ":" + "setLanguage:" + language, context);
    }

    /**
     * Uses the cached bound list when it is non-empty, otherwise fetches it by user name first.
     * Both success routes reply with SdkUtil.thirdPlatformListToString(true); a failed fetch shows
     * its text, clears both cached lists, and still replies with code 0 and the failure text as
     * data.
     */
    private <T> void fetchBindPlatforms(final Context context, final NdCallbackListener<T> callback) {
        List<PlatformBindInfo> hasBindPlatformList = null;
        String userName = "";
        final Runnable parseRunnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        String result = SdkUtil.thirdPlatformListToString(true);
                        callback.callback(0, (T) result);
                    } catch (Exception e) {
                        callback.callback(0, null);
                    }
                }
            }
        };
        if (userInfo != null) {
            hasBindPlatformList = userInfo.getHasBindPlatformList();
            userName = userInfo.getUserName();
        }
        if (hasBindPlatformList == null || hasBindPlatformList.isEmpty()) {
            RequestFacade.fetchUserPlatforms(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int state, Void data) {
                    if (state == 0) {
                        parseRunnable.run();
                    } else {
                        if (!TextUtils.isEmpty(this.getResult())) {
                            NdToast.showToast(context, this.getResult());
                        }
                        if (getInstance().getUserInfo() != null) {
                            getInstance().getUserInfo().cleanHasBindPlatform();
                            getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        if (callback != null) {
                            try {
                                String result = this.getResult();
                                callback.callback(0, (T) result);
                            } catch (Exception e) {
                                callback.callback(0, null);
                            }
                        }
                    }
                }
            }, userName);

        } else {
            parseRunnable.run();
        }
    }

    /**
     * 获取Facebook用户头像
     */
    private <T> void handleGetFacebookPhoto(Context context, Intent intent, final NdCallbackListener<T> callback) {
        // A success with data gives 0 and the array; a success with null data gives -1. A failure
        // keeps its code and wraps any result text in a one-element array, e.g. timeout becomes
        // ["timeout"]; with no text the data is null.
        RequestFacade.fetchFacebookPhoto(context, intent.getStringExtra("thirdPhotoInfo"), new NdCallbackListener<JSONArray>() {
            @Override
            @SuppressWarnings("unchecked")
            public void callback(int code, JSONArray jsonArray) {
                if (code == 0) {
                    if (jsonArray != null) {
                        callback.callback(0, (T) jsonArray);
                    } else {
                        callback.callback(-1, null);
                    }
                } else {
                    String info = this.getResult();
                    if (info == null) {
                        callback.callback(code, null);
                    } else {
                        jsonArray = new JSONArray();
                        jsonArray.put(info);
                        callback.callback(code, (T) jsonArray);
                    }

                }
            }
        });
    }

    /**
     * A SHARE event is logged before sharing and one result event after. Success logs
     * SHARE_SUCCESS; error, cancel and terminate log SHARE_CANCEL and report -1, -12 and -15, and
     * errors also show a toast. The callback is dereferenced, so it must be non-null, and it runs
     * before the result event.
     */
    public void shareText(final Activity activity, final Share platform, String text, final NdCallbackListener<String> callback) {
        AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE, platform.ordinal());
        ThirdManager.shareText(activity, platform, text, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                callback.callback(0, null);

                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_SUCCESS, platform.ordinal());
            }

            @Override
            public void onError(int errorCode, String platformName, String err) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                callback.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());

            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }
        });
    }

    /**
     * Same reporting and result codes as shareText, for a link share.
     */
    public void shareLink(final Activity activity, final Share platform, String title, String desc, Uri link, String appName, final NdCallbackListener<String> callback) {
        AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE, platform.ordinal());
        ThirdManager.shareLink(activity, platform, title, desc, link, appName, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                callback.callback(0, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_SUCCESS, platform.ordinal());
            }

            @Override
            public void onError(int errorCode, String platformName, String err) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                callback.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }
        });
    }

    /**
     * Same reporting and result codes as shareText, for a photo share.
     */
    public void sharePhoto(final Activity activity, final Share platform, Uri uri, final NdCallbackListener<String> callback) {
        AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE, platform.ordinal());
        ThirdManager.sharePhoto(activity, platform, uri, new ThirdShareCallback() {

            @Override
            public void onSuccess() {
                callback.callback(0, null);

                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_SUCCESS, platform.ordinal());
            }


            @Override
            public void onError(int errorCode, String platformName, String err) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, errorCode));
                callback.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }

            @Override
            public void onCancel() {
                callback.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }

            @Override
            public void onTerminate() {
                callback.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, Event.ShareEventType.SHARE_CANCEL, platform.ordinal());
            }
        });
    }

    /**
     * 打开网页窗口，已登录时先获取令牌再拼接参数
     */
    public void openWebWithToken(final Activity activity, final String url, String params, final NdCallbackListener<String> callback) {
        // Logged in: a token is fetched, and when a result arrives WebTokenDialog opens with url,
        // ?, and the returned query, e.g. /page and a=1 give /page?a=1, plus the token. The
        // loading dialog closes either way, and the callback gets the fetch code and result text.
        // Logged out: params are appended directly, the token is empty, and the callback gets 0
        // with an empty string.
        if (isLoggedIn()) {
            DialogManager.showLoadingDialog(activity);
            RequestFacade.fetchWebToken(activity, params, new NdCallbackListener<WebTokenResult>() {
                @Override
                public void callback(int code, WebTokenResult result) {
                    if (result != null) {
                        String query = result.getQuery();
                        String fullUrl = url + "?" + query;
                        DialogManager.showDialog(WebTokenDialog.class, activity, new Class[]{String.class, String.class}, new Object[]{fullUrl, result.getToken()});
                    }
                    DialogManager.closeLoadingDialog();
                    if (callback != null) {
                        callback.callback(code, this.getResult());
                    }
                }
            });
        } else {
            String fullUrl = url + "?" + params;
            DialogManager.showDialog(WebTokenDialog.class, activity, new Class[]{String.class, String.class}, new Object[]{fullUrl, ""});
            if (callback != null) {
                callback.callback(0, "");
            }
        }
    }

    /**
     * The int extra indexes MainLoginType.values(), e.g. 0 picks the first constant; an
     * out-of-range index throws, and the catch reports -1, as does a missing appInfo.
     */
    private <T> void handleSetMainLoginType(Intent intent, NdCallbackListener<T> callback) {
        int loginType = intent.getIntExtra("mainLoginType", 0);
        try {
            if (getInstance().getAppInfo() != null) {
                getInstance().getAppInfo().setMainLoginType(MainLoginType.values()[loginType]);
                callback.callback(0, null);
            } else {
                callback.callback(-1, null);
            }
        } catch (Exception e) {
            callback.callback(-1, null);
        }
    }

    /**
     * 支付
     */
    void payInternal(final Activity activity, final NdPayInfo info, final PayCallBack callback) {
        // Pays through PaymentFacade, forwards every outcome, and after Success shows
        // promptBindAfterPay. In this code it is reached only on guest paths: the guest branch of
        // pay, PayBindListener and PayBindResultListener.
        PaymentFacade.pay(activity, info, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String messageForException) {
                callback.onComplete(chargeInfo, payState, code, messageForException);
                if (PayState.Success == payState) {
                    promptBindAfterPay(activity);
                }
            }
        });
    }

    /**
     * Maps an NdLanguage constant name to its locale. A null or unknown name makes valueOf throw,
     * which gives defaultLocale when the fallback flag is set and null otherwise.
     */
    public Locale getLocale(String language, boolean isBackUpEnglish) {
        Locale result = null;
        try {
            NdLanguage ndLanguage = NdLanguage.valueOf(language);
            result = ndLanguage.getLocale();
        } catch (Exception e) {
            if (isBackUpEnglish) {
                defaultLocale = defaultLocale == null ? Locale.getDefault() : defaultLocale;
                result = defaultLocale;
            }
        }
        return result;
    }

    /**
     * Always reports 0: null data while logged out or when toJson gives null, otherwise the user's
     * JSON as a string.
     */
    private <T> void handleGetUserInfo(final NdCallbackListener<T> callback) {
        NdUserInfo ndUserInfo = getUserInfo();
        if (ndUserInfo == null) {
            callback.callback(0, null);
        } else {
            JSONObject json = ndUserInfo.toJson();
            if (json == null) {
                callback.callback(0, null);
            } else {
                try {
                    String result = json.toString();
                    callback.callback(0, (T) result);
                } catch (Exception e) {
                    callback.callback(0, null);
                }
            }
        }
    }

    /**
     * 获取Facebook好友列表
     */
    private <T> void handleGetFacebookFriends(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // Logged out reports -11 and shows a not-logged-in toast. Logged in, the first Facebook
        // entry of the cached bound list supplies the open id; with none, a toast and -1. An
        // Activity context asks ThirdManager and passes its code and data straight through, while
        // any other context gets -1.
        String openId = "";
        if (getInstance().getUserInfo() != null) {
            // The check goes through getInstance, which returns this same object, so reading the
            // field directly sees the same user.
            List<PlatformBindInfo> hasBindPlatformList = userInfo.getHasBindPlatformList();
            if (hasBindPlatformList != null && !hasBindPlatformList.isEmpty()) {
                for (PlatformBindInfo info : hasBindPlatformList) {
                    if (info.getThirdType() == Platform.FACEBOOK.getCode()) {
                        openId = info.getThirdId();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(openId)) {
                NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);
                callback.callback(-1, null);
                return;
            }
            if (context instanceof Activity) {
                Intent requestIntent = new Intent("THIRD_GET_THIRD_FACEBOOK_FRIENDS");
                requestIntent.putExtra("facebookOpenId", openId);
                ThirdManager.requestExtra((Activity) context, requestIntent, new ExtraCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResult(int code, String data) {
                        callback.callback(code, (T) data);
                    }
                });
            } else {
                callback.callback(-1, null);
            }
        } else {
            callback.callback(-11, null);
            NdToast.showToast(context, Res.string.nd_not_login);
        }
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }
}
