/*
 * Obtains a Firebase Cloud Messaging device token and reports it two ways: to other components
 * through the component manager, and to a push-token endpoint as an RSA-encrypted payload of
 * device identifiers sent with the SDK's async post. The actions routed by sendMessage each update
 * part of the instance state (token, app and platform ids, server, language and extra info) and
 * then retry the server upload. The upload only goes out once the token, appId and a nonzero
 * platformId are all set, so these actions may arrive in any order.
 */
package com.nd.union.component.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.firebase.FirebaseHelper;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FcmComponent implements IComponent {
    /**
     * Relative path passed as "path" in the SDK post request.
     */
    private final static String PUSH_NOTIFY_TOKEN = "/jsdk/notifypush/pushNotifyToken";
    private String refreshedToken;
    private String appId;
    private int platformId;
    /**
     * These defaults hold until uploadFcmParam runs; Bundle.getString returns null for a missing
     * key, so that call can replace them with null.
     */
    private String serverId = "0";
    private String language = "0";
    private String extInfo = "";

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        switch (action) {
            case "aysInit":
                init(context, param);
                break;
            case "setFcmParam":
                setFcmParam(context, param);
                break;
            case "uploadFcmParam":
                uploadFcmParam(context, param);
                break;
            case "setFcmToken":
                setFcmToken(context, param);
                break;
            case "getFcmToken":
                getFcmToken(context, param, callback);
                break;
            case "updateFcmTokenAgain":
                // Reads the token again from Firebase and pushes it to both sinks, without the
                // Google services check that init performs.
                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                sendTokenToAf(context);
                sendTokenToServer(context);
                break;
        }
        return false;
    }

    private void setFcmToken(Context context, Bundle param) {
        if (param != null) {
            refreshedToken = param.getString("token");
            sendTokenToServer(context);
            sendTokenToAf(context);
        }
    }

    /**
     * getInt gives 0 for a missing "platformId", which keeps the server upload suppressed by the
     * gate in sendTokenToServer.
     */
    private void setFcmParam(Context context, Bundle param) {
        if (param != null) {
            appId = param.getString("appId");
            platformId = param.getInt("platformId");
            sendTokenToServer(context);
        }
    }

    private void uploadFcmParam(Context context, Bundle param) {
        if (param != null) {
            serverId = param.getString("serverId");
            language = param.getString("language");
            extInfo = param.getString("extInfo");
            sendTokenToServer(context);
        }
    }

    /**
     * Firebase is initialized first; the token is fetched only inside the Google services check
     * callback and only when services are present. If getToken throws, refreshedToken keeps its
     * earlier value.
     */
    private void init(final Context context, Bundle param) {
        LogUtils.d("FcmComponent init");
        FirebaseHelper.initialize(context);
        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean hasGs) {
                LogUtils.d("FcmComponent checkGoogleService onResult:" + hasGs);
                if (hasGs) {
                    try {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        LogUtils.d("FcmComponent refreshedToken=" + refreshedToken);
                        sendTokenToAf(context);
                        sendTokenToServer(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("FcmComponent refreshedToken exception");
                    }
                }
            }
        }, "fcm init");
    }

    /**
     * Returns the cached token with result code 0; before init or setFcmToken has run it is null.
     */
    private <T> void getFcmToken(Context context, Bundle params, UnionCallback<T> callback) {
        if (callback != null) {
            callback.callback(0, (T) refreshedToken);
        }
    }

    /**
     * Synchronized so uploads triggered from the services callback and from the setters do not
     * interleave. Example: setFcmToken before setFcmParam returns here because appId is empty, and
     * the later setFcmParam call does the send.
     */
    private synchronized void sendTokenToServer(Context context) {
        if (TextUtils.isEmpty(refreshedToken) || TextUtils.isEmpty(appId) || platformId == 0) {
            return;
        }

        doSendTokenToServer(context, "");
    }


    /**
     * The only caller passes an empty oaid. If encryption throws, the request is still posted,
     * with a param bundle that has no "Info" entry.
     */
    private void doSendTokenToServer(Context context, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", refreshedToken);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("imsi", DeviceUtils.getImsi());
        params.put("platformId", String.valueOf(platformId));
        params.put("appId", appId);
        params.put("packageName", DeviceUtils.getPackageName(context));
        params.put("androidid", DeviceUtils.getAndroidId(context));
        params.put("idfa", DeviceUtils.getIdfa());
        params.put("oaid", oaid);
        params.put("serail", DeviceUtils.getSerial(context));
        params.put("mac", DeviceUtils.getMac(context));
        params.put("idfv", "");
        params.put("uin", "");
        params.put("osType", "android");
        params.put("serverId", serverId);
        params.put("language", language);
        params.put("extInfo", extInfo);
        Bundle infoBundle = new Bundle();
        try {
            infoBundle.putString("Info", RSAHelper.encipher(new JSONObject(params).toString()));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Bundle request = new Bundle();
        request.putString("path", PUSH_NOTIFY_TOKEN);
        request.putBoolean("isNewApi", true);
        request.putBundle("param", infoBundle);
        UnionGameSDK.sendMessage(context, "post_async", request);
    }

    /**
     * Not gated like the server upload: the token is forwarded even when it is null.
     */
    private void sendTokenToAf(Context context) {
        Bundle params = new Bundle();
        params.putString("token", refreshedToken);
        ComponentManager.getInstance().sendComponentMessage(context, "receiveTokenFromFcm", params);
    }


}
