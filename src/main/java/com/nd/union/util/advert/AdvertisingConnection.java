/*
 * Hands the advertising service binder from the connection callback to a waiting worker thread
 * through a one-slot queue.
 */
package com.nd.union.util.advert;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 广告ID服务的连接，getBinder 阻塞至服务连上（不可在主线程调用）
 */
class AdvertisingConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            queue.put(service);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        // take removes the binder, so a second call blocks until the service connects again.
        return queue.take();
    }
}
