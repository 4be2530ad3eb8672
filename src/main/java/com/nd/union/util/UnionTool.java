/*
 * Static helpers for an Android app. They convert between Bundle, JSONObject, Map and a key=value
 * string, read application metadata with fallbacks, and turn each signing certificate of a package
 * into MD5 hex. They also read assets, where a local channel config file overrides the bundled
 * one, and report whether a Google advertising ID is available. That last check reads the
 * AdvertisingIdClient singleton's cached ID and starts a lookup only when none is cached, so its
 * callback may run at once or later. The class keeps no state of its own, and most helpers swallow
 * failures, returning an empty, default or null result instead of throwing.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.util.advert.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UnionTool {

    /**
     * Copies every Bundle entry into a JSONObject with its raw value. A null bundle gives an empty
     * object. If a put throws, the entries added before it are kept and the rest are dropped
     * silently.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (null == bundle) {
            return json;
        }
        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                json.put(key, bundle.get(key));
            }
        } catch (Exception e) {
        }

        return json;
    }

    /**
     * Reads each value through getSerializable, so the map holds the same objects the bundle does.
     * A null bundle gives an empty, mutable HashMap.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (null == bundle) {
            return map;
        }

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            map.put(key, bundle.getSerializable(key));
        }

        return map;
    }

    /**
     * Builds "key=value," pairs in keySet order with a trailing comma, so keys a=1 and b=x give
     * "a=1,b=x,". A null or empty bundle gives "", and null values print as "null" through string
     * concatenation.
     */
    public static String bundleToParamsStr(Bundle bundle) {
        String str = "";
        if (null == bundle) {
            return str;
        }
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            str += (key + "=" + bundle.get(key) + ",");
        }

        return str;
    }

    /**
     * Tells the callback whether a non-empty advertising ID exists. The cached ID is null until a
     * lookup has answered and "" after a failed one. So null starts a lookup, while "" reports
     * false at once without retrying.
     */
    public static void checkGoogleService(Context context, final CheckGsCallback callback, final String source) {
        String adId = AdvertisingIdClient.getInstance().getAdId();
        if (adId == null) {
            LogUtils.d("checkGoogleService adId is null source:" + source);
            // The result arrives later, after the asynchronous lookup, and null and "" both count
            // as unavailable.
            AdvertisingIdClient.getInstance().requestAdId(context, new AdvertisingIdClient.GetAdIdCallback() {
                @Override
                public void onGetAdId(String adId) {
                    if (callback != null) {
                        if (adId != null && adId.length() != 0) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                }
            }, source);
        } else {
            LogUtils.d("checkGoogleService adId cache source:" + source);
            if (callback != null) {
                // With a cached answer the callback runs synchronously on the caller's thread.
                if (adId.length() == 0) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        }
    }

    /**
     * Falls back to def when the key is absent or the application info or its metadata cannot be
     * read.
     */
    public static boolean getBooleanMeta(Context context, String key, boolean def) {
        boolean result = def;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = info.metaData.getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 both when the key is absent and when the metadata can't be read, so a stored 0
     * can't be told apart from a missing key.
     */
    public static int getIntMeta(Context context, String key) {
        int result = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = info.metaData.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the MD5 digest of the buffer as 32 lowercase hex chars, or null if the digest can't
     * be obtained.
     */
    private static String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, and masking with 0xf keeps
                // only the high nibble. For example, byte -1 (0xff) gives index 15 for both chars,
                // so it becomes "ff".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null or empty package name, or for one the package manager can't find.
     */
    private static android.content.pm.Signature[] getRawSignature(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0))
            return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null)
                return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageInfo.signatures;
    }

    /**
     * Joins one 32-char MD5 hex string per signature, in the order the package manager returns
     * them, so two signatures give 64 chars. Returns null when there are no signatures.
     */
    public static String getSign(Context context, String packageName) {
        android.content.pm.Signature[] signatures = getRawSignature(context, packageName);
        if (signatures == null)
            return null;
        if (signatures.length == 0)
            return null;

        StringBuilder builder = new StringBuilder();
        for (android.content.pm.Signature sig : signatures) {
            builder.append(getMessageDigest(sig.toByteArray()));
        }

        return builder.toString();
    }

    /**
     * Returns "" when the metadata can't be read. Bundle.getString gives null for an absent key,
     * so callers get either value for "missing".
     */
    public static String getStringMeta(Context context, String key) {
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies only String, Boolean, Integer, Long, Float and Double values. Nested objects, arrays
     * and JSONObject.NULL match none of the branches and are dropped without error.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (null == jsonObject) {
            return bundle;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            }
        }
        return bundle;
    }

    /**
     * Returns the named asset decoded as UTF-8, or null on any failure. The whole asset is read
     * into memory in 512-byte chunks.
     */
    public static String readAssets(Context context, String name) {
        InputStream is = null;

        // A local copy of the channel config in external files takes precedence over the bundled asset
        if ("ChannelConfig.json".equals(name)) {
            File cfg = new File(context.getExternalFilesDir(""), "ChannelConfig.json");
            // A local file that exists but is empty falls through to the bundled asset.
            if (cfg.exists() && !cfg.isDirectory()) {
                String fileContents = FileUtils.readFile(cfg);
                if (!TextUtils.isEmpty(fileContents)) {
                    LogUtils.d("read local ChannelConfig.json success");
                    return fileContents;
                }
            }
        }

        try {
            is = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("readAssets:" + name + " error:" + e.getMessage());
            return null;
        } finally {
            // Closing in finally releases the asset stream on success and on failure, and a close
            // error is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the raw bytes of the asset, or null when opening or reading throws IOException.
     */
    public static byte[] readAssetsArray(Context context, String name) {
        InputStream is = null;
        ByteArrayOutputStream byteOutStream = null;
        try {
            is = context.getAssets().open(name);
            byteOutStream = new ByteArrayOutputStream();
            byte[] buff = new byte[512];
            int count = 0;
            while ((count = is.read(buff)) != -1) {
                byteOutStream.write(buff, 0, count);
            }
            return byteOutStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteOutStream != null) {
                try {
                    byteOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
