/*
 * Fetches a Facebook user's profile picture address without any UI. loadAvatar sends a request to
 * the Graph picture endpoint with redirect disabled. Its listeners pass the outcome to the
 * caller's callback: 0 with the URL, -2 for network or HTTP failures, or -3 for an empty or
 * unusable body. handleResponse does the parsing and the success report, reportAvatarError sends
 * the error event, and fetchAndCacheAvatar chains loadAvatar to RequestFacade.fetchThirdPhoto. The
 * static requestId holds the latest request's id, and only results carrying that id are acted on.
 */
package com.nd.overseas.avatar;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.net.http.HttpHandler;
import com.nd.overseas.net.http.HttpRequestManager;
import com.nd.overseas.net.http.HttpResponse;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import org.json.JSONObject;

public class AvatarFetcher {
    private static final String TAG = "FbPhotoManager";
    private static final String FB_PROFILE_PHOTO_URL = "https://graph.facebook.com/v11.0/%1$s/picture?redirect=false";

    /**
     * Shared across all calls; each new loadAvatar overwrites it, so results for an older request
     * no longer match and are dropped.
     */
    private static int requestId;

    private static void handleResponse(Context context, HttpResponse response, int requestId, HttpHandler handler, NdCallbackListener<String> callback) {
        try {
            // The request is removed before the body is read; a failure here is only printed, so
            // the callback still fires.
            HttpRequestManager.getInstance().removeRequest(requestId, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判空
        if (response.getBody() == null || response.getBody().length == 0) {
            // A null or zero-length body gets the same outcome as a parse failure: callback -3 and
            // an error event.
            LogDebug.e(TAG, "Empty response!", context);
            // 发送失败回调
            if (callback != null) {
                callback.callback(-3, null);
            }
            reportAvatarError(context, -3, context.getString(Res.string.nd_get_fb_profile_exception));
            return;
        }
        // 获取相应结果
        String responseFbProfile = new String(response.getBody());
        LogDebug.d(TAG, "responseFbProfile:" + responseFbProfile, context);
        try {
            // The expected shape is an object with data.url; for example {"data":{"url":""}}, a
            // body without data, or any JSON exception falls through to the -3 path below.
            JSONObject profileRoot = new JSONObject(responseFbProfile);
            if (profileRoot.has("data")) {
                JSONObject profileData = profileRoot.getJSONObject("data");
                if (profileData.has("url")) {
                    String photoUrl = profileData.getString("url");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        // 发送成功回调
                        if (callback != null) {
                            // The success callback runs before the analytics event, so an
                            // exception thrown by the callback skips the event, lands in the catch
                            // below and leads to a second callback with -3.
                            callback.callback(0, photoUrl);
                        }
                        JSONObject reportJson = new JSONObject();
                        try {
                            reportJson.put("avatar_url", photoUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 上报获取头像地址成功埋点
                        AnalyticsHelper.customEvent(context, "ndsdk_get_user_avatar_success", "获取头像地址成功", reportJson.toString(), "头像上传");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送失败回调
        if (callback != null) {
            callback.callback(-3, null);
        }
        // 上报报错埋点
        reportAvatarError(context, -3, context.getString(Res.string.nd_get_fb_profile_exception));
    }

    /**
     * 拿到头像地址后去缓存
     */
    public static void fetchAndCacheAvatar(final Context context, final String facebookId) {
        loadAvatar(context, facebookId, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
                //去缓存
                if (code == 0) {
                    if (!TextUtils.isEmpty(data)) {
                        // Only a successful, non-empty address is handed on for caching; any
                        // failure code leaves nothing cached here.
                        RequestFacade.fetchThirdPhoto(context, facebookId, data, null);
                    }
                }
            }
        });
    }

    /**
     * 加载头像地址
     */
    public static void loadAvatar(final Context context, final String facebookId, final NdCallbackListener<String> callback) {
        final HttpResponse response = new HttpResponse();
        final HttpHandler handler = new HttpHandler(Looper.getMainLooper());
        handler.setOnSuccessListener(new HttpHandler.OnSuccessListener() {
            @Override
            public void onSuccess(int id, int statusCode) {
                // 收到请求成功结果
                if (id == requestId) {
                    // Reads the same response instance that was given to sendRequest.
                    handleResponse(context, response, id, handler, callback);
                }
            }
        });
        handler.setOnErrorListener(new HttpHandler.OnErrorListener() {
            @Override
            public void onError(int id, int errorCode) {
                // 收到请求错误
                if (errorCode == 0) {
                    // An errorCode of 0 is ignored and the caller's callback is not invoked.
                    return;
                }
                if (id == requestId) {
                    if (callback != null) {
                        callback.callback(-2, null);
                    }
                    reportAvatarError(context, -2, context.getString(Res.string.nd_net_error));
                }
            }
        });
        handler.setOnExceptionListener(new HttpHandler.OnExceptionListener() {
            @Override
            public void onException(int id, int errorCode, Exception e) {
                // 收到请求错误
                if (errorCode == 0) {
                    return;
                }
                if (id == requestId) {
                    if (callback != null) {
                        callback.callback(-2, null);
                    }
                    reportAvatarError(context, -2, context.getString(Res.string.nd_net_error));
                }
            }
        });
        handler.setOnStatusCodeListener(new HttpHandler.OnStatusCodeListener() {
            @Override
            public void onStatusCode(int id, int statusCode) {
                // 收到响应错误
                if (id == requestId && (statusCode < 200 || statusCode >= 400)) {
                    if (callback != null) {
                        callback.callback(-2, null);
                    }
                    reportAvatarError(context, -2, context.getString(Res.string.nd_net_error));
                }
            }
        });
        String url = String.format(FB_PROFILE_PHOTO_URL, facebookId);
        // Assigning the returned id replaces any earlier request's id, so only this request's
        // results will match.
        requestId = HttpRequestManager.getInstance().sendRequest(url, response, null, handler, context);
    }

    /**
     * 上报报错埋点
     */
    private static void reportAvatarError(Context context, int errorCode, String errorMsg) {
        // A failed put is only printed, and the event is still sent with whatever fields were
        // added.
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("errorCode", errorCode);
            reportJson.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(context, "ndsdk_get_user_avatar_error", "获取头像地址出错", reportJson.toString(), "头像上传");
    }
}
