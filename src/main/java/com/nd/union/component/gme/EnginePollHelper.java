/*
 * Keeps at most one poller that, while running, calls the TMG context's Poll on the main looper
 * about every 33 ms, roughly 30 times a second. The synchronized static create, resume, pause and
 * destroy calls map onto start and stop. Resume and pause do nothing before create or after
 * destroy, and start's running check keeps a resume from posting a second poll loop.
 */
package com.nd.union.component.gme;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TMG.ITMGContext;

/**
 * gme 只在 Poll 中派发事件：在主线程定时调用 Poll
 */
public class EnginePollHelper {

    private static final long POLL_INTERVAL_MS = 33;
    private static EnginePollHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            ITMGContext.GetInstance(null).Poll();
            // Poll runs on the main thread, so an event handler inside it may call pause or
            // destroy. removeCallbacks cannot cancel the runnable that is already running, hence
            // this second check before reposting.
            if (running) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public static synchronized void createEnginePollHelper() {
        if (instance == null) {
            instance = new EnginePollHelper();
            instance.start();
        }
    }

    public static synchronized void resumeEnginePollHelper() {
        if (instance != null) {
            instance.start();
        }
    }

    public static synchronized void pauseEnginePollHelper() {
        if (instance != null) {
            instance.stop();
        }
    }

    public static synchronized void destroyEnginePollHelper() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    private void start() {
        if (!running) {
            running = true;
            handler.post(pollRunnable);
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(pollRunnable);
    }
}
