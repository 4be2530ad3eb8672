/*
 * Adapts NdOverseasSdk to the union channel layer as a ChannelBaseSdk subclass, covering init,
 * login, account switching, payment, lifecycle forwarding and named Intent actions. Every
 * successful login path passes the SDK user through saveUserInfo, which sets platform 1090, so
 * getAppId then returns ndAppId. extraAction dispatches the named actions, and unknown ones go to
 * handleExtraResult, which forwards to the SDK and maps its status codes. Verify and bind results
 * can continue into signed server requests, first for activity details and then for an activity
 * reward order.
 */
package com.nd.union.impl.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.Md5Utils;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.ChannelBaseSdk;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two pieces of state: ndAppId, read from the channel config, and listenerCallback, which
 * the SDK register and switch listeners report through. The inherited userInfo is rebuilt by
 * saveUserInfo, cleared by logout and read by getAppId, the pay guard and the activity requests.
 */
public class NdOverseasImpl extends ChannelBaseSdk {

    /**
     * Filled by initNdSdk from the config key "ndAppId". getAppId returns it only while the
     * current union user has platform 1090.
     */
    private String ndAppId;
    /**
     * Starts null, so SDK register and switch events are dropped until the caller sends
     * SET_UNION_CALLBACK_LISTENER. A later registration replaces the earlier one.
     */
    private UnionCallback<String> listenerCallback;

