/*
 * Produces device identifiers for the host app through reflection and callbacks. getUnionDeviceId
 * tries an IMEI read from a helper class found by name, then an OAID obtained by OaidHelper, then
 * the Android ID, and hands the result to the callback as an MD5 of its lower-cased text.
 * getNEDeviceToken loads a third-party device SDK by class name, initializes it until an init call
 * succeeds, and requests a token through a dynamic proxy of its callback interface. Results reach
 * callers only through DeviceCallback, either synchronously or later from the OAID or token
 * callbacks; the cached Android ID and the init flag are static state shared by all calls.
 */
package com.nd.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NdDeviceUtils {
    private static String TAG = "NdDeviceUtils";

    /**
     * A non-empty IMEI answers synchronously; otherwise the answer comes later from the OAID
     * callback, and an OAID failure falls back to the Android ID. If the chosen value is empty the
     * callback receives "" rather than a hash.
     */
    public static void getUnionDeviceId(Context context, DeviceCallback deviceCallback) {
        final String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            deviceCallback.onResult(getDeviceIdMd5(imei));
            return;
        }

        getOaid(context, new OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onSuccess(String oaid) {
                deviceCallback.onResult(getDeviceIdMd5(oaid));
            }

            @Override
            public void onFailed(String msg) {
                deviceCallback.onResult(getDeviceIdMd5(getAndroidId(context)));
            }
        });
    }

    /**
     * Lower-casing before hashing makes "ABC" and "abc" yield the same digest; null or empty input
     * returns "" without hashing.
     */
    private static String getDeviceIdMd5(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        } else {
            return Md5Utils.getMD5(deviceId.toLowerCase());
        }
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            // The helper is looked up by name so this class runs without it; when the class or
            // method is absent the exception is swallowed and "" is returned.
            Method method = Class.forName("com.nd.common.device.TelephoneUtil").getMethod("getImei", Context.class);
            method.setAccessible(true);
            // The null receiver means getImei must be static; a null result leaves imei as "".
            Object result = method.invoke(null, context);
            if (result != null) {
                imei = String.valueOf(result);
            }
        } catch (Exception e) {
        }
        return imei;
    }

    public static void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        // Below API level 24 the callback fails at once without creating an OaidHelper, which
        // sends getUnionDeviceId to the Android ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callback.onFailed("Build.VERSION.SDK_INT is not suppert!");
            return;
        }
        new OaidHelper(context).getOaid(context, callback);
    }

    static String androidId = null;

    /**
     * 获取Android Id
     *
     * @return androidid
     */
    public static String getAndroidId(Context context) {
        // The class lock makes concurrent first callers perform the lookup once. A thrown
        // exception caches "", so it is never retried, but a null from Settings leaves androidId
        // null and the next call queries again.
        synchronized (NdDeviceUtils.class) {
            if (androidId == null) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    androidId = "";
                }
            }
        }
        return androidId;
    }

    /**
     * Becomes true only when the SDK's init returns true, so a false result makes the next
     * getNEDeviceToken call run init again.
     */
    private static Boolean hasInitNEDevice = false;

    public static void getNEDeviceToken(final Context context, String neAppId, String neAppKey, final DeviceCallback callback) {
        Log.d("NEDevice", "getNEDeviceToken");
        if (TextUtils.isEmpty(neAppId)) {
            Log.w("NEDevice", "NEDevice appId is null");
            callback.onResult("");
            return;
        }
        Class<?> nedeviceClazz = null;
        // Error is caught separately because a failure while loading or linking a class that is
        // present surfaces as an Error, while an absent class throws ClassNotFoundException; both
        // end with "" delivered to the callback.
        try {
            nedeviceClazz = Class.forName("com.netease.mobsec.xs.NTESCSDevice");
        } catch (Error e) {
            Log.w("NEDevice", "NEDevice library load fail");
            callback.onResult("");
            return;
        } catch (Exception e) {
            Log.w("NEDevice", "No library configured for NEDevice");
            callback.onResult("");
            return;
        }
        if (nedeviceClazz == null) {
            Log.w("NEDevice", "com.netease.mobsec.xs.NTESCSDevice" + " unfound");
            callback.onResult("");
            return;
        }
        try {
            Method methodGet = nedeviceClazz.getMethod("get");
            if (methodGet != null) {
                methodGet.setAccessible(true);
                Object objectNEDevice = methodGet.invoke(null);
                if (objectNEDevice != null) {
                    Class<?> configClazz = Class.forName("com.netease.mobsec.xs.NTESCSConfig");
                    Constructor<?> constructor = configClazz.getConstructor();
                    Object objectConfig = constructor.newInstance();
                    if (objectConfig != null) {
                        Method methodCache = configClazz.getMethod("setCacheTime", int.class);
                        if (methodCache != null) {
                            methodCache.setAccessible(true);
                            // The config object receives 30 through setCacheTime before it is
                            // handed to init.
                            methodCache.invoke(objectConfig,30);
                        }
                    }
                    if (!hasInitNEDevice) {
                        Method methodInit = nedeviceClazz.getMethod("init", new Class[]{Context.class, String.class, String.class, configClazz});
                        if (methodInit != null) {
                            methodInit.setAccessible(true);
                            hasInitNEDevice = (Boolean) methodInit.invoke(objectNEDevice, new Object[]{context, neAppId, neAppKey, objectConfig});
                            Log.d("NEDevice", "initResult=" + hasInitNEDevice);
                        }
                    }
                    //设置onResult回调
                    Class<?> tokenCallbackClazz = Class.forName("com.netease.mobsec.xs.NECallback");
                    // The proxy stands in for the SDK's callback interface, which cannot be named
                    // at compile time. Any method invoked on it reports to the callback, carrying
                    // the token only when the method is onResult and its first argument exposes
                    // getCode and getToken; otherwise it reports "".
                    Object tokenCallbackProxy = Proxy.newProxyInstance(tokenCallbackClazz.getClassLoader(),
                            new Class[]{tokenCallbackClazz}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    Log.d("NEDevice", "tokenCallbackProxy->method=" + method.getName());
                                    String deviceToken="";
                                    if (method.getName().equals("onResult")) {
                                        Log.d("NEDevice", "getParameterTypes.length=" +
                                                method.getParameterTypes().length + ",args.length=" + args.length);
                                        if (method.getParameterTypes().length > 0 && args.length> 0) {
                                            Class<?> tokenRetClazz = method.getParameterTypes()[0];
                                            Object objRet = args[0];
                                            if (tokenRetClazz != null) {
                                                Method methodCode = tokenRetClazz.getMethod("getCode");
                                                Method methodToken = tokenRetClazz.getMethod("getToken");
                                                if (methodCode != null && methodToken != null) {
                                                    methodCode.setAccessible(true);
                                                    methodToken.setAccessible(true);
                                                    // The code only selects a log message; the token is
                                                    // passed on whatever the code, so a non-200 result
                                                    // still delivers whatever getToken holds.
                                                    int code = (int) methodCode.invoke(objRet);
                                                    deviceToken = (String) methodToken.invoke(objRet);
                                                    Log.d("NEDevice", "onResult->code=" + code
                                                            + ",token=" + deviceToken+",msg="+getNEDeviceErrorMsg(code));
                                                }
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onResult(deviceToken);
                                    }
                                    return null;
                                }
                            });

                    if (tokenCallbackClazz != null) {
                        Method methodToken = nedeviceClazz.getMethod("getToken", tokenCallbackClazz);
                        if (methodToken != null) {
                            methodToken.setAccessible(true);
                            methodToken.invoke(objectNEDevice, tokenCallbackProxy);
                            Log.d("NEDevice", "getToken");
                            // Returning here leaves the answer to the proxy; every path that does
                            // not reach this line, including an exception, ends with the
                            // empty-string callback below.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onResult("");
    }

    /**
     * Maps the SDK's result codes to a message used only in the log; any unlisted code keeps the
     * default message.
     */
    private static String getNEDeviceErrorMsg(int code) {
        String msg = "未知异常";
        switch (code) {
            case 200:
                msg = "请求成功，返回正常token";
                break;
            case 1000:
                msg = "本地采集数据异常";
                break;
            case 1002:
                msg = "服务端返回数据解析异常";
                break;
            case 1003:
                msg = "SDK未初始化或初始化失败";
                break;
            case 1005:
                msg = "服务端返回数据校验异常";
                break;
            case 1006:
                msg = "同步getToken模式运行在主线程错误码";
                break;
            case 201:
                msg = "网络异常，发送数据失败返回离线base64数据，可认为成功，长度为2000-3000字节，数据与正常token最终效果一致，传输时需注意编码问题";
                break;

        }
        return msg;
    }
}
