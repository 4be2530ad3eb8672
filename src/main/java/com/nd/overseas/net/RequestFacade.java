/*
 * Static entry points that turn SDK calls into network requests: each method builds one task with
 * the caller's listener and starts it through execute() or send(...), returning what that call
 * returns. Some calls must first get a value asynchronously: fetchDeviceSession may ask
 * NdDeviceUtils for a device id, and guestLogin, login and updateProfile ask UidHelper for a uid.
 * Those calls start their task only inside that callback, so they return 0 before any request
 * exists. loadConfig and queryOrderStatus wrap the caller's listener to add a side effect or
 * reshape the result. cancelRequests cancels every request through the HttpManager singleton.
 */
package com.nd.overseas.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.http.model.OrderListResponse;
import com.nd.overseas.net.http.HttpManager;
import com.nd.overseas.net.model.OrderStatusResponse;
import com.nd.overseas.net.model.PayResponse;
import com.nd.overseas.net.task.AccountInfoTask;
import com.nd.overseas.net.task.AccountLoginTask;
import com.nd.overseas.net.task.AuthorizeTask;
import com.nd.overseas.net.task.BindPlatformTask;
import com.nd.overseas.net.task.CheckSessionTask;
import com.nd.overseas.net.task.CheckVersionTask;
import com.nd.overseas.net.task.ConfigTask;
import com.nd.overseas.net.task.CreateOrderTask;
import com.nd.overseas.net.task.DeviceSessionTask;
import com.nd.overseas.net.task.FacebookPhotoTask;
import com.nd.overseas.net.task.GooglePlayPayTask;
import com.nd.overseas.net.task.GuestLoginTask;
import com.nd.overseas.net.task.NewGuestLoginTask;
import com.nd.overseas.net.task.NewGuestReuseLoginTask;
import com.nd.overseas.net.task.OrderStatusTask;
import com.nd.overseas.net.task.PayTask;
import com.nd.overseas.net.task.PlatformBindTask;
import com.nd.overseas.net.task.PreRegisterTask;
import com.nd.overseas.net.task.ProductDetailTask;
import com.nd.overseas.net.task.ProductInfoTask;
import com.nd.overseas.net.task.ProductListPayTask;
import com.nd.overseas.net.task.QueryPayStatusTask;
import com.nd.overseas.net.task.RefreshSessionTask;
import com.nd.overseas.net.task.RegisterTask;
import com.nd.overseas.net.task.SubAccountsTask;
import com.nd.overseas.net.task.ThirdLoginTask;
import com.nd.overseas.net.task.ThirdOpenIdTask;
import com.nd.overseas.net.task.ThirdPlatformsTask;
import com.nd.overseas.net.task.UnbindPlatformTask;
import com.nd.overseas.net.task.UnbindThirdPlatformTask;
import com.nd.overseas.net.task.UpdateProfileTask;
import com.nd.overseas.net.task.UserPlatformsTask;
import com.nd.overseas.net.task.VerifyCodeTask;
import com.nd.overseas.net.task.WebTokenTask;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.service.model.PreAccount;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkPreferences;
import com.nd.overseas.util.UidHelper;

import org.json.JSONArray;

public class RequestFacade {


    public static int checkSession(Context context, NdCallbackListener<Void> callback) {
        return new CheckSessionTask(context, callback).execute();
    }


