/*
 * Collects device identifiers and build facts, substituting a fallback or an empty value where one
 * is missing. IMEI falls back to the Android ID, and the MAC address is formatted from the wlan0
 * interface.
 */
package com.nd.union.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.device.NdDeviceUtils;
import com.nd.union.util.advert.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；取不到的一律返回空串（值会进入签名与 JSON）
 */
public class DeviceUtils {

    /**
     * IMEI，取不到时用 Android Id
     */
    public static String getImei(Context context) {
        String imei = NdDeviceUtils.getImei(context);
        // isEmpty covers both null and empty, so either one triggers the Android ID fallback,
        // which itself returns an empty string when no ID is available.
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidId(context);
        }
        return imei;
    }

    /**
     * 读取 IMSI 需要电话权限，不读取
     */
    public static String getImsi() {
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidId(Context context) {
        String androidId = NdDeviceUtils.getAndroidId(context);
        return androidId == null ? "" : androidId;
    }

    /**
     * 已取得的广告 Id
     */
    public static String getIdfa() {
        String adId = AdvertisingIdClient.getInstance().getAdId();
        return adId == null ? "" : adId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        // The catch covers the SecurityException thrown when the app lacks the needed phone-state
        // permission.
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的硬件地址
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address are skipped, and the first wlan0 that has
                // one is used.
                if ("wlan0".equals(networkInterface.getName()) && address != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // %02x prints a negative byte as its unsigned value, so bytes 0x0a and
                        // 0xff give 0a:ff.
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure, including getNetworkInterfaces throwing, is logged and falls through to
            // the empty string.
            LogUtils.w("getMac:" + e.getMessage());
        }
        return "";
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
