package com.nd.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdLoginEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SdkUtil {

    private SdkUtil() {
    }

    /**
     * The SDK server every protocol request goes to: the app config's api host, with https when
     * it names no scheme. Empty before init.
     */
    public static String getBaseUrl() {
        NdAppInfo appInfo = NdInternalSdk.getInstance().getAppInfo();
        String host = appInfo == null ? null : appInfo.getApiHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host.contains("://") ? host : "https://" + host;
    }

    /**
     * Removes VTC from the list, in place, where VTC is not offered.
     */
    public static void filterVtcLogin(Context context, List<Platform> list) {
        if (list != null && !ChannelUtil.isVtcAvailable(context)) {
            list.remove(Platform.VTC);
        }
    }

    /**
     * The current user's bound (true) or unbound (false) platforms as a JSON array string; "[]"
     * when nobody is logged in.
     */
    public static String thirdPlatformListToString(boolean bound) throws Exception {
        JSONArray array = new JSONArray();
        NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
        if (user != null) {
            for (PlatformBindInfo info : bound ? user.getHasBindPlatformList() : user.getUnBindPlatformList()) {
                array.put(info.toJson());
            }
        }
        return array.toString();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The login-list entries: the platforms of the registry that the server offers, or, before
     * the server's list has loaded (null), those of the app's default list. includeAll lists the
     * whole registry.
     */
    public static List<ThirdLoginEntity> parsePlatformList(Set<ExtendPlatform> registry, List<Platform> serverPlatforms, boolean includeAll) {
        List<Platform> allowed = null;
        if (!includeAll) {
            allowed = new ArrayList<>();
            if (serverPlatforms != null) {
                allowed.addAll(serverPlatforms);
            } else if (NdInternalSdk.getInstance().getAppInfo() != null) {
                allowed.addAll(NdInternalSdk.getInstance().getAppInfo().getDefaultThirdLoginList());
            }
        }
        List<ThirdLoginEntity> result = new ArrayList<>();
        if (registry == null) {
            return result;
        }
        Iterator<ExtendPlatform> it = registry.iterator();
        while (it.hasNext()) {
            ExtendPlatform entity = it.next();
            Platform platform = entity.getPlatform();
            if (platform == Platform.NONE || !entity.isShowInList() || (allowed != null && !allowed.contains(platform))) {
                continue;
            }
            result.add(new ThirdLoginEntity(platform));
        }
        return result;
    }
}