    /**
     * Uses the cached extra token from NdInternalSdk as the device id; only when it is empty does
     * it ask NdDeviceUtils for the union device id before starting DeviceSessionTask.
     * RequestTask.sendRequest calls this when a task needs a session and none exists, and
     * handleSessionExpired calls it when a reply reports an invalid session. It returns nothing
     * because the request may start only later, from the device-id callback.
     */
    public static void fetchDeviceSession(final Context context, final NdCallbackListener<Void> callback) {
        String deviceId = NdInternalSdk.getInstance().getExtraToken();
        if (TextUtils.isEmpty(deviceId)) {
            NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
                @Override
                public void onResult(String deviceId) {
                    // The id is stored before the task starts, so any later call finds a non-empty
                    // token and skips the device-id lookup.
                    NdInternalSdk.getInstance().setExtraToken(deviceId);
                    new DeviceSessionTask(context, deviceId, callback).execute();
                }
            });
        } else {
            new DeviceSessionTask(context, deviceId, callback).execute();
        }
    }


    public static int refreshSession(Context context, NdCallbackListener<Void> callback) {
        return new RefreshSessionTask(context, callback).execute();
    }


    public static int bindPlatform(Context context, NdCallbackListener<Void> callback, int platformType, String authData, boolean forMobile) {
        return new BindPlatformTask(context, callback).send(platformType, authData, forMobile);
    }


    public static int unbindPlatform(Context context, NdCallbackListener<Void> callback, String type) {
        return new UnbindPlatformTask(context, callback).send(type);
    }


    public static int getAccountInfo(Activity context, NdCallbackListener<Void> callback) {
        return new AccountInfoTask(context, callback).execute();
    }


    /**
     * Returns 0 at once because the task is created only after UidHelper delivers the uid. Which
     * task runs depends on app info. If app info exists and isUserNewGuestLogin() is true,
     * NewGuestReuseLoginTask runs when reuseExisting or the stored relogin-pending flag is set,
     * and NewGuestLoginTask runs otherwise. In every other case GuestLoginTask runs. Example:
     * new-guest mode with reuseExisting false and the pending flag true takes the reuse task.
     */
    public static int guestLogin(final Context context, final boolean reuseExisting, final NdCallbackListener<Void> callback) {
        UidHelper.getUid(context, new UidHelper.Callback() {
            @Override
            public void onResult(String uid) {
                // Logs false when app info is null, so this debug line does not dereference a
                // missing AppInfo.
                LogDebug.d("RequestLogin", "isUserNewGuestLogin:"
                                + (NdInternalSdk.getInstance().getAppInfo() == null ?
                                false : NdInternalSdk.getInstance().getAppInfo().isUserNewGuestLogin())
                        , context);
                if (NdInternalSdk.getInstance().getAppInfo() != null && NdInternalSdk.getInstance()
                        .getAppInfo().isUserNewGuestLogin()) {
                    boolean reloginPending = SdkPreferences.isGuestReloginPending(context);
                    if (reuseExisting || reloginPending) {
                        new NewGuestReuseLoginTask(context, uid, reuseExisting, callback).execute();
                        // The pending flag is cleared right after the reuse task starts, so one
                        // pending relogin takes the reuse path only once. A later call with
                        // reuseExisting false then gets NewGuestLoginTask.
                        SdkPreferences.setGuestReloginPending(context, false);
                    } else {
                        new NewGuestLoginTask(context, uid, callback).execute();
                    }
                } else {
                    new GuestLoginTask(context, uid, reuseExisting, callback).execute();
                }
            }
        });
        return 0;
    }


    /**
     * Like guestLogin, this returns 0 and sends AccountLoginTask only once the uid is known; the
     * uid goes with the credentials and both flags.
     */
    public static int login(final Context context, final NdCallbackListener<Void> callback,
                            final String username, final String password, final boolean autoSign,
                            final boolean remember) {
        UidHelper.getUid(context, new UidHelper.Callback() {
            @Override
            public void onResult(String uid) {
                new AccountLoginTask(context, callback).send(uid, username, password, autoSign, remember);
            }
        });
        return 0;
    }


    /**
     * Routing is checked in order. A non-empty product list always goes to ProductListPayTask,
     * even when extInfo is "google_play". Otherwise extInfo "google_play" selects
     * GooglePlayPayTask, which is not given paychannel. Anything else goes to PayTask.
     */
    public static int pay(Context context, NdPayInfo payInfo, String extInfo,
                          String charset, String paychannel, NdCallbackListener<String> callback) {
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.getProductList())) {
                return new ProductListPayTask(context, callback).send(payInfo, extInfo, charset, paychannel);
            }
            if ("google_play".equals(extInfo)) {
                return new GooglePlayPayTask(context, callback).send(payInfo, extInfo, charset);
            }
            return new PayTask(context, callback).send(payInfo, extInfo, charset, paychannel);
        } else if (callback != null) {
            callback.setResult("payInfo is null");
            callback.callback(-5, null);
        }
        return 0;
    }

    public static int queryPayStatus(Context context, String orderId, NdCallbackListener<PayResponse> callback) {
        return new QueryPayStatusTask(context, callback).send(orderId);
    }


    public static int getSubAccounts(Context context, String startId, NdCallbackListener<JSONArray> callback) {
        return new SubAccountsTask(context, callback).send(startId);
    }


    public static int getProductInfo(Context context, int queryType, String param, String extInfo, String extra, NdCallbackListener<PayResponse> callback) {
        return new ProductInfoTask(context, callback).send(queryType, param, extInfo, extra);
    }

    public static int unbindThirdPlatform(Activity context, NdCallbackListener<Void> callback, int platformType, String authData) {
        return new UnbindThirdPlatformTask(context, callback).send(platformType, authData);
    }


    /**
     * Returns 0 and sends the key/value update only after UidHelper supplies the uid, which is
     * sent together with them.
     */
    public static int updateProfile(final Context context, final String key, final String value, final NdCallbackListener<Void> callback) {
        UidHelper.getUid(context, new UidHelper.Callback() {
            @Override
            public void onResult(String uid) {
                new UpdateProfileTask(context, callback).send(uid, key, value);
            }
        });
        return 0;
    }


    /**
     * Sends the open id and photo URL through ThirdOpenIdTask, whose listener receives only a code
     * and no data.
     */
    public static int fetchThirdPhoto(Context context, String openId, String photoUrl, NdCallbackListener<Void> callback) {
        return new ThirdOpenIdTask(context, callback).send(openId, photoUrl);
    }


    public static int createOrder(Context context, String productId, String extInfo, int quantity, NdCallbackListener<OrderListResponse> callback) {
        return new CreateOrderTask(context, productId, extInfo, quantity, callback).execute();
    }


    public static int checkVersion(Context context, String extInfo, NdCallbackListener<Integer> callback) {
        return new CheckVersionTask(context, extInfo, callback).execute();
    }


    public static int authorize(Context context, NdCallbackListener<Void> callback, String nc2, String oauth) {
        return new AuthorizeTask(context, callback).send(nc2, oauth);
    }


    public static int getOrderStatus(Context context, NdCallbackListener<OrderStatusResponse> callback) {
        return new OrderStatusTask(context, callback).execute();
    }


    /**
     * params becomes the optional ActivityExtra field of the bind request; when it is null, the
     * field is left out.
     */
    public static int fetchPlatformBindInfo(Context context, NdCallbackListener<PlatformBindInfo> callback,
                                            int platformType, String authData, String params) {
        return new PlatformBindTask(context, callback).send(platformType, authData, params);
    }


    public static int verifyCode(Context context, NdCallbackListener<Void> callback, String code) {
        return new VerifyCodeTask(context, callback).send(code);
    }


    public static int getProductDetail(Context context, int type, String id, String extInfo, NdCallbackListener<PayResponse> callback) {
        return new ProductDetailTask(context, callback).send(type, id, extInfo);
    }


    /**
     * Loads the server config, opening the device session first. Init finishes whatever the
     * result, so analytics and pay start offline too.
     */
    public static int loadConfig(Context context, final NdCallbackListener<Void> callback) {
        // The wrapper always signals CallbackRegistry.notifyInitFinish before forwarding, so init
        // finishes even when the caller passed no listener. Only the message from getResult() and
        // the code are forwarded; the data is always null.
        return new ConfigTask(context, new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                CallbackRegistry.notifyInitFinish();
                if (callback != null) {
                    callback.setResult(getResult());
                    callback.callback(code, null);
                }
            }
        }).execute();
    }


    public static int loadThirdPlatforms(Activity context, NdCallbackListener<Void> callback) {
        return new ThirdPlatformsTask(context, callback).execute();
    }


    public static int register(Activity context, String userName, String password, NdCallbackListener<Void> callback) {
        return new RegisterTask(context, callback).send(userName, password);
    }


    public static int fetchPreRegisterAccount(Activity context, NdCallbackListener<PreAccount> callback) {
        return new PreRegisterTask(context, callback).execute();
    }


    public static int requestThirdPartyLogin(Activity context, NdCallbackListener<Void> callback, int platformType, String openId, boolean showPermission) {
        return new ThirdLoginTask(context, callback).send(platformType, openId, showPermission);
    }


    public static int fetchUserPlatforms(Context context, NdCallbackListener<Void> callback, String userName) {
        return new UserPlatformsTask(context, callback).send(userName);
    }


    public static int fetchFacebookPhoto(Context context, String thirdPhotoInfo, NdCallbackListener<JSONArray> callback) {
        return new FacebookPhotoTask(context, callback).send(thirdPhotoInfo);
    }


    public static int fetchWebToken(Activity context, String params, NdCallbackListener<WebTokenResult> callback) {
        return new WebTokenTask(context, callback).send(params);
    }


    /**
     * queryPayStatus with the order's status as the result (3 = paid, 0 when the query failed).
     */
    public static int queryOrderStatus(Context context, String ndOrderSerial, final NdCallbackListener<Integer> callback) {
        // The caller's callback must not be null, because the wrapper calls it without a check. A
        // null PayResponse is reported as status 0, and the message set by the inner request is
        // copied across.
        return queryPayStatus(context, ndOrderSerial, new NdCallbackListener<PayResponse>() {
            @Override
            public void callback(int code, PayResponse data) {
                callback.setResult(getResult());
                callback.callback(code, data == null ? 0 : data.getStatus());
            }
        });
    }


    /**
     * Drops every pending request: no reply of them reaches its caller.
     */
    public static void cancelRequests(Context context, Object unused) {
        // Neither argument is used. HttpManager.cancelAll is global, so pending requests started
        // from other screens are dropped too.
        HttpManager.getInstance().cancelAll();
    }
}
