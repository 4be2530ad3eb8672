/*
 * STAND-IN for the C3 game engine's Java side (com.Tq.C3Engine.C3Activity). The real engine renders with its
 * native library; this plain Activity gives the launcher what it inherits: the root FrameLayout, the resource
 * directory, a main-looper handler for the launcher's messages (3 resources ready, 4 copy failed, 23 loading
 * progress), the render surface with its engine thread, and the locale checks.
 */
package com.Tq.C3Engine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

public class C3Activity extends Activity {
    protected FrameLayout mFrameLayout = null;
    protected String mStrResAbsolutePath = null;
    protected C3GLView mGLView = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    InitRender();
                    break;
                case 4:
                    // the copy failed: the engine tells the user and does not render
                    Toast.makeText(C3Activity.this, "Resource init failed", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 23:
                    updateLoadView();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        mStrResAbsolutePath = dir == null ? null : dir.getAbsolutePath();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mGLView != null) {
            mGLView.quit();
        }
    }

    public void InitRender() {
    }

    public void updateLoadView() {
    }

    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void postMessage(Runnable r) {
        mHandler.post(r);
    }

    public void initC3SurfaceView() {
        mGLView = new C3GLView(this);
        // a GL surface sits behind the window's views, as on a device
        mFrameLayout.addView(mGLView, 0);
    }

    public String getSoName() {
        return "libCQ2ClientEn.so";
    }

    protected boolean isArabic() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    protected boolean isSpanish() {
        return "es".equals(Locale.getDefault().getLanguage());
    }
}
