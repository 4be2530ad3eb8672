/*
 * Each public event method first builds a flat JSON string for the listeners through json and
 * notifyListeners. It then wraps the matching NdAnalytics call in a Runnable and passes it to
 * send. The ready flag, the pending queue and the debug flag are static state guarded by the class
 * lock. init copies and clears the queue under the lock and runs the copies outside it, so queued
 * calls never run while holding the lock.
 */
package com.nd.overseas.analy;

import android.content.Context;

import com.nd.analytics.sdk.NdAnalytics;
import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.util.LogDebug;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's analytics events. Each event reaches the game's analytics listeners at once (event
 * type and a JSON object) and the analytics SDK once init has run; events sent before init are
 * kept and handed over by init, in order. The analytics SDK itself is set up by the union's
 * analytics component, which has its upload config.
 */
public final class AnalyticsHelper {

    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_EXCEPTION = "exception";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_PURCHASE = "purchase";

    /**
     * Holds queued NdAnalytics calls in arrival order; init empties it, and it is never filled
     * again once ready is true.
     */
    private static final List<Runnable> pending = new ArrayList<>();
    private static boolean ready;
    private static boolean debug;

    private AnalyticsHelper() {
    }

    public static void init(Context context, boolean isDebug) {
        List<Runnable> events;
        synchronized (AnalyticsHelper.class) {
            debug = isDebug;
            ready = true;
            // Copying before the clear lets the queued events run after the lock is released.
            events = new ArrayList<>(pending);
            pending.clear();
        }
        LogDebug.d("AnalyticsHelper", "init, pending events: " + events.size(), context);
        for (Runnable event : events) {
            event.run();
        }
    }

    public static void customEvent(final Context context, final String code, final String name, final String params, final String category) {
        notifyListeners(context, TYPE_CUSTOM, json("code", code, "name", name, "params", params, "category", category));
        send(new Runnable() {
            @Override
            public void run() {
                NdAnalytics.customiseEvent(context, code, name, params, category);
            }
        });
    }

    public static void exceptionEvent(Context context, Exception exception, int level, String category) {
        exceptionEvent(context, exception, level, category, "");
    }

    public static void exceptionEvent(final Context context, final Exception exception, final int level, final String category, final String extra) {
        // A null message becomes the text "null" through String.valueOf, while other null values
        // become empty strings in put.
        notifyListeners(context, TYPE_EXCEPTION, json("message", String.valueOf(exception.getMessage()),
                "level", String.valueOf(level), "category", category, "extra", extra));
        send(new Runnable() {
            @Override
            public void run() {
                NdAnalytics.exceptionEvent(context, exception, level, category, extra);
            }
        });
    }

    /**
     * Level of a failed request's exception event: 3 for a cancel or a refusal the server gave
     * (a positive code), 2 for network errors and time-outs, 1 for everything else.
     */
    public static int getExceptionLogLevel(int code) {
        // Worked cases: 403 or -12 give 3, -408 gives 2, and 0 or -1 give 1.
        if (code == -12 || code > 0) {
            return 3;
        }
        if (code == -2 || code == -3 || code == -408 || code == -60005) {
            return 2;
        }
        return 1;
    }

    public static void loginEvent(final Context context, final String uin, final String extra) {
        notifyListeners(context, TYPE_LOGIN, json("uin", uin, "extra", extra));
        send(new Runnable() {
            @Override
            public void run() {
                NdAnalytics.loginEvent(context, uin, Event.Category.NORMAL_LOGIN, extra);
            }
        });
    }

    public static void registerEvent(final Context context, final String uin, final int thirdPlatformType, final String extra) {
        notifyListeners(context, TYPE_REGISTER, json("uin", uin, "thirdPlatformType", String.valueOf(thirdPlatformType), "extra", extra));
        send(new Runnable() {
            @Override
            public void run() {
                NdAnalytics.registerEvent(context, uin, thirdPlatformType, Event.Category.REGISTER_FINISH, extra);
            }
        });
    }

