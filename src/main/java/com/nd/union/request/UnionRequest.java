/*
 * Sends the SDK's server requests: order creation, order receipts, a login limit check, device
 * token setup and game-server token verification. Each builds a string map, may sign it with MD5
 * (RSA-encrypted for some), and DES-encrypts the JSON form into one field. It then posts either
 * through postAsync or through UnionGameSDK.sendMessage with a relative path. postAsync runs an
 * HTTP form POST on a worker thread and delivers the result on the UI thread. initDeviceToken
 * stores the returned dsid in a static field that requestUnionToken sends later.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.DataUtils;
import com.nd.union.util.DesHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 网络请求类
 */
public class UnionRequest {

    // 初始化设备token链接
    private static final String INIT_DEVICE_TOKEN_URL = "/jsdk/unisdk/init";

    /**
     * Empty until a reply carrying dsid arrives; a later reply without dsid resets it to empty,
     * while an empty reply leaves it unchanged.
     */
    public static String getUniSessionId() {
        return mUniSessionId;
    }

    // 用户验证token链接相对路径
    private static final String GET_UNION_TOKEN_URL = "/Token/Verify.html";

    // 设备token id
    private static String mUniSessionId = "";

    /**
     * 创建订单
     *
     * @param context    上下文
     * @param url        服务器地址
     * @param appid      游戏APPID
     * @param platformId 渠道号
     * @param payInfo    请求信息
     */
    public static void createOrder(final Context context, final String url, String appid, int platformId, UnionPayInfo payInfo, UnionUserInfo userInfo,
                                   JSONObject payDataExt, String platformSdkVersion, final UnionCallback<UnionOrderInfo> callBack) {
        // payDataExt has toString called on it, so null throws before any request is sent;
        // userInfo may be null, in which case thirdAccountId is left out.
        Map<String, String> data = new HashMap<String, String>();
        // 1:ios,2:Android
        data.put("osType", "2");
        // 注册应用时，分配的AppId
        data.put("appId", appid);
        // 激活应用时，分配的PlatformId
        data.put("platformId", String.valueOf(platformId));
        // 当前登录的账号ID
        if (userInfo != null) {
            data.put("thirdAccountId", userInfo.accountId);
        }
        // 游戏的服务器ID
        data.put("serverId", payInfo.serverId);
        // 游戏的角色ID
        data.put("roleId", payInfo.roleId);
        // 购买商品的总数量
        data.put("goodsCount", String.valueOf(payInfo.count));
        // 购买商品的描述
        data.put("goodsInfo", payInfo.description);
        // 订单总金额
        data.put("orderAmount", String.valueOf(payInfo.amount));
        // 商品价格
        data.put("productPrice", String.valueOf(payInfo.price));
        // 商品Id
        data.put("productId", payInfo.productId);
        // 商品名称
        data.put("productName", payInfo.productName);
        // 用于标注游戏主包名
        data.put("packageName", context.getPackageName());
        data.put("platformSdkVersion", platformSdkVersion);
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("mobileModel", Build.MODEL);

        // 额外自定义字符串数据
        data.put("customData", payInfo.extra);
        // 支付扩展参数
        data.put("payDataExt", payDataExt.toString());
        // 货币表示字符
        data.put("currency", payInfo.currency);
        data.put("outOrderCode", payInfo.orderId);
        data.put("productList", payInfo.productList);

        Map<String, String> params = new HashMap<String, String>();
        try {
            // The order JSON is DES-encrypted by EncryptTool and sent as the single form field
            // OrderInfo; if encryption throws, the error is only printed and the request still
            // goes out without that field.
            String encrypt = new String(EncryptTool.DesEncrypt(new JSONObject(data).toString()));
            params.put("OrderInfo", encrypt);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        postAsync(url, params, new UnionCallback<String>() {

            @Override
            public void callback(int code, String retMsg) {
                String msg = "";
                // A transport failure skips parsing and falls through to COMMON_FAILED with msg
                // still empty, so the message ends with the colon.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(retMsg);
                        String resultCode = jsonObject.optString("ResultCode");
                        msg = jsonObject.optString("Msg", retMsg);
                        // ResultCode "K" with a non-empty Data yields the order; ItemType defaults
                        // to 1 when absent and is left unset when Product is missing. "K" with
                        // empty Data falls through to COMMON_FAILED.
                        if ("K".equals(resultCode)) {
                            String orderId = jsonObject.optString("Data");
                            String payNotifyUrl = jsonObject.optString("PayNotifyUrl");
                            JSONObject product = jsonObject.optJSONObject("Product");
                            if (!TextUtils.isEmpty(orderId)) {
                                UnionOrderInfo info = new UnionOrderInfo();
                                info.orderId = orderId;
                                info.payNotifyUrl = payNotifyUrl;
                                if (product != null) {
                                    info.itemType = product.optInt("ItemType", 1);
                                }
                                callBack.callback(code, info);
                                return;
                            }
                        } else if ("L".equals(resultCode)) {
                            callBack.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                            callBack.callback(UnionStateCode.ORDER_LOCK, null);
                            return;
                        }
                    } catch (Exception e) {
                        // A parse error replaces the message with the exception text before the
                        // common failure report.
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
                callBack.setMessage(context.getString(R.string.nd_union_error_create_order) + ":" + msg);
                callBack.callback(UnionStateCode.COMMON_FAILED, null);
            }
        });
    }

    /**
     * 初始化设备token
     *
     * @param context         上下文
     * @param appid           游戏appid
     * @param businessId      业务id
     * @param deviceId        设备id
     * @param extraData       附加数据
     * @param platformId      渠道号
     * @param deviceToken     设备token
     * @param deviceTokenType 设备token类型
     * @param callback        回调
     */
    public static void initDeviceToken(Context context, String appid, final String businessId, String deviceId, String extraData, String platformId, String deviceToken,
                                       int deviceTokenType, final UnionCallback<String> callback) {
        // The sign is the MD5 of the fields concatenated in the order shown above, followed by the
        // sign key bytes as a string; the token type is added as a decimal, e.g. 3 becomes "3".
        String osType = String.valueOf(2);
        // md5 (AppId + BusinessId + DeviceId + DeviceToken + DeviceTokenSource + ExtraData + OsType + PlatformId + 签名秘钥)
        String sign = Md5Utils.getMD5(appid + businessId + deviceId + deviceToken + String.valueOf(deviceTokenType) + extraData + osType + platformId
                + new String(DesHelper.sign_key));

        Map<String, String> data = new HashMap<String, String>();
        // 注册应用时，分配的AppId
        data.put("appId", appid);
        // 业务分类标识
        data.put("businessId", businessId);
        // 设备id
        data.put("deviceId", deviceId);
        // 附加数据
        data.put("extraData", extraData);
        // 1:ios,2:Android
        data.put("osType", osType);
        // 激活应用时，分配的PlatformId
        data.put("platformId", platformId);
        // 客户端获得设备token
        data.put("deviceToken", deviceToken);
        // 设备token来源
        data.put("deviceTokenSource", String.valueOf(deviceTokenType));
        // 签名
        data.put("sign", sign);

        // The signed JSON is DES-encrypted with des_key and sent as the single field info; if
        // encryption fails the params bundle stays empty.
        Bundle params = new Bundle();
        try {
            // 报文使用DesHelper.des_key进行DES加密
            String encrypt = DesHelper.encrypt(new JSONObject(data).toString(), new String(DesHelper.des_key));
            params.putString("info", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Instead of posting directly, the request goes through UnionGameSDK.sendMessage with the
        // relative path, the new-API flag and the parameters.
        Bundle bundle = new Bundle();
        bundle.putString("path", INIT_DEVICE_TOKEN_URL);
        bundle.putBoolean("isNewApi", true);
        bundle.putBundle("param", params);
        UnionGameSDK.sendMessage(context, "post_async", bundle, new UnionCallback<String>() {

            @Override
            public void callback(int code, String msg) {
                LogUtils.d("initDeviceToken->code=" + code + ",msg=" + getMessage());
                // A non-empty reply overwrites the stored dsid, or sets it empty when dsid is
                // missing; unparsable text leaves the previous value.
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        mUniSessionId = new JSONObject(msg).optString("dsid", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The caller gets the stored dsid and this callback's message. After an empty or
                // unparsable reply, that dsid may still be one from an earlier call.
                if (callback != null) {
                    callback.setMessage(getMessage());
                    callback.callback(code, mUniSessionId);
                }
            }
        });
    }

    /**
     * 登陆限制服务器请求接口
     *
     * @param url              链接
     * @param platformId       渠道Id
     * @param appid            游戏APPid
     * @param accountId        账号ID
     * @param uniqueIdentifier 设备标识
     * @param callback         回调
     */
    public static void loginLimit(String url, String platformId, String appid, String accountId, String uniqueIdentifier, final UnionCallback<String> callback) {
        // getSignParam turns the map into the sign string, whose MD5 is RSA-encrypted and added as
        // sign. The whole map is then replaced by one DES-encrypted info field.
        Map<String, String> data = new HashMap<String, String>();
        // 激活应用时，分配的PlatformId
        data.put("platformId", platformId);
        // 注册应用时，分配的AppId
        data.put("appId", appid);
        // 1:ios,2:Android
        data.put("osType", "2");
        // 设备唯一标示
        data.put("uniqueIdentifier", uniqueIdentifier);
        // 登录SDK账号ID。
        data.put("accountId", accountId);
        data.put("isRemote", "false");

        // 签名参数MD5后RSA加密
        String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(data, true)));
        data.put("sign", sign);

        JSONObject json = new JSONObject(data);
        // The JSON is built before clear, so reusing data for the single info field does not lose
        // the signed content.
        data.clear();
        try {
            // If encryption throws, data stays empty and the POST body carries no fields.
            data.put("info", DesHelper.encrypt(json.toString(), new String(DesHelper.des_key)));
        } catch (Exception e) {
        }
        postAsync(url, data, new UnionCallback<String>() {

            @Override
            public void callback(int code, String msg) {
                // Only server code 1 reads the data object: a non-zero riskyResult maps to
                // LOGIN_FAILED_HAVE_RISKY, zero to success with an empty string. Any other server
                // code, a missing data object (getJSONObject throws) or a transport failure
                // reports COMMON_FAILED with the message.
                if (code == 0) {
                    try {
                        JSONObject result = new JSONObject(msg);
                        int resultCode = result.optInt("code");
                        msg = result.optString("msg", msg);
                        if (resultCode == 1) {
                            JSONObject data = result.getJSONObject("data");
                            // 非0为有风险
                            int riskyResult = data.optInt("riskyResult");
                            if (riskyResult != 0) {
                                callback.callback(UnionStateCode.LOGIN_FAILED_HAVE_RISKY, "");
                            } else {
                                callback.callback(0, "");
                            }
                        } else {
                            callback.setMessage(msg);
                            callback.callback(UnionStateCode.COMMON_FAILED, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                        callback.setMessage(msg);
                        callback.callback(UnionStateCode.COMMON_FAILED, msg);
                    }
                } else {
                    callback.setMessage(msg);
                    callback.callback(UnionStateCode.COMMON_FAILED, msg);
                }
            }
        });

    }

    /**
     * 异步的Post请求
     *
     * @param url      链接
     * @param data     参数
     * @param callback 回调
     */
    public static void postAsync(final String url, Map<String, String> data, final UnionCallback<String> callback) {
        // The form body is encoded on the calling thread, so later changes to the map do not
        // affect the request; only the network call moves to a worker thread.
        final String msg = DataUtils.parseRequestForm(data);
        ThreadUtils.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                postSync(url, msg, callback);
            }
        });
    }

    /**
     * 同步的Post请求
     *
     * @param url      链接
     * @param msg      消息
     * @param callback 回调
     */
    public static void postSync(String url, String msg, final UnionCallback<String> callback) {
        // getBytes uses the default charset, and Content-Length below is this byte count, not the
        // character count.
        byte[] data = msg.getBytes();
        // Every outcome, success or failure, is reposted to the UI thread, so callers' callbacks
        // run there even though postSync itself blocks its own thread.
        final UnionCallback<String> callbackProxy = new UnionCallback<String>() {

            @Override
            public void callback(final int code, final String result) {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.callback(code, result);
                    }
                });
            }
        };

        URL requestUrl;
        try {
            requestUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            // Connect timeout is 15 s and read timeout 30 s; a timeout surfaces as an IOException
            // and is reported as COMMON_FAILED with the exception text.
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            urlConnection.setReadTimeout(30 * 1000);

            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(data);
            // Only HTTP 200 counts as success and passes the parsed body with code 0; any other
            // status gives COMMON_FAILED with an empty string.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                callbackProxy.callback(0, DataUtils.parseResponse(urlConnection.getInputStream()));
            } else {
                callbackProxy.callback(UnionStateCode.COMMON_FAILED, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callbackProxy.callback(UnionStateCode.COMMON_FAILED, e.getMessage());
        }
    }

    /**
     * 订单回执
     *
     * @param context       上下文
     * @param url           网络请求链接
     * @param appid         APPID
     * @param PurchaseData  订单json
     * @param DataSignature sign
     * @param callBack      回调
     */
    public static void pushOrder(final Context context, String url, String appid, String PurchaseData, String DataSignature, final UnionCallback<String> callBack) {
        // The purchase data and its signature are DES-encrypted together as the single form field
        // Info.
        Map<String, String> data = new HashMap<String, String>();
        // 订单数据
        data.put("PurchaseData", PurchaseData);
        // 签名
        data.put("DataSignature", DataSignature);
        // AppId
        data.put("AppId", appid);

        Map<String, String> retKey = new HashMap<String, String>();
        try {
            byte[] enbuff = EncryptTool.DesEncrypt(new JSONObject(data).toString());
            String encrypt = new String(enbuff);
            retKey.put("Info", encrypt);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        postAsync(url, retKey, new UnionCallback<String>() {

            @Override
            public void callback(int code, String retMsg) {
                LogUtils.d("pushOrder->data=" + retMsg);
                String msg = retMsg;
                // Result "0" succeeds and passes ItemType as a decimal string, defaulting to "0".
                // Every other outcome, transport errors included, sets the fixed pay-failure
                // message and calls back with -2 and the server message, exception text or raw
                // reply.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(retMsg);
                        String resultCode = jsonObject.optString("Result");
                        msg = jsonObject.optString("Msg", retMsg);
                        if ("0".equals(resultCode)) {
                            int argument = jsonObject.optInt("ItemType", 0);
                            callBack.callback(code, String.valueOf(argument));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                    }
                }
                callBack.setMessage(context.getString(R.string.nd_union_error_pay_fail));
                callBack.callback(-2, msg);
            }
        });
    }

    /**
     * 验证访问游戏服务器的token
     *
     * @param context       上下文
     * @param platformId    渠道号
     * @param accountId     帐户id
     * @param appId         appid
     * @param sessionId     session id
     * @param sessionSecret 秘钥
     * @param callback      回调
     */
    public static void requestUnionToken(Context context, String platformId, String accountId, String appId, String sessionId, String sessionSecret,
                                         final UnionCallback<String> callback) {
        // UTC时间，距离1970年1月1的秒数
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);

        // 随机字符串
        String nonce = UUID.randomUUID().toString();

        // HTTPS双端确认的密钥，仅HTTPS获得渠道Token时存在
        if (TextUtils.isEmpty(sessionSecret)) {
            // A null or empty secret becomes an empty string, so the field is still present in the
            // signed set.
            sessionSecret = "";
        }

        Map<String, String> data = new HashMap<String, String>();
        // 激活应用时，分配的PlatformId
        data.put("PlatformId", platformId);
        // 账号ID
        data.put("AccountId", accountId);
        // 注册应用时，分配的AppId
        data.put("AppId", appId);
        // 渠道分配的会话ID
        data.put("SessionId", sessionId);
        // HTTPS双端确认的密钥，仅HTTPS获得渠道Token时存在
        data.put("SessionSecret", sessionSecret);
        // UTC时间，距离1970年1月1的秒数
        data.put("TimeSpan", timeSpan);
        // 随机字符串，比如GUID
        data.put("Nonce", nonce);

        // 设备token id
        data.put("Dsid", UnionRequest.getUniSessionId());

        // The signature covers every field above, Dsid included, and is RSA-encrypted before being
        // added as Sign, so Sign is not part of its own input. TimeSpan is whole seconds, e.g.
        // 12345678 ms becomes "12345".
        String sign = Md5Utils.getMD5(StringUtils.getSignParam(data, true));

        // RSA加密
        sign = RSAHelper.encipher(sign);
        data.put("Sign", sign);

        // EncryptTool DES-encrypts the signed JSON into the single field Info; if encryption fails
        // the bundle stays empty.
        Bundle params = new Bundle();
        try {
            String encrypt = new String(EncryptTool.DesEncrypt(new JSONObject(data).toString()));
            params.putString("Info", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isNewApi is false here, unlike initDeviceToken, which sets it true.
        Bundle bundle = new Bundle();
        bundle.putString("path", GET_UNION_TOKEN_URL);
        bundle.putBoolean("isNewApi", false);
        bundle.putBundle("param", params);
        UnionGameSDK.sendMessage(context, "post_async", bundle, new UnionCallback<String>() {

            @Override
            public void callback(int code, String msg) {
                Log.d("requestUnionToken", "code=" + code + ",data=" + msg);
                // The reply is parsed from this callback's getMessage(), not the msg argument.
                // When that message is empty, the caller gets the transport code with an empty
                // token and message. A JSON code replaces the transport code and defaults to 0
                // when absent; a parse failure gives -1 and a message that includes the raw text.
                if (callback != null) {
                    String unionToken = "";
                    String message = "";
                    if (!TextUtils.isEmpty(getMessage())) {
                        try {
                            JSONObject json = new JSONObject(getMessage());
                            code = json.optInt("code", 0);
                            unionToken = json.optString("token", "");
                            message = json.optString("message", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            code = -1;
                            message = "请求Token失败:" + getMessage();
                            Log.e("requestUnionToken", "msg=" + message);
                        }
                    }
                    callback.setMessage(message);
                    callback.callback(code, unionToken);
                }
            }
        });
    }
}
