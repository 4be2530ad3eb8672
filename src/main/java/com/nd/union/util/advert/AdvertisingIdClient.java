/*
 * Looks up the Google advertising ID and caches the first answer in a lazily created singleton.
 * requestAdId runs the lookup as a task passed to ThreadUtils.runOnSubThread, because
 * getGoogleAdId answers "" when called on the main looper. The result is stored in adId and handed
 * to the caller on the UI thread. getGoogleAdId binds the Google Play services identifier service,
 * reads the ID through AdvertisingInterface, and races that read against a 3-second timer. A
 * failed lookup caches "", and later calls return that instead of retrying.
 */
package com.nd.union.util.advert;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisingIdClient {

    private static AdvertisingIdClient instance = null;

    /**
     * Stays null until a lookup answers, then holds the ID, or "" when it could not be obtained.
     * It is package-private so the lookup callback can assign it.
     */
    String adId = null;

    private AdvertisingIdClient() {
    }

    /**
     * Creates the singleton on the first call and re-checks inside the class lock, so concurrent
     * first calls create one instance.
     */
    public static AdvertisingIdClient getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdClient.class) {
                if (instance == null) {
                    instance = new AdvertisingIdClient();
                }
            }
        }
        return instance;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The lock covers only the adId check and the scheduling, since the lookup runs later. Two
     * calls made before the first answer can therefore both start lookups.
     */
    public synchronized void requestAdId(final Context context, final GetAdIdCallback callback, final String source) {
        if (adId == null) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    LogUtils.d("requestAdId getGoogleAdId source:" + source);
                    getInstance().getGoogleAdId(context, new GetAdIdCallback() {
                        @Override
                        public void onGetAdId(final String adId) {
                            // Stores whatever comes back, including "" from a timeout or failure,
                            // before handing it to the UI thread.
                            getInstance().adId = adId;
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onGetAdId(adId);
                                    }
                                }
                            });
                        }
                    }, source);
                }
            };
            ThreadUtils.runOnSubThread(task);
        } else {
            LogUtils.d("requestAdId adId cache source:" + source);
            // The cached path answers synchronously on the calling thread, unlike the UI-thread
            // delivery above.
            if (callback != null) {
                callback.onGetAdId(adId);
            }
        }
    }

    final void getGoogleAdId(final Context context, final GetAdIdCallback callback, final String source) {
        if (adId != null) {
            if (callback != null) {
                callback.onGetAdId(adId);
            }
            LogUtils.d("getGoogleAdId has cache source:" + source);
            return;
        }
        // On the main looper it answers "" at once and does no lookup.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LogUtils.d("Cannot call in the main thread, You must call in the other thread:" + source);
            if (callback != null) {
                callback.onGetAdId("");
            }
            return;
        }
        Intent adIntent = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the Play Store package is absent, and the catch
            // turns that into "".
            pm.getPackageInfo("com.android.vending", 0);
            new AdvertisingConnection();
            adIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            adIntent.setPackage("com.google.android.gms");
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onGetAdId("");
            }
            return;
        }
        // After 3000 ms the callback gets "" unless a branch below cancels the time-out first. A
        // branch answers only when it cancelled the time-out, so the callback is called once.
        final Timer timer = new Timer();
        final TimerTask timeout = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so a timed-out answer arrives there and not
                // on the caller's thread.
                if (callback != null) {
                    LogUtils.d("GoogleAdId time out return null source:" + source);
                    callback.onGetAdId("");
                }
            }
        };
        timer.schedule(timeout, 3000);

        final AdvertisingConnection connection = new AdvertisingConnection();
        try {
            // When bindService returns false the service was not bound, and the else branch
            // answers "".
            boolean hasConnect = context.bindService(adIntent, connection, Context.BIND_AUTO_CREATE);
            if (hasConnect) {
                try {
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    String id = adInterface.getId();
                    LogUtils.d(source + " getGoogleAdId success:" + id);
                    timer.cancel();
                    if (timeout.cancel() && callback != null) {
                        callback.onGetAdId(id);
                    }
                } catch (Exception exception) {
                    timer.cancel();
                    if (timeout.cancel() && callback != null) {
                        callback.onGetAdId("");
                    }
                } finally {
                    // Unbinds whether reading the ID succeeded or threw.
                    context.unbindService(connection);
                }
            } else {
                timer.cancel();
                if (timeout.cancel() && callback != null) {
                    callback.onGetAdId("");
                }
            }
        } catch (Exception e) {
            LogUtils.e("getGoogleAdId Exception:" + e.toString());
            timer.cancel();
            if (timeout.cancel() && callback != null) {
                callback.onGetAdId("");
            }
        }

    }

    /**
     * Receives the ID, or "" when it is unavailable. checkGoogleService treats "" and null alike
     * as no ID.
     */
    public interface GetAdIdCallback {
        void onGetAdId(final String adId);
    }

}