    /**
     * type is PAY (launched), RECHARGE (paid) or FAIL; the server and role go into the extra
     * JSON.
     */
    public static void purchaseEvent(final Context context, final String cooOrderSerial, final String uin, final String amount,
                                     final String type, String extra, String serverId, String roleId) {
        JSONObject extraJson;
        try {
            // A null or empty extra starts an empty object; a JSON object string is extended, not
            // wrapped.
            extraJson = extra == null || extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
        } catch (Exception e) {
            // Text that is not a JSON object is kept as a string under "extra", so "vip" becomes
            // {"extra":"vip"} before serverId and roleId are added.
            extraJson = new JSONObject();
            put(extraJson, "extra", extra);
        }
        // These keys overwrite any serverId or roleId already in the given extra; null ids are
        // stored as empty strings.
        put(extraJson, "serverId", serverId);
        put(extraJson, "roleId", roleId);
        // The same text goes to the listeners and to NdAnalytics, so both see identical extras.
        final String fullExtra = extraJson.toString();
        notifyListeners(context, TYPE_PURCHASE, json("orderId", cooOrderSerial, "uin", uin, "amount", amount,
                "type", type, "extra", fullExtra));
        send(new Runnable() {
            @Override
            public void run() {
                NdAnalytics.purchaseEvent(context, cooOrderSerial, uin, amount, type, Event.Category.PAY, fullExtra);
            }
        });
    }

    /**
     * type is Event.ShareEventType: 0 started, 1 done, -1 cancelled or failed.
     */
    public static void uploadShareEvent(Context context, int type, int shareId) {
        String code;
        String name;
        // Any type other than success or cancel, unknown values included, is reported as the plain
        // share event.
        if (type == Event.ShareEventType.SHARE_SUCCESS) {
            code = Event.EventCode.EVENT_CODE_UNISDK_SHARE_SUCCESS;
            name = Event.EventName.EVENT_NAME_UNISDK_SHARE_SUCCESS;
        } else if (type == Event.ShareEventType.SHARE_CANCEL) {
            code = Event.EventCode.EVENT_CODE_UNISDK_SHARE_CANCEL;
            name = Event.EventName.EVENT_NAME_UNISDK_SHARE_CANCEL;
        } else {
            code = Event.EventCode.EVENT_CODE_UNISDK_SHARE;
            name = Event.EventName.EVENT_NAME_UNISDK_SHARE;
        }
        // The share id travels as a JSON string in params, so shareId 7 gives {"shareId":"7"}.
        customEvent(context, code, name, json("shareId", String.valueOf(shareId)), Event.Category.SHARE);
    }

    private static void send(Runnable event) {
        synchronized (AnalyticsHelper.class) {
            // init sets ready and copies the queue under the same lock, so a checked-and-queued
            // event cannot fall between the copy and the flag change and be lost.
            if (!ready) {
                pending.add(event);
                return;
            }
        }
        // Runs outside the lock so a slow NdAnalytics call does not block other senders.
        event.run();
    }

    private static void notifyListeners(Context context, String eventType, String eventJson) {
        // debug stays false until init, so events sent before init are not logged here.
        if (debug) {
            LogDebug.d("AnalyticsHelper", eventType + " " + eventJson, context);
        }
        // Listeners run synchronously on the caller's thread, before any NdAnalytics call.
        CallbackRegistry.notifyAnalyticsEvent(eventType, eventJson);
    }

    private static String json(String... pairs) {
        JSONObject json = new JSONObject();
        // An odd trailing key is ignored: i + 1 < length stops at the last full pair, so
        // ("a","1","b") gives {"a":"1"}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(json, pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            // Null values are stored as empty strings, because JSONObject.put with a null value
            // would drop the key.
            json.put(key, value == null ? "" : value);
        } catch (Exception e) {
            // put fails only for a null key; the keys here are constants.
        }
    }
}
