/*
 * Bridges SDK action messages to the NdAnalytics library. init builds an AnalyConfig from the
 * ChannelConfig.json asset (upload policy, API domain, batching numbers) and from the init bundle
 * (environment, ids, channels), then hands it to NdAnalytics.init. Every other action reads its
 * fields from the Bundle and forwards one library call; event extras go through getExtra, which
 * turns them into a JSON string that also carries the user id and name. The component keeps no
 * per-call state, so each action works from its bundle alone. checkEmulator runs detection on a
 * worker thread and delivers the result on the UI thread.
 */
package com.nd.union.component.ndanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NdAnalyticsComponent implements IComponent {
    /**
     * Asset read by init for the upload policy and batching settings.
     */
    private static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json"; // 渠道配置文件


    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle param, UnionCallback<T> callback) {
        switch (action) {
            case "initNdAnalytics":
                init(context, param);
                break;
            case "onLogin":
                onLogin(context, param);
                break;
            case "onRegister":
                onRegister(context, param);
                break;
            case "onPageViewStart":
                onPageViewStart(context, param);
                break;
            case "onEvent":
                onEvent(context, param);
                break;
            case "onException":
                onException(context, param);
                break;
            case "onPageViewEnd":
                onPageViewEnd(context, param);
                break;
            case "onPurchase":
                onPurchase(context, param);
                break;
            case "checkEmulator":
                checkEmulator(context, (UnionCallback<Boolean>) callback);
                break;
            case "startHeart":
                startHeart(context);
                break;
            case "stopHeart":
                stopHeart(context);
                break;
            case "onStandarEvent":
                onStandardEvent(context, param);
                break;
            case "onLogEvent":
                onLogEvent(context, param);
                break;
        }

        return false;
    }

    private void init(Context context, Bundle param) {
        AnalyConfig config = new AnalyConfig();
        // These defaults stand when the asset cannot be read or parsed. A zero numeric value means
        // the setting is left unset below.
        PostPolicy policy = PostPolicy.RESUME;
        String ndAnalyApiDomain = "";
        int ndAnalyTimeInterval = 0;                //发送间隔时间
        int ndAnalyUploadEventSize = 0;             //打包攒几条事件
        int ndAnalyMaxOfTriggerUpload = 0;          //触发上传的封包数上限
        int ndAnalyWaitTimeInBatch = 0;             //每批次上传的封包间隔

        try {
            // optString and optInt do not throw, so an exception here comes from reading or
            // parsing the asset, and then every value keeps its default.
            JSONObject configJson = new JSONObject(UnionTool.readAssets(context, CHANNEL_CONFIG_FILE));
            String ndAnalyPolicy = configJson.optString("ndAnalyPolicy", "");
            ndAnalyApiDomain = configJson.optString("ndAnalyApiDomain", "");
            ndAnalyTimeInterval = configJson.optInt("ndAnalyTimeInterval", 0);  //发送间隔时间
            ndAnalyUploadEventSize = configJson.optInt("ndAnalyUploadEventSize", 0);//打包攒几条事件
            ndAnalyMaxOfTriggerUpload = configJson.optInt("ndAnalyMaxOfTriggerUpload", 0);//触发上传的封包数上限
            ndAnalyWaitTimeInBatch = configJson.optInt("ndAnalyWaitTimeInBatch", 0);//每一批次发送的间隔
            Log.d("NdAnalyticsComponent", "ndAnalyPolicy=" + ndAnalyPolicy + ",ndAnalyApiDomain=" + ndAnalyApiDomain);

            // Matching is case-sensitive, and an unmatched or empty value keeps RESUME; for
            // example "interval" stays RESUME.
            switch (ndAnalyPolicy) {
                case "Interval":
                    policy = PostPolicy.INTERVAL;
                    break;
                case "Default":
                    policy = PostPolicy.DEFAULT;
                    break;
                case "Resume":
                    policy = PostPolicy.RESUME;
                    break;
                case "Immediately":
                    policy = PostPolicy.IMMEDIATELY;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            policy = PostPolicy.RESUME;
        }

        Log.d("NdAnalyticsComponent", "policy=" + policy);
        config.setPolicy(policy);
        // debug takes precedence: debug true gives env 2 whatever overseas is. Otherwise overseas
        // true gives 1 and false gives 0. param must be non-null here.
        boolean debug = param.getBoolean("debug");
        if (debug) {
            config.setEnv(2);
        } else {
            if (param.getBoolean("overseas")) {
                config.setEnv(1);
            } else {
                config.setEnv(0);
            }
        }

        config.setExternalSdkVersion(param.getString("sdkVersion"));
        String ndAnaAppId = param.getString("ndAnaAppId", "");
        String ndAnaAppKey = param.getString("ndAnaAppKey", "");
        String ndAnaChannel = param.getString("ndAnaChannel", "");
        String ndAnaAdChannel = param.getString("ndAnaAdChannel", "");
        // The app key is masked in the log, and only whether it is set is shown.
        LogUtils.d("ndAppAppId:" + ndAnaAppId + ";ndAnaAppKey:" + (TextUtils.isEmpty(ndAnaAppKey) ? "" : "***"));
        LogUtils.d("ndAnaChannel:" + ndAnaChannel + ";ndAnaAdChannel:" + ndAnaAdChannel);
        // Empty values are skipped so the config keeps its own defaults.
        if (!TextUtils.isEmpty(ndAnaAppId)) {
            config.setAppId(ndAnaAppId);
        }
        if (!TextUtils.isEmpty(ndAnaAppKey)) {
            config.setAppKey(ndAnaAppKey);
        }
        if (!TextUtils.isEmpty(ndAnaChannel)) {
            config.setChannel(ndAnaChannel);
        }
        if (!TextUtils.isEmpty(ndAnaAdChannel)) {
            config.setAdChannel(ndAnaAdChannel);
        }
        if (!TextUtils.isEmpty(ndAnalyApiDomain)) {
            config.setApiDomain(ndAnalyApiDomain);
        }
        // Only positive values are applied; 0 or a negative value from the asset leaves the
        // library setting untouched.
        if (ndAnalyTimeInterval > 0) {
            Log.d("NdAnalyticsComponent", "timeInterval=" + ndAnalyTimeInterval);
            config.setTimeInterval(ndAnalyTimeInterval);
        }
        if (ndAnalyUploadEventSize > 0) {
            Log.d("NdAnalyticsComponent", "uploadEventSize=" + ndAnalyUploadEventSize);
            config.setUploadEventSize(ndAnalyUploadEventSize);
        }
        if (ndAnalyMaxOfTriggerUpload > 0) {
            Log.d("NdAnalyticsComponent", "maxOfTriggerUpload=" + ndAnalyMaxOfTriggerUpload);
            config.setMaxOfTriggerUpload(ndAnalyMaxOfTriggerUpload);
        }
        if (ndAnalyWaitTimeInBatch > 0) {
            Log.d("NdAnalyticsComponent", "waitTimeInBatch=" + ndAnalyWaitTimeInBatch);
            config.setWaitTimeInBatch(ndAnalyWaitTimeInBatch);
        }
        NdAnalytics.init(context, config);
    }

    private void onLogin(Context context, Bundle param) {
        String userId = param.getString("userId");
        String source = param.getString("source");
        String category = param.getString("category");
        // Built by string concatenation, so a null source yields {"source":"null"}.
        String extra = "{\"source\":\"" + source + "\"}";
        NdAnalytics.loginEvent(context, userId, category, extra);
    }

    private void onRegister(Context context, Bundle param) {
        String source = param.getString("source");
        String userId = param.getString("userId");
        String category = param.getString("category");
        // The same map is reused: the register event gets only source, and userId is added
        // afterwards so that the "channel_register" custom event carries both. Moving the put
        // before registerEvent would change the register payload.
        Map<String, String> map = new HashMap<>();
        if (source != null) {
            map.put("source", source);
        }
        NdAnalytics.registerEvent(context,userId,0,category,new JSONObject(map).toString());
        if(userId!=null){
            map.put("userId",userId);
        }
        NdAnalytics.customiseEvent(context, "channel_register", "渠道注册",new JSONObject(map).toString(),category);
    }

    private void onPageViewStart(Context context, Bundle param) {
        String category = param.getString("category");
        String page = param.getString("page");
        String extra = getExtra(param);
        NdAnalytics.pageViewStart(context, page, category, extra);
    }

    private void onPageViewEnd(Context context, Bundle param) {
        String category = param.getString("category");
        String page = param.getString("page");
        String extraInfo = getExtra(param);
        NdAnalytics.pageViewEnd(context, page, category, extraInfo);
    }

    private void onPurchase(Context context, Bundle param) {
        String orderNo = param.getString("orderId");
        String amount = param.getString("amount");
        String category = param.getString("category");
        String userId = param.getString("userId");
        String purchaseType = param.getString("purchaseType");
        String extra = getExtra(param);
        NdAnalytics.purchaseEvent(context, orderNo, userId, amount, purchaseType, category, extra);
    }

    private void onEvent(Context context, Bundle param) {
        String category = param.getString("category");
        String eventCode = param.getString("eventCode");
        String eventName = param.getString("eventName");
        // Defaults to false when the key is absent; the same holds for onStandardEvent and
        // onLogEvent.
        boolean immediately = param.getBoolean("immediately",false);
        LogUtils.d("NdAnalyticsComponent onEvent->eventCode=" + eventCode);
        NdAnalytics.customiseEvent(context, eventCode, eventName,getExtra(param),category,immediately);
    }

    private void onException(Context context, Bundle param) {
        String errorStr = param.getString("error");
        String category = param.getString("category");
        // The error string is wrapped in a new Exception, so the reported stack trace is from this
        // line, not from where the error happened.
        NdAnalytics.exceptionEvent(context, new Exception(errorStr), 2, category, getExtra(param));
    }

    /**
     * If "extra" parses as a JSON object it is used as is; otherwise a new object holds the raw
     * value under "extra". Example: extra "abc" with userId "7" gives
     * {"extra":"abc","userId":"7"}. A non-empty userId or userName overwrites the same key in
     * parsed extra.
     */
    private String getExtra(Bundle param) {
        String extra = param.getString("extra");
        String userId = param.getString("userId");
        String userName = param.getString("userName");
        JSONObject extraJsonObj;
        try {
            extraJsonObj = new JSONObject(extra);
        } catch (Exception e) {
            extraJsonObj = new JSONObject();
            try {
                extraJsonObj.put("extra", extra);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (!TextUtils.isEmpty(userId)) {
                extraJsonObj.put("userId", userId);
            }
            if (!TextUtils.isEmpty(userName)) {
                extraJsonObj.put("userName", userName);
            }
        } catch (JSONException e) {
        }

        return extraJsonObj.toString();
    }

    /**
     * Detection still runs when callback is null, but its result is dropped. When a callback is
     * given it gets result code 0 on the UI thread.
     */
    private void checkEmulator(final Context context, final UnionCallback<Boolean> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final boolean isEmulator = EmulatorDetectUtil.isEmulator(context);
                if (callback!=null){
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(0,isEmulator);
                        }
                    });
                }
            }
        });
    }

    private void startHeart(Context context) {
        Log.d("NdAnalyticsComponent", "startHeart");
        NdAnalytics.startHeart(context);
    }

    private void stopHeart(Context context) {
        Log.d("NdAnalyticsComponent", "stopHeart");
        NdAnalytics.stopHeart(context);
    }

    private void onStandardEvent(Context context, Bundle param) {
        String category = param.getString("category");
        String eventCode = param.getString("eventCode");
        String eventName = param.getString("eventName");
        // The "extraSid" value is passed as the screen name and defaults to an empty string;
        // onLogEvent reads it the same way.
        String screenName = param.getString("extraSid", "");
        boolean immediately = param.getBoolean("immediately",false);
        Log.d("NdAnalyticsComponent", "onStandardEvent->eventCode=" + eventCode);
        NdAnalytics.standardEvent(context, eventCode, eventName,screenName, getExtra(param), category,immediately);
    }

    private void onLogEvent(Context context, Bundle param) {
        String category = param.getString("category");
        String eventCode = param.getString("eventCode");
        String eventName = param.getString("eventName");
        String screenName = param.getString("extraSid", "");
        boolean immediately = param.getBoolean("immediately",false);
        Log.d("NdAnalyticsComponent", "onLogEvent->eventCode=" + eventCode);
        NdAnalytics.logEvent(context, eventCode, eventName,screenName, getExtra(param), category,immediately);
    }
}
