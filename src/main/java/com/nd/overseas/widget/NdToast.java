/*
 * Shows short, centred toasts with a custom layout. Both showToast overloads lead to the String
 * one, which builds the toast inside a Runnable handed to ThreadUtils.runOnUiThread. httpToast
 * chooses between a listener's result and a default resource.
 */
package com.nd.overseas.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.ThreadUtils;

/**
 * The SDK's toast, centred, with its own layout; shown on the main thread from any thread.
 */
public final class NdToast {

    private NdToast() {
    }

    /**
     * The resource is resolved with the given context before the thread hop, so the text is fixed
     * at call time.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String text) {
        // Null or empty text returns at once, before any thread hop, so no blank toast is built.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                View layout = LayoutInflater.from(context).inflate(Res.layout.nd_toast_layout, null);
                TextView textView = (TextView) layout.findViewById(Res.id.nd_tv_toast_message);
                textView.setText(text);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * A request's failure: the listener's message when it has one, else the default text.
     */
    public static void httpToast(Context context, NdCallbackListener<?> listener, int defaultResId) {
        // A null listener counts the same as an empty result: either way the default string
        // resource is shown.
        String message = listener == null ? null : listener.getResult();
        if (TextUtils.isEmpty(message)) {
            showToast(context, defaultResId);
        } else {
            showToast(context, message);
        }
    }
}
