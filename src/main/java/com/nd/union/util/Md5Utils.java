/*
 * Delegates to the device library's MD5, so both return identical hashes.
 */
package com.nd.union.util;

public class Md5Utils {
    /**
     * 小写32位MD5
     */
    public static String getMD5(String text) {
        return com.nd.device.Md5Utils.getMD5(text);
    }
}
