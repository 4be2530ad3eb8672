/*
 * Subclasses supply the hosts, ids and platform steps (platformLogin, platformPay, checkPayInfo).
 * This class wraps them with shared server calls through UnionRequest and statistics through
 * AnalyHelper. charge runs its steps in order (validation, order creation, platform pay), and each
 * step starts only after the previous one succeeds. Login results reach the game through the
 * wrapper from packRiskyListener, which adds a risk query.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.callback.AlertCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道实现的基类：登录（登录风险检查）、下单后支付、post_async 与组件消息的分发，其余生命周期默认不做事。
 */
public abstract class BaseSDK implements IGameSDK {

    // 创建订单链接（旧接口）
    public static final String CREATE_ORDER_URL = "/Order/Create.html";
    // 登录限制链接（新接口）
    public static final String LOGIN_LIMIT_URL = "/jsdk/unisdk/loginLimit";

    /**
     * Null until assigned. While it is null, charge and trackEventWithNd use an empty account id.
     */
    protected UnionUserInfo userInfo;
    protected boolean debug;
    // 登录前是否向服务器查询登录风险
    protected boolean isLoginAccessEnable = true;

    /**
     * Old-API host. It is joined with CREATE_ORDER_URL and with the paths posted while isNewApi is
     * false.
     */
    protected abstract String getApiHost();

    /**
     * New-API host, used for the login-limit query and for posts with isNewApi true.
     */
    protected abstract String getNewApiHost();

    protected abstract String getChargeAppId();

    protected abstract int getChargePlatform();

    protected abstract int getRealNameStatus();

    public abstract String getPlatformSdkVersion(Context context);

    /**
     * Returning false stops charge before any order is created and answers PARAM_INVALID with the
     * message "pay info invalid".
     */
    protected abstract boolean checkPayInfo(UnionPayInfo payInfo);

    /**
     * Called only after platformPay answers 0, and before charge's caller hears the result.
     */
    protected abstract void notifyPaySuccessExtraCallback(UnionPayInfo payInfo);

    protected abstract void platformPostRoleInfo(Context context, String url, UnionRoleInfo roleInfo);

    public abstract void platformLogin(Context context, UnionCallback<UnionUserInfo> callback);

    /**
     * Its answer code picks the statistic: 0 is success, UnionStateCode.CANCEL is cancel, and
     * anything else is failure. The code and data then pass to charge's caller unchanged.
     */
    public abstract void platformPay(Context context, UnionPayInfo payInfo, UnionOrderInfo orderInfo, UnionCallback<String> callback);

    @Override
    public void login(Context context, UnionCallback<UnionUserInfo> callback) {
        // The callback is passed on as given. The risk check runs only if the caller has wrapped
        // it with packRiskyListener.
        platformLogin(context, callback);
    }