    /**
     * Handles SET_PAY_SUCCESS_LISTENER. The action goes to the SDK through handleExtraResult, and
     * the mapped code is then turned into the listener codes 1001 for success or 1003 otherwise,
     * with a matching analytics event for each.
     */
    private <T> void doNdExtraAction(final Context context, Intent data,
                                     final UnionCallback<T> callback) {
        Log.d("Pay", "doNdExtraAction");
        handleExtraResult(context, data, new UnionCallback<T>() {
            @Override
            public void callback(int code, T result) {
                Log.d("Pay", "doNdExtraAction->callback:code=" + code);
                if (null != callback) {
                    // uin stays empty when no user is logged in, so the analytics call still gets
                    // a non-null account id.
                    String uin = "";
                    if (getUserInfo() != null) {
                        uin = getUserInfo().accountId;
                    }
                    // Only the mapped code 0 counts as success. Codes such as 4, 5 and 6, which
                    // handleExtraResult produces for bind results, are reported here as 1003.
                    if (code == 0) {
                        callback.callback(1001, result);
                        // result is cast to String, so this path expects the SDK to deliver a
                        // string payload for this action.
                        AnalyHelper.logPayNotifySuccess(context, NdOverseasImpl.this, uin, (String) result);
                    } else {
                        callback.callback(1003, result);
                        AnalyHelper.logPayNotifyFail(context, NdOverseasImpl.this, uin, (String) result);
                    }
                }
            }
        });
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(final Context context, Intent data, final UnionCallback<String> callback) {
        // The SDK needs an Activity to show the dialog. Any other Context is rejected at once with
        // -2 and a text message.
        if (context instanceof Activity) {
            NdOverseasSdk.extraAction((Activity) context, data, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String result) {
                    // The SDK result string is dropped: the caller learns only confirmed (0) or
                    // not (-1), and the result is always null.
                    if (code == 0) {
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.callback(-1, null);
                        }
                    }
                }
            });
        } else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Accepts a pay request in one of two forms. A non-empty productList is accepted with no
     * further check. Otherwise a productId is required, and price and count must each stay below
     * Integer.MAX_VALUE, because platformPay casts both to int. For example, a count of 2147483647
     * is rejected.
     */
    @Override
    protected boolean checkPayInfo(UnionPayInfo payInfo) {
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.productList)) {
                return true;
            } else if (!TextUtils.isEmpty(payInfo.productId)) {
                return payInfo.price < Integer.MAX_VALUE &&
                        payInfo.count < Integer.MAX_VALUE;
            }
        }
        // Covers a null payInfo and a request that has neither productList nor productId.
        return false;
    }

    /**
     * Left empty on purpose, so no extra action runs after a successful payment on this channel.
     */
    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo pinfo) {
    }

    /**
     * Runs the base class handlers first. Only actions the base does not handle are dispatched
     * here, and the method returns true either way, so callers never see an action refused.
     */
    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        if (!super.extraAction(context, intent, callback)) {
            try {
                // Each case casts the generic callback to the type its handler delivers. A
                // ClassCastException thrown while dispatching is reported to the callback as -6.
                switch (intent.getAction()) {
                    case "GET_THIRD_PLATFORM_TYPE":
                        getThirdPlatformType((UnionCallback<String>) callback);
                        break;
                    case "GET_THIRD_PLATFORM_OPEN_ID":
                        getThirdPlatformOpenId((UnionCallback<String>) callback);
                        break;
                    case "OPEN_USER_CENTER":
                        openUserCenter(context, (UnionCallback<String>) callback);
                        break;
                    case "OPEN_WEB_TOKEN_DIALOG":
                        openWebTokenDialog(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "SET_UNION_CALLBACK_LISTENER":
                        setUnionCallbackListener(context, (UnionCallback<String>) callback);
                        break;
                    case "SHOW_CONFIRM_DIALOG":
                        showConfirmDialog(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "GET_PRODUCT_DETAILS":
                        getProductDetails(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "SET_PAY_SUCCESS_LISTENER":
                        // Unlike the other cases, the callback keeps its generic type here,
                        // because doNdExtraAction passes the result through unchanged.
                        doNdExtraAction(context, intent, callback);
                        break;

                    case "GUEST_LOGIN":
                        guestLogin(context, (UnionCallback<UnionUserInfo>) callback);
                        break;
                    case "OPEN_THIRD_PLATFORM_INFO":
                        // actToken and bindResult are null here: this entry first fetches activity
                        // details, and any token comes later from the SDK's own result in
                        // handleExtraResult.
                        openThirdPlatformInfo(context, intent, null, null, (UnionCallback<String>) callback);
                        break;
                    default:
                        // Actions this class does not name, such as
                        // OPEN_BIND_THIRD_PLATFORM_DIALOG and SHOW_ALERT_DIALOG, go straight to
                        // the SDK, and its codes are mapped in handleExtraResult.
                        handleExtraResult(context, intent, callback);
                        break;
                }
            } catch (ClassCastException e) {
                callback.callback(-6, null);
            }
        }
        return true;
    }

    /**
     * Platform 1090 is the value saveUserInfo writes, so after any login through this class the Nd
     * id is returned. With no user, the inherited appId is used.
     */
    @Override
    public String getAppId() {
        UnionUserInfo user = getUserInfo();
        if (user != null && user.platform == 1090) {
            return ndAppId;
        }
        return appId;
    }

    @Override
    public void logout(Context context) {
        // userInfo is cleared before the SDK logout, so getUserInfo returns null at once and
        // getAppId falls back to appId.
        userInfo = null;
        NdOverseasSdk.logout((Activity) context);
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return super.getUserInfo();
    }

    /**
     * The SDK gets every activity result, because its login and payment screens return results
     * through the host Activity.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        NdOverseasSdk.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NdOverseasSdk.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        NdOverseasSdk.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        NdOverseasSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        NdOverseasSdk.onStop(activity);
    }

    /**
     * Requires an Activity context because of the cast. On success the stored union user object is
     * handed back, not the SDK object.
     */
    @Override
    public void platformLogin(final Context context, final UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("SDKImpl platformLogin start");
        NdOverseasSdk.login((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int status, NdUserInfo ndUserInfo) {
                // The message is set before the status is checked, so it is attached to the
                // success and failure results alike.
                callback.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + status);
                // Success requires status 0, or 100 for a login that ended in a bind, and a user
                // object. Status -12 maps to -1, and all other failures map to -2.
                if ((status == 0 || status == 100) && ndUserInfo != null) {
                    LogUtils.d("SDKImpl NdOverseasSdk.login callback ndUserInfo:" + ndUserInfo.toString());
                    saveUserInfo(context, ndUserInfo);
                    callback.callback(0, userInfo);
                } else if (status == -12) {
                    callback.callback(-1, null);
                } else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * Copies the union pay request into an NdPayInfo, checks that the SDK session still belongs to
     * the union user, then starts the SDK payment. Price, amount and count are cast to int, and
     * checkPayInfo limits price and count to the int range beforehand.
     */
    @Override
    public void platformPay(final Context context, UnionPayInfo pinfo,
                            final UnionOrderInfo orderInfo, final UnionCallback<String> callback) {
        NdPayInfo payInfo = new NdPayInfo();
        payInfo.setProductId(pinfo.productId);
        payInfo.setCurrency(pinfo.currency);
        payInfo.setProductPrice((int) pinfo.price);
        payInfo.setProductAmount((int) pinfo.amount);
        // The SDK takes an original price as well. It is set to the current price, so no discount
        // is shown.
        payInfo.setProductOrginalPrice((int) pinfo.price);// 原价等于现价
        payInfo.setProductCount((int) pinfo.count);
        payInfo.setCooOrderSerial(orderInfo.orderId);
        payInfo.setPayDescription(pinfo.description);
        payInfo.setRegion(pinfo.region);
        payInfo.setProductName(pinfo.productName);
        payInfo.setServerId(pinfo.serverId);
        payInfo.setRoleId(pinfo.roleId);
        payInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        payInfo.setCustomData(pinfo.extra);
        payInfo.setProductList(pinfo.productList);
        UnionUserInfo unionUserInfo = getUserInfo();
        // The SDK's own current user is read fresh here rather than taken from the cached union
        // user, so a switch made inside the SDK UI is detected.
        NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
        String checkAccountId = null;
        if (ndUserInfo != null) {
            checkAccountId = ndUserInfo.getUin();
        }
        // Account-switch guard. If the union user's accountId differs from the SDK's current uin,
        // including when the SDK has no user, payment stops with a toast and the callback gets -2
        // with the same message.
        if (unionUserInfo != null) {
            String accountId = unionUserInfo.accountId;
            //切换账号校验
            if (accountId != null && !accountId.equals(checkAccountId)) {
                NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
                callback.setMessage(context.getString(R.string.nd_union_error_account_id_incorrect));
                callback.callback(-2, null);
                return;
            }
        }
        NdOverseasSdk.pay((Activity) context, payInfo, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String message) {
                // Every pay result carries the SDK message, including success and cancel.
                callback.setMessage(message);
                switch (payState) {
                    case Success:
                        // Success and cancel both return the coo order id so the caller can match
                        // the order. Any other state returns the SDK message as the result.
                        callback.callback(0, orderInfo.orderId);
                        break;
                    case Cancel:
                        callback.callback(-1, orderInfo.orderId);
                        break;
                    default:
                        callback.callback(-2, message);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> callback) {
        super.sendMessage(context, action, data, callback);
    }

    /**
     * Follows the same status mapping as platformLogin: 0 or 100 with a user is success, -12 gives
     * -1, and anything else gives -2. The switched user replaces the stored userInfo.
     */
    @Override
    public void switchAccount(final Context context, final UnionCallback<UnionUserInfo> callback) {
        NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int status, NdUserInfo ndUserInfo) {
                if ((status == 0 || status == 100) && ndUserInfo != null) {
                    saveUserInfo(context, ndUserInfo);
                    callback.callback(0, userInfo);
                } else if (status == -12) {
                    callback.callback(-1, null);
                } else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * Only an Activity context is accepted. On success the callback is stored but not invoked; it
     * is called later with 1000 on register and 1002 on account switch.
     */
    private void setUnionCallbackListener(Context context, UnionCallback<String> callback) {
        if (context instanceof Activity) {
            listenerCallback = callback;
        } else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Reads the "url" and "gameParam" extras and passes them to the SDK web token dialog. Code 0
     * is relayed as 0, and any other code as -2, with the SDK result string either way.
     */
    private void openWebTokenDialog(Context context, Intent data, final UnionCallback<String> callback) {
        if (context instanceof Activity) {
            String url = data.getStringExtra("url");
            String gameParam = data.getStringExtra("gameParam");
            NdOverseasSdk.openWebTokenDialog((Activity) context, url, gameParam, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String result) {
                    if (code == 0) {
                        callback.callback(0, result);
                    } else {
                        callback.callback(-2, result);
                    }
                }
            });
        } else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }

    /**
     * Builds the user payload sent with codes 2, 3 and 1002: the uin as accountId, the session id
     * as token, and platform 1090. If building fails, an empty string is returned.
     */
    private String buildUserJson(NdUserInfo ndUserInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountId", ndUserInfo.getUin());
            jsonObject.put("token", ndUserInfo.getSessionId());
            jsonObject.put("platform", 1090);
            return jsonObject.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Carries only the bound third-platform type and is sent with code 4 from the user center. An
     * empty string is returned on failure.
     */
    private String buildBindPlatformJson(NdUserInfo ndUserInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdPlatformType", ndUserInfo.getBindThirdPlatformType());
            return jsonObject.toString();
        } catch (Exception e) {

        }
        return "";
    }

    private void getThirdPlatformType(UnionCallback<String> callback) {
        Platform platform = NdOverseasSdk.getThirdPlatform();
        // The platform code is sent as a string, with "-1" when the SDK reports no third platform.
        callback.callback(0, String.valueOf(platform == null ? -1 : platform.getCode()));
    }

    private void getThirdPlatformOpenId(UnionCallback<String> callback) {
        callback.callback(0, NdOverseasSdk.getThirdPlatformOpenId());
    }

    /**
     * Forwards the request to the SDK through handleExtraResult and turns the returned product
     * list into one JSON object keyed by product id. The mapped code is ignored and 0 is always
     * reported.
     */
    private void getProductDetails(Context context, Intent data, final UnionCallback<String> callback) {
        handleExtraResult(context, data, new UnionCallback<List<NdProductDetail>>() {
            @Override
            public void callback(int code, List<NdProductDetail> ndProductDetails) {
                if (callback != null) {
                    JSONObject outJson = new JSONObject();
                    // A null or empty list gives "{}". A product whose fields cannot be written is
                    // skipped, and the rest are kept. A repeated product id overwrites the earlier
                    // entry.
                    if (ndProductDetails != null && !ndProductDetails.isEmpty()) {
                        for (NdProductDetail detail : ndProductDetails) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("localizedTitle", detail.getTitle());
                                json.put("localizedDescription", detail.getDescription());
                                json.put("localizedPrice", detail.getPrice());
                                json.put("localizedCurrencyCode", detail.getPriceCurrencyCode());
                                outJson.put(detail.getProductId(), json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    callback.callback(0, outJson.toString());
                }
            }
        });
    }

    /**
     * Maps the SDK user-center result codes to union codes: 101 to 2 and 102 to 3, both with the
     * user JSON; 100, an account bind, to 4 with the bind-platform JSON. Each of these first
     * updates the stored user. Any other code, or a null user, gives -2.
     */
    private void openUserCenter(final Context context, final UnionCallback<String> callback) {
        if (context instanceof Activity) {
            NdOverseasSdk.openUserCenter((Activity) context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo ndUserInfo) {
                    if (ndUserInfo != null) {
                        if (code == 101) {
                            saveUserInfo(context, ndUserInfo);
                            callback.callback(2, buildUserJson(ndUserInfo));
                        } else if (code == 102) {
                            saveUserInfo(context, ndUserInfo);
                            callback.callback(3, buildUserJson(ndUserInfo));
                        } else if (code == 100) { // 账号绑定
                            saveUserInfo(context, ndUserInfo);
                            callback.callback(4, buildBindPlatformJson(ndUserInfo));
                        } else {
                            callback.callback(-2, null);
                        }
                    } else {
                        callback.callback(-2, null);
                    }
                }
            });
        } else {
            callback.callback(-2, "context no instanceof Activity");
        }
    }


    /**
     * Sets up the channel in a fixed order. appId comes from "ndAppId", the register and switch
     * listeners are set, and then initNdSdk configures and starts the SDK. A missing "ndAppId"
     * throws JSONException and gives -3. A failed SDK init gives -2.
     */
    @Override
    protected void initChannel(final Context context, final JSONObject configJson, final UnionCallback<String> callback) {
        try {
            appId = configJson.getString("ndAppId");
            // The listeners are registered before init, so events raised while the SDK starts are
            // not lost. They only report if listenerCallback has been set.
            NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
                @Override
                public void onRegister() {
                    if (listenerCallback != null) {
                        listenerCallback.callback(1000, null);
                    }
                }
            });

            NdOverseasSdk.setOnSwitchListener(new OnSwitchListener() {
                @Override
                public void onSwitch(NdUserInfo ndUserInfo) {
                    // The switched user is saved only when a listener is set. With no listener,
                    // userInfo keeps the previous account, and the pay guard in platformPay will
                    // then reject payments.
                    if (listenerCallback != null) {
                        saveUserInfo(context, ndUserInfo);
                        listenerCallback.callback(1002, buildUserJson(ndUserInfo));
                    }
                }
            });
            if (initNdSdk(context, configJson)) {
                callback.callback(0, null);
            } else {
                callback.callback(-2, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.callback(-3, null);
        }
    }

    /**
     * Turns two sendMessage actions into Intents with the same Bundle fields and routes them
     * through extraAction. SHOW_CONFIRM_DIALOG reaches showConfirmDialog, and SHOW_ALERT_DIALOG
     * falls through to the SDK. Any other action goes to the base class.
     */
    @Override
    protected <T> boolean interceptMessages(Context context, String action, Bundle data,
                                            UnionCallback<T> callback) {
        if ("show_confirm_dialog".equals(action)) {
            Intent intent = new Intent("SHOW_CONFIRM_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("cancelText", data.getString("cancelText"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        }

        if ("show_alert_dialog".equals(action)) {
            Intent intent = new Intent("SHOW_ALERT_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, callback);
            return true;
        }
        return super.interceptMessages(context, action, data, callback);
    }

    @SuppressWarnings("unchecked")
    private <T> void handleExtraResult(Context context, Intent data, final UnionCallback<T> callback) {
        // The action is read up front because the listener closes over it, and
        // openThirdPlatformInfo may later add extras to the same Intent.
        final String action = data.getAction();
        NdOverseasSdk.extraAction(context, data, new NdCallbackListener<T>() {

            @Override
            public void callback(int code, T result) {
                boolean isResultChecked = false;
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action) && code == 103) {//第三方关联
                    isResultChecked = true;
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && code == 105) {
                    isResultChecked = true;
                }
                // Reads thirdType and the ReceiptContent field of the nested activityReceipt JSON.
                // If parsing fails, type stays 0 and actToken stays empty.
                if (isResultChecked) {
                    int type = 0;
                    String actToken = "";
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        type = json.optInt("thirdType", 0);
                        JSONObject receipt = new JSONObject(json.optString("activityReceipt"));
                        actToken = receipt.optString("ReceiptContent");
                    } catch (Exception e) {

                    }
                    // For a bind result, the activity details still have to be fetched before a
                    // reward order is made, so control goes through openThirdPlatformInfo with the
                    // token and the raw bind result. The callback is answered there instead of
                    // below.
                    if (!"OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        data.putExtra("thirdPlatformType", type);
                        openThirdPlatformInfo(context, data, actToken, result.toString(), (UnionCallback<String>) callback);
                        return;
                    } else if (!TextUtils.isEmpty(actToken)) {
                        createActivityOrder(context, data, actToken, (UnionCallback<String>) callback);
                        return;
                    }
                }
                if (code == 0) {
                    callback.callback(0, result);
                } else if (code == 103) {//第三方关联
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callback.callback(5, result);
                } else if (code == 104) {//第三方解除关联
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    callback.callback(6, result);
                } else if (code == 105) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callback.callback(4, result);
                } else {
                    callback.callback(-2, result);
                }
            }
        });
    }

    /**
     * Builds NdAppInfo from the config and starts the SDK. Any exception gives false, which
     * initChannel reports as -2. Examples: a non-numeric "ndAppId" that fails Integer.parseInt, or
     * a "mainLoginType" outside the MainLoginType range.
     */
    private boolean initNdSdk(final Context context, JSONObject config) {
        try {
            NdAppInfo ndAppInfo = new NdAppInfo();
            ndAppId = config.getString("ndAppId");
            String ndAppKey = config.getString("ndAppKey");
            ndAppInfo.setAppId(Integer.parseInt(ndAppId));
            ndAppInfo.setAppKey(ndAppKey);
            ndAppInfo.setDebug(debug);
            ndAppInfo.setShowThirdLogin(config.optBoolean("showThirdLogin", true));
            ndAppInfo.setShowBindEmailAlert(config.optBoolean("showBindAlert", false));
            ndAppInfo.setShowGuestLogin(config.optBoolean("showGuestLogin", false));
            ndAppInfo.setDefaultGuestLogin(config.optBoolean("defaultGuestLogin", false));
            ndAppInfo.setShowFastLoginList(config.optBoolean("showFastLoginList", false));//是否显示记住的登录方式
            // mainLoginType is used as an index into MainLoginType.values(). The default 0 selects
            // the first constant, and an index outside the range throws.
            ndAppInfo.setMainLoginType(MainLoginType.values()[config.optInt("mainLoginType", 0)]);
            ndAppInfo.setShowOfficialLogo(config.optBoolean("showOfficialLogo", false));
            ndAppInfo.setShowPrivacyAgree(config.optBoolean("showPrivacyAgree", true));
            ndAppInfo.setShowLoginCloseIcon(config.optBoolean("showLoginCloseIcon", false));
            String theme = config.optString("theme", "");
            if (!TextUtils.isEmpty(theme)) {
                ndAppInfo.setTheme(theme);
            }
            ndAppInfo.setLite(config.optBoolean("lite", false));
            ndAppInfo.setShowConfirmBeforeBind(config.optBoolean("showConfirmBeforeBind", true));
            ndAppInfo.setShowNonGuestBindDialog(config.optBoolean("showNonGuestBindDialog", true));
            ndAppInfo.setShowScreenshot(config.optBoolean("showScreenshot", false));
            ndAppInfo.setShowGuestPayConfirmDialog(config.optBoolean("showGuestPayConfirmDialog", true));
            ndAppInfo.setShowLoginInfoInUserCenter(config.optBoolean("showLoginInfoInUserCenter", true));
            boolean showPaymentChannel = config.optBoolean("showPaymentChannel", false);
            String forgetPwdUrl = config.optString("forget_pwd_url", "");
            if (!TextUtils.isEmpty(forgetPwdUrl)) {
                ndAppInfo.setForgetPwdUrl(config.optString("forget_pwd_url", ""));
            }
            ndAppInfo.setShowPaymentChannel(showPaymentChannel);
            ndAppInfo.setUserNewGuestLogin(config.optBoolean("userNewGuestLogin", false));
            ndAppInfo.setShouldSaveFBPhotoPic(config.optBoolean("shouldSaveFBPhotoPic", false));
            ndAppInfo.setPreGetPlatformInfo(config.optBoolean("preGetPlatformInfo", true));
            // With showBindThirdGift on, the drawable must be found by name in the app package. If
            // it is missing, the thrown RuntimeException is caught below and init fails.
            if (config.optBoolean("showBindThirdGift", false)) {
                int iconId = context.getResources().getIdentifier("nd_bind_third_item_gift", "drawable",
                        context.getPackageName());
                if(iconId>0){
                    ndAppInfo.setBindPlatformGiftRes(iconId);
                }else{
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
            }

            // A null result from parseCustomerText leaves the SDK texts unchanged. A missing
            // customerText array gives an empty map, which is still passed on.
            Map<String, String[][]> texts = parseCustomerText(config.optJSONArray("customerText"));
            if (texts != null) {
                ndAppInfo.setCustomerTextMap(texts);
            }

            String ndSdkApiHost = config.optString("nd_sdk_api_host", "");
            if (!TextUtils.isEmpty(ndSdkApiHost)) {
                ndAppInfo.setApiHost(ndSdkApiHost);
            }
            return NdOverseasSdk.init(context, ndAppInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns each entry {layoutName, values:[{id, text}]} into layoutName mapped to an n-by-2 array
     * of id and text pairs. For example, two values give a 2x2 array. A repeated layoutName keeps
     * the last entry. If any entry lacks its values array, the exception makes the whole result
     * null.
     */
    private Map<String, String[][]> parseCustomerText(JSONArray customerText) {
        try {
            Map<String, String[][]> outMap = new HashMap<String, String[][]>();
            if (customerText != null) {
                for (int i = 0; i < customerText.length(); i++) {
                    JSONObject jsonObject = customerText.getJSONObject(i);
                    String layoutName = jsonObject.optString("layoutName");
                    JSONArray values = jsonObject.optJSONArray("values");
                    String[][] textValues = new String[values.length()][2];
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject valueObject = values.optJSONObject(j);
                        textValues[j][0] = valueObject.optString("id");
                        textValues[j][1] = valueObject.optString("text");
                    }
                    outMap.put(layoutName, textValues);
                }
            }
            return outMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reuses the existing userInfo object rather than replacing it, so holders of the earlier
     * reference see the new account. platform is always set to 1090, which getAppId depends on.
     */
    private void saveUserInfo(Context context, NdUserInfo ndUserInfo) {
        if (userInfo == null) {
            userInfo = new UnionUserInfo();
        }
        userInfo.accountId = ndUserInfo.getUin();
        userInfo.token = ndUserInfo.getSessionId();
        userInfo.platform = 1090;
    }


    /**
     * Requires an Activity context because of the cast. The stored union user is returned, as in
     * platformLogin.
     */
    private void guestLogin(final Context context, final UnionCallback<UnionUserInfo> callback) {
        NdOverseasSdk.guestLogin((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int status, NdUserInfo ndUserInfo) {
                // 100 is a login that ended in a bind. Every failure, whatever the status, maps to -2.
                if ((status == 0 || status == 100) && ndUserInfo != null) {
                    saveUserInfo(context, ndUserInfo);
                    callback.callback(0, userInfo);
                } else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * Fetches activity details first, then continues according to the Intent action. For
     * OPEN_THIRD_PLATFORM_INFO the details go into the "activityDetail" extra and the SDK page
     * opens. For a bind dialog, a reward order is created only when a token exists and the
     * activity is currently valid.
     */
    private void openThirdPlatformInfo(final Context context, final Intent intent, final String actToken, final String bindResult, final UnionCallback<String> callback) {
        getActivityDetail(context, intent, new UnionMessageCallback() {
            @Override
            public void onMessage(String detail) {
                String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    intent.putExtra("activityDetail", detail);
                    handleExtraResult(context, intent, callback);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    if (!TextUtils.isEmpty(actToken) && isActivityValid(detail)) {
                        createActivityOrder(context, intent, actToken, callback);
                    } else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        // Without a valid activity or token, the bind is reported as a plain
                        // success (4) with the SDK's raw bind result.
                        callback.callback(4, bindResult);
                    }
                }
            }

            @Override
            public void onResult(int status, String msg) {
                // A failed detail fetch ends the flow with -5 and an empty result, so the verify
                // page or the bind reward is never reached.
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                callback.callback(-5, "");
            }
        });
    }

    /**
     * Posts a signed request for activity details. The account defaults to an empty id when no
     * user is stored, the businessRule is the "thirdPlatformType" int extra (default 0), and
     * actCode is read from the "activityExtra" JSON. A missing or malformed extra gives an empty
     * actCode.
     */
    private void getActivityDetail(final Context context, Intent data, final UnionMessageCallback callback) {
        UnionUserInfo userInfo = this.userInfo;
        String accountId = userInfo != null ? userInfo.accountId : "";
        String businessRule = String.valueOf(data.getIntExtra("thirdPlatformType", 0));
        String activityExtra = data.getStringExtra("activityExtra");
        String actCode = "";
        try {
            JSONObject json = new JSONObject(activityExtra);
            actCode = json.optString("ActCode");
        } catch (Exception e) {

        }

        String url = getNewApiHost() + "/jsdk/act/detial";
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", accountId);
        params.put("appId", getAppId());
        params.put("platformId", String.valueOf(getChargePlatform()));
        params.put("actCode", actCode);
        params.put("businessRule", businessRule);
        // The sign is taken over every other parameter and added afterwards, so it is not part of
        // its own input.
        final String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(params, true)));
        params.put("sign", sign);

        // The loading dialog is dismissed first thing in the response callback, on the success and
        // failure paths alike.
        final LoadingDialog dialog = new LoadingDialog.Builder(context)
                .setCancelable(true).setCancelOutside(true).create();
        dialog.show();

        UnionRequest.postAsync(url, params, new UnionCallback<String>() {

            @Override
            public void callback(int status, String result) {
                dialog.dismiss();
                LogUtils.d("code=" + status + ";data=" + result);
                int code = 0;
                // Only a transport status of 0 whose body has code 1 and a "data" object counts as
                // success. A missing "data" throws, the exception is caught, and the request is
                // treated as a failure.
                if (status == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.optInt("code", 0);
                        result = json.optString("msg", "");
                        if (code == 1) {
                            JSONObject data = json.getJSONObject("data");
                            callback.onMessage(data != null ? data.toString() : "");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every failure is reported through sendMessage("onException") with the transport
                // status, the server code and the message, and the user id when one is known. The
                // caller is then told -5.
                Bundle data = new Bundle();
                data.putString("error", "获取活动详情\ncode:" + status + "#resultCode:" + code + "#msg:" + result);
                data.putString("category", "");
                UnionUserInfo info = getUserInfo();
                if (info != null) {
                    data.putString("userId", info.accountId);
                }
                sendMessage(context, "onException", data, null);
                callback.onResult(-5, "");
            }
        });
    }

    /**
     * Posts a signed request for an activity reward order. The fields come from the Intent extras
     * and the "activityExtra" JSON (ActCode, ServerId, RoleId, ItemId as productId, Amount,
     * PackageName), with empty strings when missing. The timestamp is in seconds and the nonce is
     * a random UUID.
     */
    private void createActivityOrder(final Context context, final Intent intent, String activityToken, final UnionCallback<String> callback) {
        UnionUserInfo userInfo = this.userInfo;
        String accountId = userInfo != null ? userInfo.accountId : "";
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        String customData = intent.getStringExtra("customData");
        if (TextUtils.isEmpty(customData)) {
            customData = "";
        }

        String payDataExt = intent.getStringExtra("payDataExt");
        if (TextUtils.isEmpty(payDataExt)) {
            payDataExt = "";
        }

        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            activityExtra = "";
        }

        String serverId = "";
        String roleId = "";
        String productId = "";
        String amount = "";
        String actCode = "";
        String packageName = "";
        try {
            JSONObject json = new JSONObject(activityExtra);
            actCode = json.optString("ActCode");
            serverId = json.optString("ServerId");
            roleId = json.optString("RoleId");
            productId = json.optString("ItemId");
            amount = json.optString("Amount");
            packageName = json.optString("PackageName");
        } catch (Exception e) {

        }
        // A missing PackageName in the activity data falls back to the app's own package name.
        if (TextUtils.isEmpty(packageName)) {
            packageName = DeviceUtils.getPackageName(context);
        }

        String url = getNewApiHost() + "/jsdk/act/createOrder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("osType", "2");
        params.put("appId", getAppId());
        params.put("platformId", String.valueOf(getChargePlatform()));
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("productId", productId);
        params.put("customData", customData);
        params.put("timeSpan", timestamp);
        params.put("amount", amount);
        params.put("accountId", accountId);
        params.put("actCode", actCode);
        params.put("nonce", nonce);
        params.put("activityCredential", activityToken);
        params.put("packageName", packageName);
        params.put("platformSdkVersion", getPlatformSdkVersion(context));
        params.put("osVersion", DeviceUtils.getFirmwareVersion());
        params.put("mobileModel", DeviceUtils.getDeviceModel());
        params.put("payDataExt", payDataExt);

        // As in getActivityDetail, the sign covers every other field and is added after it is
        // computed.
        final String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(params, true)));
        params.put("sign", sign);
        UnionRequest.postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int status, String result) {
                Log.d("ND_SDKImpl", "code=" + status + ";data=" + result);
                int code = 0;
                String action = intent.getAction();
                if (status == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        code = json.optInt("code", 0);
                        result = json.optString("msg", "");
                        // Server code 1 means the reward order was made: 8 is reported for a
                        // verify and 7 for a bind, each with a reward toast. Any other action gets
                        // 0 with no toast.
                        if (code == 1) {
                            int callbackStatus = 0;
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                callbackStatus = 8;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                callbackStatus = 7;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            callback.callback(callbackStatus, "");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // On failure the error is reported and the flow still returns the plain verify (5)
                // or bind (4) success. This path is reached only after the SDK has already
                // reported 103 or 105.
                Bundle data = new Bundle();
                data.putString("error", "创建活动订单失败\ncode:" + status + "#resultCode:" + code + "#msg:" + result);
                data.putString("category", "");
                UnionUserInfo info = getUserInfo();
                if (info != null) {
                    data.putString("userId", info.accountId);
                }
                sendMessage(context, "onException", data, null);
                int callbackStatus = 0;
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    callbackStatus = 5;
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    callbackStatus = 4;
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                }
                callback.callback(callbackStatus, "");
            }
        });
    }

    /**
     * The activity counts as valid only when activitystatus is 1, userActivityStatus is 1, and the
     * current time lies strictly between startTime and endTime. For example, with start 1000 and
     * end 2000, a time of 1500 passes but 2000 fails.
     */
    private boolean isActivityValid(String detailJson) {
        try {
            JSONObject json = new JSONObject(detailJson);
            int activityStatus = json.optInt("activitystatus", 0);
            long startTime = json.optLong("startTime", 0);
            long endTime = json.optLong("endTime", 0);
            int userActivityStatus = json.optInt("userActivityStatus", 0);
            // The server's systemCurrentTime is preferred. Only when it is absent or 0 is the
            // device clock, in milliseconds, used instead.
            long systemCurrentTime = json.optLong("systemCurrentTime", 0L);
            if (activityStatus == 1) {
                if (systemCurrentTime == 0L) {
                    systemCurrentTime = System.currentTimeMillis();
                }
                if (systemCurrentTime > startTime && systemCurrentTime < endTime) {
                    if (userActivityStatus == 1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed JSON, or any check that fails, gives false.
        return false;
    }

}
