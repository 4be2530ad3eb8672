/*
 * Loading dialog built only through its Builder. The Builder records the cancel options and
 * applies them to a fresh dialog on each create, and the loading layout is set in onCreate.
 */
package com.nd.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.nd.union.R;

/**
 * 请求中的加载弹窗，经 Builder 设置能否取消
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.nd_union_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_union_dialog_loading);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both options default to false, so an unconfigured Builder yields a dialog that neither
         * the back key nor an outside touch dismisses.
         */
        private boolean cancelable;
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Each call builds a new dialog, so the Builder can be reused.
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
