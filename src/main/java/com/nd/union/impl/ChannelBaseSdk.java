/*
 * Base for a channel SDK adapter. init reads ChannelConfig.json from assets, may override the
 * static API hosts, and starts analytics through sendMessage. It then hands the parsed config to
 * the subclass's initChannel and sends setFcmParam only when that succeeds. The analytics keys go
 * out only if onAppCreate(context, config) ran earlier with a non-null config. extraAction adds a
 * signed redeem-code exchange posted to the server and a customer service dialog on top of the
 * base class actions, while several platform hooks return constants or do nothing.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.device.Md5Utils;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.CustomerServiceDialog;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ChannelBaseSdk extends BaseSDK {

    /**
     * Static, so a host read from the config in init replaces this default for every instance;
     * getApiHost returns it unless debug is on.
     */
    private static String apiHostUrl = "https://sdk-api.example";
    /**
     * Overridden the same way from the union_api_host_new config key and read by getNewApiHost.
     */
    private static String newApiHostUrl = "https://sdk-api-new.example";
    /**
     * Null until onAppCreate(Context, UnionConfig) stores one; init reads it for the optional
     * analytics keys.
     */
    private UnionConfig unionConfig;

    /**
     * Protected so subclasses can assign it; getChargeAppId returns it unchanged, which is null if
     * it is never assigned.
     */
    protected String appId;

    /**
     * Posts a signed redeem-code exchange and reports to callback: 0 with null data on success,
     * otherwise -2 with the server message, after also sending an onException message. accountId
     * falls back to an empty string when there is no user info. serverId, wareType and customData
     * come straight from the intent extras and may be null.
     */
    private void exchangeRedeemCode(final Context context, Intent intent, final UnionCallback<String> callback) {
        final String accountId = null != this.userInfo ? this.userInfo.accountId : "";
        String serverId = intent.getStringExtra("serverId");
        String androidID = DeviceUtils.getImei(context);
        String wareType = intent.getStringExtra("wareType");
        String customData = intent.getStringExtra("customData");

        Map<String, String> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("platformId", String.valueOf(getChargePlatform()));
        params.put("accountId", accountId);
        params.put("serverId", serverId);
        params.put("deviceCode", androidID);
        params.put("wareType", wareType);
        params.put("customData", customData);
        params.put("language", String.valueOf(LanguageCodeHelper.getLanguageCode(context)));

        // The signature is built from all request fields first, then MD5-hashed and
        // RSA-enciphered; sign is added only afterwards so it is not part of the string it signs.
        String sign = StringUtils.getSignParam(params, true);
        String md5 = Md5Utils.getMD5(sign);
        String encoded = RSAHelper.encipher(md5);

        params.put("sign", encoded);
        // Cancelable, including by a touch outside, so the user may close it while the request is
        // pending; the response callback dismisses it either way.
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
        loadingDialog.show();
        String url = "/jsdk/redeen/exchange";

        // The path is relative and postAsyncInfo supplies the host. Inside the callback,
        // this.getMessage() reads the message held by this response callback, not by the caller's
        // callback.
        postAsyncInfo(context, url, true, params, new UnionCallback<Void>() {
            @Override
            public void callback(int status, Void unused) {
                if (status == 0) {
                    callback.callback(0, null);
                } else {
                    Bundle bundle = new Bundle();
                    // The error text carries status and message; for example, status 5 gives a
                    // second line starting code:5#msg: followed by the message.
                    bundle.putString("error", "兑换码验证发奖失败\ncode:" + status + "#msg:" + this.getMessage());
                    bundle.putString("category", "");
                    bundle.putString("userId", accountId);
                    ChannelBaseSdk.this.sendMessage(context, "onException", bundle, null);
                    callback.callback(-2, this.getMessage());
                }
                // Runs for both outcomes, so the user sees the server message even on success, and
                // the loading dialog is closed here in every case.
                UnionToast.showToast(context, this.getMessage());
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void platformPostRoleInfo(Context context, String url, UnionRoleInfo unionRoleInfo) {
        // 该海外NDSDK无需角色信息上报
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        // Reports status 0 with false at once and shows no exit prompt; callback must be non-null.
        callback.callback(0, false);
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        // Actions the base class handles take priority, so only unhandled ones reach the two cases
        // here; false tells the caller that nothing handled the action.
        if (super.extraAction(context, intent, callback)) {
            return true;
        } else if ("REDEEN_EXCHANGE".equals(intent.getAction())) {
            // Unchecked cast: for this action the caller's callback must accept a String result
            // and must not be null.
            exchangeRedeemCode(context, intent, (UnionCallback<String>) callback);
            return true;
        } else if ("OPEN_CUSTOMER_SERVICE_CENTER".equals(intent.getAction())) {
            String url = intent.getStringExtra("url");
            String param = intent.getStringExtra("gameParam");
            // context must be an Activity. The dialog gets url and gameParam joined by a question
            // mark, so url page and gameParam a=1 become page?a=1, plus an empty second argument.
            DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url + "?" + param, ""});

            // Unlike the redeem path, the callback is optional here.
            if (null != callback) {
                callback.callback(0, null);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getApiHost() {
        // The debug flag, which init may set from the config, switches to a fixed development host
        // in place of apiHostUrl.
        if (this.debug) {
            return "http://192.168.182.146:8087";
        }
        return apiHostUrl;
    }

    @Override
    protected String getChargeAppId() {
        return this.appId;
    }

    @Override
    protected String getNewApiHost() {
        // Same debug switch as getApiHost, pointing at a different fixed development host.
        if (this.debug) {
            return "http://192.168.182.146:8122";
        }
        return newApiHostUrl;
    }

    @Override
    public String getPlatformId() {
        // Must stay equal to getChargePlatform; both give 1090, this one as a string.
        return String.valueOf(1090);
    }

    @Override
    protected int getRealNameStatus() {
        return 0;
    }

    @Override
    protected int getChargePlatform() {
        return 1090;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * Final, so subclasses customise startup only through initChannel. Any exception while reading
     * or parsing the asset ends with status -3 and the exception message, and nothing after the
     * catch runs. Otherwise analytics start first, and the caller's callback is answered only when
     * initChannel reports.
     */
    @Override
    public final void init(final Context context, final UnionCallback<Void> callback) {
        JSONObject configJson;
        try {
            configJson = new JSONObject(UnionTool.readAssets(context, "ChannelConfig.json"));
            // A debug flag already set through setDebug stays on; the config can only turn it on,
            // not off.
            if (!this.debug) {
                setDebug(configJson.optBoolean("debug", false));
            }

            boolean configDepNdSdk = configJson.optBoolean("depNdSdk", false);
            String configApiHost = configJson.optString("union_api_host", "");
            String configApiStatsHost = configJson.optString("union_api_host_new", "");
            //前缀不是http或者https前缀就加上
            if (!TextUtils.isEmpty(configApiHost)) {
                if (!configApiHost.startsWith("http://") && !configApiHost.startsWith("https://")) {
                    apiHostUrl = "https://" + configApiHost;
                } else {
                    apiHostUrl = configApiHost;
                }
            }
            if (!TextUtils.isEmpty(configApiStatsHost)) {
                if (!configApiStatsHost.startsWith("http://") && !configApiStatsHost.startsWith("https://")) {
                    newApiHostUrl = "https://" + configApiStatsHost;
                } else {
                    newApiHostUrl = configApiStatsHost;
                }
            }
            // Defaults to true when the key is missing.
            this.isLoginAccessEnable = configJson.optBoolean("loginAccessEnable", true);
        } catch (Exception e) {
            LogUtils.e("集成SDK初始化失败：" + e.getMessage());
            callback.setMessage(e.getMessage());
            callback.callback(-3, null);
            return;
        }
        Bundle ndAnaParam = new Bundle();
        ndAnaParam.putBoolean("debug", this.debug);
        ndAnaParam.putBoolean("overseas", true);
        ndAnaParam.putString("sdkVersion", "2.5.8.221101.221102");
        // Each key is copied only when the config holds a non-empty value, so receivers of
        // initNdAnalytics must cope with any of them being absent.
        if (null != this.unionConfig) {
            if (!TextUtils.isEmpty(this.unionConfig.getNdAnaAppId())) {
                ndAnaParam.putString("ndAnaAppId", this.unionConfig.getNdAnaAppId());
            }
            if (!TextUtils.isEmpty(this.unionConfig.getNdAnaAppKey())) {
                ndAnaParam.putString("ndAnaAppKey", this.unionConfig.getNdAnaAppKey());
            }
            if (!TextUtils.isEmpty(this.unionConfig.getNdAnaChannel())) {
                ndAnaParam.putString("ndAnaChannel", this.unionConfig.getNdAnaChannel());
            }
            if (!TextUtils.isEmpty(this.unionConfig.getNdAnaAdChannel())) {
                ndAnaParam.putString("ndAnaAdChannel", this.unionConfig.getNdAnaAdChannel());
            }
        }
        this.sendMessage(context, "initNdAnalytics", ndAnaParam, null);
        // The subclass gets the parsed config. Its status is passed through, its data becomes the
        // caller's message, and the result value is always null.
        this.initChannel(context, configJson, new UnionCallback<String>() {
            @Override
            public void callback(int status, String data) {
                // setFcmParam is sent only on success and carries the same app id and charge
                // platform used when signing requests.
                if (status == 0) {
                    Bundle fcmBundle = new Bundle();
                    fcmBundle.putString("appId", ChannelBaseSdk.this.getAppId());
                    fcmBundle.putInt("platformId", ChannelBaseSdk.this.getChargePlatform());
                    ChannelBaseSdk.this.sendMessage(context, "setFcmParam", fcmBundle, null);
                }
                callback.setMessage(data);
                callback.callback(status, null);
            }
        });
    }

    /**
     * Called from init after the config is read; it must answer the callback, because init's own
     * callback is answered only from there.
     */
    protected abstract void initChannel(Context context, JSONObject configJson, UnionCallback<String> callback);

    @Override
    public void onAppCreate(Context context) {
        // Sends initAppsflyer with an empty bundle; the overload that takes a UnionConfig sends
        // its keys instead.
        this.sendMessage(context, "initAppsflyer", new Bundle(), null);
    }

    @Override
    public void setDebug(boolean debug) {
        // Only stores the flag; the hosts are chosen on each call, so the change applies from the
        // next getApiHost or getNewApiHost.
        this.debug = debug;
    }

    @Override
    public abstract String getAppId();

    @Override
    public final String getPlatformSdkVersion(Context context) {
        // Hard-coded to match the sdkVersion string that init sends with initNdAnalytics, so
        // change both together.
        return "2.5.8.221101.221102";
    }

    @Override
    public String getSubChannel() {
        // 获取渠道子渠道标识
        return "NDSDK";
    }

    @Override
    public void onAppCreate(Context context, UnionConfig config) {
        // Stored before the message so that a later init can read the analytics keys; a null
        // config still sends initAppsflyer, with an empty bundle.
        this.unionConfig = config;
        Bundle bundle = new Bundle();
        if (null != this.unionConfig) {
            bundle.putString("appsflyerKey", config.getAppsflyerKey());
            bundle.putString("appsflyerUserId", config.getAppsflyerUserId());
        }
        this.sendMessage(context, "initAppsflyer", bundle, null);
    }
}
