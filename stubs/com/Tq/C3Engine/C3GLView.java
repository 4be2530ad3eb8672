/*
 * STAND-IN for the C3 engine's render surface. The real one is a GL surface driven by the native engine; this
 * plain view fills the screen in a dark colour and owns the engine thread, on which mBrowserThreadQueue runs
 * the web view layer's events (JS Notify) as the engine's render thread would.
 */
package com.Tq.C3Engine;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.c3.browser.C3JniWebView;

public class C3GLView extends View {
    public final HandlerThread mEngineThread = new HandlerThread("C3Engine");
    public C3JniWebView.IC3ThreadQueque mBrowserThreadQueue;

    public C3GLView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x10, 0x30, 0x20));
        mEngineThread.start();
        final Handler engine = new Handler(mEngineThread.getLooper());
        mBrowserThreadQueue = new C3JniWebView.IC3ThreadQueque() {
            public void queueEvent(Runnable event) {
                engine.post(event);
            }
        };
    }

    public void quit() {
        mEngineThread.quit();
    }
}
