/*
 * Fetches the device OAID through an identifier SDK that is reached only by reflection, and
 * reports the result or a failure to an InvokeCallback. getOaid answers at once from the static
 * cache s_oaid when it is set. Otherwise it checks for the library class and the asset files, then
 * picks one of three ways to start the SDK depending on which marker asset is present. The new and
 * H paths register an OaidHProxyInvoke through a dynamic proxy and start a timer. The timer's tick
 * reaches the main-thread handler, which reports a timeout unless setCancel or a failure has set
 * isCancel.
 */
package com.nd.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class OaidHelper {

    /**
     * Used as both the delay and the period of the timeout timer, in milliseconds, so the first
     * timeout tick comes 3000 ms after the SDK is started.
     */
    private static final int TIMES = 3000;

    /**
     * Once true, the handler ignores timer ticks and the new and H paths return before starting a
     * timer. Reflection failures set it, and only setCancel can clear it again.
     */
    private boolean isCancel = false;

    private Timer timer;

    /**
     * Shared by all instances. Null means no result is known yet, an empty string means a recorded
     * failure, and any other value is handed to the caller as the OAID.
     */
    private static String s_oaid;

    private Context mContext;
    /**
     * Static, so a successful InitCert is done once per process. If InitCert returns false, the
     * next new-path call tries it again.
     */
    private static boolean isCertInit;

    public OaidHelper(Context context) {
        this.mContext = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCancel) {
                return;
            }
            if (callback != null) {
                // Caches the failure, so later getOaid calls fail at once with "oaid is empty" and
                // do not start the SDK again.
                setOaidToSp("");
                callback.onFailed("getOaid time out");
            }
            if (localdCallback != null) {
                // Clears the references held by the proxy's handler object, so a late SDK answer
                // is cut off from the caller and from this helper.
                localdCallback.setInvokeCallback(null);
                localdCallback.setOaidHelper(null);
            }
            if (timer != null) {
                // The task is scheduled to repeat, and cancelling here on the first tick makes the
                // timeout report at most once.
                timer.cancel();
                timer = null;
            }
        }
    };

    public void setOaidToSp(String oaid) {
        s_oaid = oaid;
    }

    /**
     * The callback must be non-null. It is called at once for a cached value or a failed check;
     * otherwise it is called later through the proxy, the timeout, or a catch block.
     */
    public void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        if (s_oaid != null) {
            if (s_oaid.length() == 0) {
                callback.onFailed("oaid is empty");
            } else {
                callback.onSuccess(s_oaid);
            }
            return;
        }


        try {
            // A missing class throws ClassNotFoundException, which the second catch handles.
            // Linkage errors while loading are Errors and go to the first catch.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (Error e) {
            Log.w("OaidHelper", "oaid library load fail");
            callback.onFailed("oaid library load fail");
            return;
        } catch (Exception e) {
            Log.w("OaidHelper", "No library configured for oaid");
            callback.onFailed("No library configured for oaid");
            return;
        }

        boolean configuration = isAssetsFileExist(context, "supplierconfig.json");
        if (!configuration) {
            Log.w("OaidHelper", "oaid does not configure supplierconfig.json in the assets folder");
            callback.onFailed("oaid does not configure supplierconfig.json in the assets folder");
            return;
        }


        // Only one path is chosen. With the cert asset present, the new path runs whatever else
        // exists. Without it but with zlsioh.dat, the H path runs. With neither, the L path runs.
        boolean isIncludeNew = isNewVersion(context);
        boolean isIncludeH = false;
        boolean isIncludeL = false;
        if (!isIncludeNew) {
            isIncludeH = isHeightVersion(context);
            if (!isIncludeH) {
                isIncludeL = true;
            }
        }

        Log.d("OaidHelper", "isIncludeNew=" + isIncludeNew + ",isIncludeH=" + isIncludeH + ",isIncludeL=" + isIncludeL);

        if (isIncludeNew) {
            getOaidNew(context, callback);
        } else if (isIncludeH) {
            getOaidH(callback);
        } else if (isIncludeL) {
            // Only the L path needs this dex asset, so it is checked here and not with
            // supplierconfig.json.
            boolean assetsLib = isAssetsFileExist(context, "39285EFA.dex");
            if (!assetsLib) {
                Log.w("OaidHelper", "oaid does not configure 39285EFA.dex in the assets folder");
                callback.onFailed("oaid does not configure 39285EFA.dex in the assets folder");
                return;
            }
            getOaidL(context, callback);
        }

    }

    /**
     * Read by the timeout handler and by the failure reports in init and initCert. Only the new
     * and H paths set it, so those two methods depend on it being assigned first.
     */
    private OAIDProxyInvoke.InvokeCallback callback;
    private OaidHProxyInvoke localdCallback;

    @SuppressLint("PrivateApi")
    private void getOaidNew(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        try {
            this.callback = callback;
            // Returns an empty string if the asset cannot be read, and that value is still passed
            // to initCert.
            String cert = OaidHelprNew.loadPemFromAssetFile(context, OaidHelprNew.ASSET_FILE_NAME_CERT);
            initCert(context, cert);
            // 获取 IIdentifierListener 类的 Class 对象
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class IIdentifierListenerClazz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // 使用 Proxy.newProxyInstance 创建一个代理对象，该对象实现了 IIdentifierListener 接口
            Object proxyInstance = Proxy.newProxyInstance(
                    IIdentifierListenerClazz.getClassLoader(),
                    new Class[]{IIdentifierListenerClazz},
                    localdCallback
            );
            long initStartMillis = System.currentTimeMillis();
            // Gets -1 when the reflective call fails. In that case the failure has already been
            // reported and isCancel is set.
            int initResult = init(mContext, IIdentifierListenerClazz, proxyInstance);
            long initEndMillis = System.currentTimeMillis();

            // These result codes are only logged. Unless init failed or the proxy has already
            // answered, the timer starts, so the caller hears back through the proxy or the timeout.
            if (initResult == 1008612) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备");
                // 不支持的设备
            } else if (initResult == 1008613) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错");
                // 加载配置文件出错
            } else if (initResult == 1008611) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商");
                // 不支持的设备厂商
            } else if (initResult == 1008614) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                // 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            } else if (initResult == 1008615) {
                Log.w("OaidHelper", "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错");
            } else if (initResult == 1008616) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_CERT_ERROR 反射调用出错");
            }

            // A timer of an earlier call on this helper stops here.
            if (timer != null) {
                timer.cancel();
            }
            if (isCancel) {
                return;
            }
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.sendToTarget();
                }
            };
            // The first tick comes after 3000 ms, then one every 3000 ms until the handler or
            // setCancel cancels the timer.
            timer.schedule(timerTask, TIMES, TIMES);
        } catch (Exception e) {
            // Covers a missing listener interface and proxy creation errors. Setting isCancel here
            // also silences any timer left over from an earlier call.
            callback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }

    @SuppressLint("PrivateApi")
    private void getOaidH(OAIDProxyInvoke.InvokeCallback callback) {
        try {
            this.callback = callback;
            // 获取 IIdentifierListener 类的 Class 对象
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class IIdentifierListenerClazz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // 使用 Proxy.newProxyInstance 创建一个代理对象，该对象实现了 IIdentifierListener 接口
            Object proxyInstance = Proxy.newProxyInstance(
                    IIdentifierListenerClazz.getClassLoader(),
                    new Class[]{IIdentifierListenerClazz},
                    localdCallback
            );
            long initStartMillis = System.currentTimeMillis();
            int initResult = init(mContext, IIdentifierListenerClazz, proxyInstance);
            long initEndMillis = System.currentTimeMillis();

            if (initResult == 1008612) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备");
                // 不支持的设备
            } else if (initResult == 1008613) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错");
                // 加载配置文件出错
            } else if (initResult == 1008611) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商");
                // 不支持的设备厂商
            } else if (initResult == 1008614) {
                Log.w("OaidHelper", "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                // 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            } else if (initResult == 1008615) {
                Log.w("OaidHelper", "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错");
            }

            // A timer of an earlier call on this helper stops here.
            if (timer != null) {
                timer.cancel();
            }
            if (isCancel) {
                return;
            }
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.sendToTarget();
                }
            };
            timer.schedule(timerTask, TIMES, TIMES);
        } catch (Exception e) {
            callback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }

    @SuppressLint("PrivateApi")
    private int init(Context context, Class IIdentifierListenerClazz, Object proxyInstance) {
        int initResult = -1;
        try {
            Class clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clazz.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListenerClazz);
            method.setAccessible(true);
            initResult = (int) method.invoke(null, context, true, proxyInstance);
        } catch (Exception e) {
            // Reports through the callback field, not a parameter, which is why both callers
            // assign this.callback before calling init.
            callback.onFailed("getOaid init com.bun.miitmdid.core.MdidSdkHelper is unfound!");
            isCancel = true;
        }
        return initResult;
    }

    @SuppressLint("PrivateApi")
    private void initCert(Context context, String cert) {
        if (isCertInit) {
            return;
        }
        try {
            Class clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method method = clazz.getDeclaredMethod("InitCert", Context.class, String.class);
            method.setAccessible(true);
            isCertInit = (boolean) method.invoke(null, context, cert);

        } catch (Exception e) {
            callback.onFailed("getOaid InitCert com.bun.miitmdid.core.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }

    /**
     * Passing true suppresses a pending timeout for the current request. Passing false lets later
     * calls start timers again. The timer is stopped either way.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @SuppressLint("PrivateApi")
    private void getOaidL(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        try {
            // 使用反射获取 JLibrary 类
            Class JLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");

            if (JLibraryClass == null) {
                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.JLibrary is unfound!");
                return;
            }
            // 调用 JLibrary.InitEntry 方法
            Method initEntryMethod = JLibraryClass.getDeclaredMethod("InitEntry", Context.class);
            if (initEntryMethod == null) {
                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.JLibrary.InitEntry() is unfound!");
                return;
            }

            initEntryMethod.setAccessible(true);
            // Invokes the static InitEntry with the context before any MdidSdk class is looked up.
            initEntryMethod.invoke(null, context);

            // 使用 Class.forName 获取类
            Class<?> MdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Class<?> idlListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");

            if (MdidSdkClass == null || idlListenerClass == null) {
                Log.e("getOaidL", "com.bun.miitmdid.core.MdidSdk is unfound!");

                setOaidToSp("");
                callback.onFailed("com.bun.miitmdid.core.MdidSdk is unfound!");

                return;
            }

            // Kept in a local variable, so the timeout handler and the localdCallback field never
            // reach this listener.
            OaidLProxyInvoke localdCallback = new OaidLProxyInvoke(this, callback);

            // 使用 Proxy.newProxyInstance 创建一个代理对象，该对象实现了 IIdentifierListener 接口
            Object idlListener = Proxy.newProxyInstance(
                    idlListenerClass.getClassLoader(),
                    new Class[]{idlListenerClass},
                    localdCallback
            );

            // 使用反射获取 InitSdk 方法，并调用它
            Method initSdkMethod = MdidSdkClass.getDeclaredMethod("InitSdk", Context.class, idlListenerClass);

            if (initSdkMethod == null) {
                Log.w("getOaidL", "InitSdk is unfound!");

                setOaidToSp("");
                callback.onFailed("InitSdk is unfound!");
                return;
            }

            initSdkMethod.setAccessible(true);
            // InitSdk is an instance method here, so MdidSdk is created through its no-argument
            // constructor before the call.
            initSdkMethod.invoke(MdidSdkClass.newInstance(), context, idlListener);

        } catch (Throwable e) {
            Log.e("getOaidL", "init oaid err:" + e.getMessage());

            setOaidToSp("");
            callback.onFailed("init oaid err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports whether zlsioh.dat is among the assets, which sends getOaid to the H path.
     */
    private boolean isHeightVersion(Context context) {
        return isAssetsFileExist(context, "zlsioh.dat");
    }

    /**
     * Looks for the same cert asset that getOaidNew later loads through OaidHelprNew.
     */
    private boolean isNewVersion(Context context) {
        return isAssetsFileExist(context, "xg_msa.cert.pem");
    }

    /**
     * Tests for an asset by trying to open it. A missing asset throws IOException and gives false.
     * An opened stream is closed at once, and any error while closing is ignored.
     */
    private boolean isAssetsFileExist(Context context, String name) {
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open(name);
            if (is != null) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                return true;
            } else {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }
}
