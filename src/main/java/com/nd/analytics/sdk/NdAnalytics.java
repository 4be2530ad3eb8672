/*
 * Exposes the analytics SDK as static methods, each passing its arguments to the SessionManager
 * singleton. init must come first, because it copies the config's address and identity into
 * ConstantParam, which every request reads, before starting the session. The event methods differ
 * only in which SessionManager recorder they call and which fields they pass, and purchaseEvent
 * packs its order fields into one JSON string. Heartbeat start and stop are passed straight
 * through.
 */
package com.nd.analytics.sdk;

import android.content.Context;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.session.SessionManager;
import com.nd.analytics.tracking.task.ErrorTrackingTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics SDK's entry points. Events are stored locally until the server has given a
 * session, then uploaded per the config's PostPolicy; "immediately" sends one at once.
 */
public class NdAnalytics {
    /**
     * Guards the lifecycle registration, so repeated init calls register the tracker only once per
     * process.
     */
    private static boolean callbacksRegistered;

    /**
     * Starts the session request. The first call also registers the activity lifecycle tracker
     * (session, page and crash events).
     */
    public static void init(Context context, AnalyConfig config) {
        // A null config keeps the earlier values but still reaches SessionManager.init.
        if (config != null) {
            ConstantParam.apiDomain = config.getApiDomain();
            ConstantParam.appId = config.getAppId();
            ConstantParam.channel = config.getChannel();
            ConstantParam.adChannel = config.getAdChannel();
            ConstantParam.deviceType = config.getDeviceType();
        }
        SessionManager.getInstance().init(context, config);
        // Registration waits for a non-null config, so a call without one does not use up the
        // single registration.
        if (config != null && !callbacksRegistered) {
            callbacksRegistered = true;
            SessionManager.getInstance().registerLifecycleCallbacks(context);
        }
    }

    public static void loginEvent(Context context, String userId, String category, String extra) {
        SessionManager.getInstance().recordEvent(context, "sdk_login", userId, extra, category);
    }

    /**
     * @param registerType sent as the event's flag
     */
    public static void registerEvent(Context context, String userId, int registerType, String category, String extra) {
        // registerType is passed as text; for example, 2 becomes "2".
        SessionManager.getInstance().recordFlaggedEvent(context, "sdk_register", userId, extra,
                String.valueOf(registerType), category, true);
    }

    public static void customiseEvent(Context context, String eventCode, String eventName, String extra, String category) {
        // This overload sets immediately to false, so the event is not sent at once.
        customiseEvent(context, eventCode, eventName, extra, category, false);
    }

    public static void customiseEvent(Context context, String eventCode, String eventName, String extra, String category,
                                      boolean immediately) {
        // The null screen name is the only difference from logEvent, which passes its screenName
        // in this slot.
        SessionManager.getInstance().recordCustomEvent(context, eventCode, eventName, category, extra, null, immediately);
    }

    public static void standardEvent(Context context, String eventCode, String eventName, String screenName,
                                     String extra, String category, boolean immediately) {
        // recordEventDetailed takes category before extra and screenName last, an order different
        // from this method's parameters.
        SessionManager.getInstance().recordEventDetailed(context, eventCode, eventName, category, extra, screenName,
                immediately);
    }

    public static void logEvent(Context context, String eventCode, String eventName, String screenName,
                                String extra, String category, boolean immediately) {
        SessionManager.getInstance().recordCustomEvent(context, eventCode, eventName, category, extra, screenName,
                immediately);
    }

    public static void pageViewStart(Context context, String page, String category, String extra) {
        SessionManager.getInstance().startPage(context, page, category, extra, null);
    }

    /** Records the page with the time since its pageViewStart; nothing without one. */
    public static void pageViewEnd(Context context, String page, String category, String extra) {
        SessionManager.getInstance().endPage(context, page, category, extra, null);
    }

    public static void purchaseEvent(Context context, String orderNo, String userId, String amount,
                                     String purchaseType, String category, String extra) {
        // This builds, for example, {"orderNo":"A1","amount":"6","purchaseType":"card"}; a null
        // value leaves its key out, because JSONObject.put with null removes the key.
        JSONObject info = new JSONObject();
        try {
            info.put("orderNo", orderNo);
            info.put("amount", amount);
            info.put("purchaseType", purchaseType);
        } catch (JSONException e) {
            // strings are always accepted
        }
        // userId goes between category and extra, and the order info goes as a JSON string in the
        // last slot.
        SessionManager.getInstance().recordDetailedEvent(context, "sdk_purchase", "购买", category, userId, extra,
                null, info.toString());
    }

    public static void exceptionEvent(Context context, Throwable e, int errorLevel, String category, String extra) {
        // Reported exceptions use TYPE_REPORTED with the caller's level, while uncaught ones
        // arrive through CrashHandler as TYPE_CRASH at LEVEL_FATAL.
        SessionManager.getInstance().recordError(context, e, ErrorTrackingTask.TYPE_REPORTED, errorLevel, extra,
                category);
    }

    public static void startHeart(Context context) {
        SessionManager.getInstance().startHeartbeat(context);
    }

    public static void stopHeart(Context context) {
        SessionManager.getInstance().stopHeartbeat(context);
    }
}
