/*
 * Lets a signed-in user set an avatar from Facebook. showUploadDialog checks login, whether upload
 * is enabled in the session state, and whether a Facebook account is bound. It then shows a
 * full-width dialog at the bottom of the screen, whose buttons AvatarDialogClickListener handles.
 * When that listener's request succeeds, handleProfileResponse parses the body and reports through
 * the caller's listener and analytics. facebookRequestId is the shared id the dialog listener sets
 * and every response listener compares against; reportUploadError records rejections at the dialog
 * stage, and reportAvatarError records failures to get the picture address.
 */
package com.nd.overseas.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.http.HttpHandler;
import com.nd.overseas.net.http.HttpRequestManager;
import com.nd.overseas.net.http.HttpResponse;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public class AvatarUploader {
    /**
     * Package-visible so AvatarDialogClickListener can set it and ProfileRequestCallback can read
     * it; it holds only the latest request's id.
     */
    static int facebookRequestId;

    /**
     * 处理请求响应
     */
    static <T> void handleProfileResponse(Activity context, HttpResponse response, int requestId, HttpHandler handler, NdCallbackListener<T> listener) {
        try {
            // Removal failures are only printed, so the response is still handled.
            HttpRequestManager.getInstance().removeRequest(requestId, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判空
        if (response.getBody() == null || response.getBody().length == 0) {
            // An empty or missing body shows an error toast and reports -3, the same outcome as a
            // body that cannot be parsed.
            LogDebug.e("ProfilePhotoManager", "Empty response!", context);
            NdToast.showToast(context, Res.string.nd_get_fb_profile_exception);
            if (listener != null) {
                listener.callback(-3, null);
            }
            reportAvatarError(context, -3, context.getString(Res.string.nd_get_fb_profile_exception));
            return;
        }

        // 获取相应结果
        String responseFbProfile = new String(response.getBody());
        LogDebug.d("ProfilePhotoManager", "responseFbProfile:" + responseFbProfile, context);
        try {
            JSONObject profileRoot = new JSONObject(responseFbProfile);
            if (profileRoot.has("data")) {
                JSONObject profileData = profileRoot.getJSONObject("data");
                if (profileData.has("url")) {
                    String photoUrl = profileData.getString("url");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        //上报获取Facebook头像地址成功埋点
                        if (listener != null) {
                            // The cast to T is unchecked and does not itself fail; if the
                            // listener's own callback throws, for instance a ClassCastException
                            // when T is not String, it is called again with code 0 and null.
                            try {
                                listener.callback(0, (T) photoUrl);
                            } catch (Exception e) {
                                listener.callback(0, null);
                            }
                        }
                        JSONObject reportJson = new JSONObject();
                        try {
                            reportJson.put("avatar_url", photoUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_user_avatar_success", "获取头像地址成功", reportJson.toString(), "头像上传");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a body lacking data.url, an empty url, or any JSON exception, e.g.
        // {"data":{}}.
        NdToast.showToast(context, Res.string.nd_get_fb_profile_exception);
        if (listener != null) {
            listener.callback(-3, null);
        }
        reportAvatarError(context, -3, context.getString(Res.string.nd_get_fb_profile_exception));
    }

    private static void reportUploadError(Activity context, int errorCode, String errorMsg){
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("errorCode", errorCode);
            reportJson.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(context, "ndsdk_show_upload_user_avatar_error", "点击头像上传界面出错", reportJson.toString(), "头像上传");
    }

    /**
     * Each call first logs the show event and may then stop early with a toast, a listener code
     * and a reportUploadError event; the dialog appears only when all three checks pass.
     */
    public static <T> void showUploadDialog(final Activity context, final NdCallbackListener<T> listener){
        // 上报点击NDSDK设置头像按钮埋点
        AnalyticsHelper.customEvent(context, "ndsdk_show_upload_user_avatar", "点击头像上传界面", "{}", "头像上传");

        NdUserInfo userInfo = NdInternalSdk.getInstance().getUserInfo();
        // 检测是否登录
        if (!NdInternalSdk.getInstance().isLoggedIn() || userInfo == null) {
            // A missing login gives the listener -5, with no toast, while the analytics event
            // records -1.
            if (listener != null) {
                listener.callback(-5, null);
            }
            reportUploadError(context, -1, "用户未登录");
            return;
        }
        // When upload is switched off in the session state, the listener gets -1 and the event
        // records 3.
        if(!NdInternalSdk.getInstance().getSessionState().avatarUploadEnabled){
            NdToast.showToast(context, Res.string.nd_customer_post_profile_closed);
            if (listener != null) {
                listener.callback(-1, null);
            }
            reportUploadError(context, 3, "未开启上传头像功能");
            return;
        }
        // 查询是否绑定facebook
        boolean hasBindFacebook = false;
        String facebookId = "";
        List<PlatformBindInfo> bindInfoList = userInfo.getHasBindPlatformList();
        if (bindInfoList != null) {
            // Scans every bound platform; if more than one Facebook entry exists, the last one's
            // id is kept.
            for (PlatformBindInfo bindInfo : bindInfoList) {
                if (bindInfo.getThirdType() == Platform.FACEBOOK.getCode()) {
                    hasBindFacebook = true;
                    facebookId = bindInfo.getThirdId();
                }
            }
        }
        // Without a Facebook binding the listener gets -1 and the event records 0.
        if (!hasBindFacebook) {
            NdToast.showToast(context, Res.string.nd_no_bind_facebook);
            if (listener != null) {
                listener.callback(-1, null);
            }
            reportUploadError(context, 0, "未绑定facebook");
            return;
        }
        // 创建对话框
        final Dialog dialog = new Dialog(context, Res.style.nd_bottom_dialog);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(Res.layout.nd_dialog_profile_photo_method, null);
        // 添加按钮点击监听事件
        AvatarDialogClickListener clickListener = new AvatarDialogClickListener(dialog, context, listener, facebookId);
        dialogLayout.findViewById(Res.id.nd_btn_get_fb_profile).setOnClickListener(clickListener);
        dialogLayout.findViewById(Res.id.nd_tv_confirm_btn_cancel).setOnClickListener(clickListener);
        dialog.setContentView(dialogLayout);
        // 获取对话框当前的参数值
        Window window = dialog.getWindow();
        // Anchored at the bottom with no offset and sized to the full screen width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED gives the layout its natural height, which then becomes the
        // window height so the dialog wraps its content.
        dialogLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layoutParams.height = dialogLayout.getMeasuredHeight();
        // An alpha of 0.9 makes the whole dialog window slightly see-through.
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
        // 显示对话框
        dialog.show();
    }

    /**
     * 上报报错埋点
     */
    static void reportAvatarError(Activity context, int errorCode, String errorMsg) {
        // Sends the same event as AvatarFetcher's error report but takes an Activity; put failures
        // are only printed.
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
