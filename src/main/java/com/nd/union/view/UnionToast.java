/*
 * Shows a centered toast with a custom layout and guards it against
 * WindowManager.BadTokenException. Each showToast overload resolves its text and ends in the
 * String-and-duration version. That version inflates the layout, builds the toast and, before
 * showing it, swaps the toast's internal handler for a HandlerProxy. The proxy passes every
 * message to the original handler and drops only BadTokenException.
 */
package com.nd.union.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.union.R;

import java.lang.reflect.Field;

/**
 * 自定义Toast，拦截Toast消息处理中出现的 WindowManager.BadTokenException
 */
public class UnionToast {

    private static void hookToast(Toast toast) {
        Field field;
        try {
            // The private mTN object is read first, then its mHandler. The proxy wraps that
            // original handler, so messages still run the toast's own handling code.
            field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object tn = field.get(toast);
            field = tn.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(tn, new HandlerProxy((Handler) field.get(tn)));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int res) {
        showToast(context, context.getString(res), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int res, int duration) {
        showToast(context, context.getResources().getString(res), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.nd_union_toast_layout, null);
        TextView textView = (TextView) layout.findViewById(R.id.nd_union_text);

        Toast toast = new Toast(context);
        // The hook is installed before show(), so messages handled after showing go through the
        // proxy.
        hookToast(toast);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        textView.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    private static class HandlerProxy extends Handler {

        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed here; any other exception from the original
                // handler still propagates.
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // ignored
            }
        }
    }
}