    /**
     * 登录成功后，开启登录限制时先查询风险：有风险弹提示，确认后以 -10 结束；查询失败以其错误结束。
     */
    @Override
    public UnionCallback<UnionUserInfo> packRiskyListener(final Context context, boolean isBack, final UnionCallback<UnionUserInfo> originCallback) {
        return new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(final int code, final UnionUserInfo info) {
                // Captured now because the inner limit callback's getMessage is the limit reply's
                // message, not the login's.
                final String loginMessage = getMessage();
                // A failed login, null info or a disabled check passes straight through with the
                // original code and message.
                if (code != 0 || info == null || !isLoginAccessEnable) {
                    originCallback.setMessage(loginMessage);
                    originCallback.callback(code, info);
                    return;
                }
                // Sends the account id and the device id from DeviceUtils.getImei to the new API.
                // A limitCode of 0 lets the login through unchanged.
                UnionRequest.loginLimit(getNewApiHost() + LOGIN_LIMIT_URL, getPlatformId(), getAppId(), info.accountId,
                        DeviceUtils.getImei(context), new UnionCallback<String>() {
                            @Override
                            public void callback(int limitCode, String reply) {
                                if (limitCode == 0) {
                                    originCallback.setMessage(loginMessage);
                                    originCallback.callback(0, info);
                                } else if (limitCode == UnionStateCode.LOGIN_FAILED_HAVE_RISKY) {
                                    final String content = context.getString(R.string.nd_union_login_with_risky_content);
                                    new AlertDialog(context, context.getString(R.string.nd_union_login_with_risky_title), content,
                                            context.getString(R.string.nd_union_login_with_risky_confirm_btn), new AlertCallback() {
                                        @Override
                                        public boolean closable() {
                                            return true;
                                        }

                                        @Override
                                        public void confirm() {
                                            originCallback.setMessage(content);
                                            // On confirm, the login ends with
                                            // LOGIN_FAILED_HAVE_RISKY and null info, carrying the
                                            // dialog text as its message.
                                            originCallback.callback(UnionStateCode.LOGIN_FAILED_HAVE_RISKY, null);
                                        }
                                    }).show();
                                } else {
                                    // Any other code is the limit request's own error. Its message
                                    // is passed on and the user info is dropped.
                                    originCallback.setMessage(getMessage());
                                    originCallback.callback(limitCode, null);
                                }
                            }
                        });
            }
        };
    }

    /**
     * 检查支付信息，创建联运订单，再交渠道支付；每一步记充值统计。
     */
    @Override
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> callback) {
        // Read once, so every statistic of this charge uses the same id, even if userInfo changes
        // during the requests.
        final String userId = userInfo != null ? userInfo.accountId : "";
        // Logged before validation, so invalid attempts are counted as well.
        AnalyHelper.logCharge(context, this, userId, payInfo);
        if (!checkPayInfo(payInfo)) {
            callback.setMessage("pay info invalid");
            callback.callback(UnionStateCode.PARAM_INVALID, null);
            return;
        }
        UnionRequest.createOrder(context, getApiHost() + CREATE_ORDER_URL, getChargeAppId(), getChargePlatform(), payInfo, userInfo,
                new JSONObject(), getPlatformSdkVersion(context), new UnionCallback<UnionOrderInfo>() {
                    @Override
                    public void callback(int code, final UnionOrderInfo orderInfo) {
                        // On failure platformPay is never called. The order server's code and
                        // message go to the caller with null data.
                        if (code != 0) {
                            AnalyHelper.logCreateOrderFail(context, BaseSDK.this, userId, code, getMessage());
                            callback.setMessage(getMessage());
                            callback.callback(code, null);
                            return;
                        }
                        AnalyHelper.logCreateOrderSuccess(context, BaseSDK.this, userId, orderInfo.orderId, payInfo.serverId,
                                payInfo.roleId, payInfo.productId);
                        // The server's orderInfo is handed to the channel, and the same orderId
                        // labels the later success statistic.
                        platformPay(context, payInfo, orderInfo, new UnionCallback<String>() {
                            @Override
                            public void callback(int payCode, String data) {
                                if (payCode == 0) {
                                    AnalyHelper.logOnChargeSuccess(context, BaseSDK.this, userId, orderInfo.orderId);
                                    notifyPaySuccessExtraCallback(payInfo);
                                } else if (payCode == UnionStateCode.CANCEL) {
                                    AnalyHelper.logOnChargeCancel(context, BaseSDK.this, userId);
                                } else {
                                    AnalyHelper.logOnChargeFail(context, BaseSDK.this, userId, payCode, getMessage());
                                }
                                // The platform callback's message is copied to the caller for
                                // every code, not just failures.
                                callback.setMessage(getMessage());
                                callback.callback(payCode, data);
                            }
                        });
                    }
                });
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        return false;
    }

    /**
     * A subclass returns true to take over a message, and sendMessage then does nothing more with
     * it.
     */
    protected <T> boolean interceptMessages(Context context, String action, Bundle data, UnionCallback<T> callback) {
        return false;
    }

    /**
     * 先给子类拦截；post_async 由这里发往联运服务器；其余交给组件。
     */
    @Override
    public <T> void sendMessage(Context context, String action, Bundle data, final UnionCallback<T> callback) {
        if (interceptMessages(context, action, data, callback)) {
            return;
        }
        // data carries "path", "isNewApi" and an optional "param" bundle. Bundle.getString gives
        // null for a value that is not a string.
        if ("post_async".equals(action)) {
            Map<String, String> params = new HashMap<String, String>();
            Bundle param = data.getBundle("param");
            if (param != null) {
                for (String key : param.keySet()) {
                    params.put(key, param.getString(key));
                }
            }
            post(data.getString("path"), data.getBoolean("isNewApi"), params, new UnionCallback<String>() {
                @Override
                @SuppressWarnings("unchecked")
                public void callback(int code, String reply) {
                    // A null callback is allowed. The post still happens and its reply is
                    // discarded.
                    if (callback != null) {
                        callback.setMessage(getMessage());
                        // The reply is cast to T without a check, so the caller's T has to accept
                        // a String.
                        callback.callback(code, (T) reply);
                    }
                }
            });
            return;
        }
        // Any other action goes to the components with the same callback.
        ComponentManager.getInstance().sendComponentMessage(context, action, data, callback);
    }

    /**
     * 新接口：回包 {"code":1,"msg","data"}，code 为 1 时 0，否则 -2，消息为 msg；不关心 data。
     */
    protected void postAsyncInfo(Context context, String path, boolean isNewApi, Map<String, String> params, final UnionCallback<Void> callback) {
        post(path, isNewApi, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String reply) {
                callback.setMessage(getMessage());
                // Data is always null here. Only the code and message (msg on the new API) reach
                // the caller.
                callback.callback(code, null);
            }
        });
    }

    /**
     * 表单 POST 到 (新/旧接口主机 + path)。新接口拆开外层：数据为 data 的 JSON 文本，消息为 msg；
     * 旧接口与传输失败时数据与消息都是原回包。
     */
    private void post(String path, final boolean isNewApi, Map<String, String> params, final UnionCallback<String> callback) {
        // For example, isNewApi true with path "/a" posts to getNewApiHost() + "/a".
        String url = (isNewApi ? getNewApiHost() : getApiHost()) + path;
        UnionRequest.postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String body) {
                String message = body;
                String data = body;
                // Only a successful transport on the new API is unpacked. On the old API, or after
                // a transport failure, the message and data are both the raw body.
                if (code == 0 && isNewApi) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // {"code":1,"msg":"ok","data":{"x":1}} gives code 0, message "ok" and data
                        // {"x":1}. {"code":0,"msg":"bad"} gives COMMON_FAILED, message "bad" and
                        // data "".
                        code = json.optInt("code") == 1 ? 0 : UnionStateCode.COMMON_FAILED;
                        message = json.optString("msg", "");
                        JSONObject dataJson = json.optJSONObject("data");
                        // A missing or non-object data gives an empty string rather than null.
                        data = dataJson != null ? dataJson.toString() : "";
                    } catch (Exception e) {
                        // If the body does not parse, the code becomes a failure but the message
                        // and data stay the raw body.
                        code = UnionStateCode.COMMON_FAILED;
                    }
                }
                callback.setMessage(message);
                callback.callback(code, data);
            }
        });
    }

    @Override
    public UnionUserInfo getUserInfo() {
        // Returns the field as it stands, which is null before any login has set it.
        return userInfo;
    }

    /**
     * The lifecycle hooks from here on do nothing by default; a channel overrides only those it
     * needs.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void trackEvent(Context context, String eventName, Bundle param) {
        // 事件统计由 GameSdkManager 经 AnalyHelper 上报，渠道无额外上报
    }

    @Override
    public void trackEventWithNd(Context context, String eventName, Bundle param) {
        // Reports to AnalyHelper with the current account id, or an empty one while no user is
        // set.
        AnalyHelper.logTrackEvent(context, this, userInfo != null ? userInfo.accountId : "", eventName, param);
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
    }

    @Override
    public void onAppTerminate(Context context) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false tells the caller the key was not consumed.
        return false;
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
