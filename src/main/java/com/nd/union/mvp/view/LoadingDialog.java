/*
 * Loading dialog that neither the back key nor an outside touch can dismiss, so it stays in
 * DialogManager's stack until closeDialog is called.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.nd.union.R;

/**
 * SDK 加载中弹窗，不可取消
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.nd_union_dialog_style);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_union_dialog_loading);
    }
}
