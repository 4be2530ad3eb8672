/*
 * Base for SDK dialogs that keeps DialogManager's stack in step with what is open. The close
 * button, back-key cancel and callers all reach closeDialog, which is the one place a dialog
 * leaves the stack.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.nd.union.R;
import com.nd.union.mvp.manager.DialogManager;

/**
 * SDK 弹窗基类：显示时成为 DialogManager 栈顶，关闭时移出栈；隐藏的弹窗仍留在栈中。
 */
public abstract class BaseDialog extends Dialog {

    private final Activity mActivity;

    protected BaseDialog(Activity activity) {
        this(activity, R.style.nd_union_dialog_main);
    }

    protected BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        // 返回键取消时同样移出栈
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeDialog();
            }
        });
    }

    public Activity getActivityContext() {
        return mActivity;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only layouts that contain this id get a close handler, and subclasses must set their
        // content through this override for it to be wired.
        View close = findViewById(R.id.nd_union_iv_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }
    }

    @Override
    public void show() {
        // Removing first keeps a single entry, so showing a hidden dialog again moves it to the
        // top instead of adding a duplicate.
        DialogManager.remove(this);
        DialogManager.add(this);
        super.show();
    }

    /**
     * 关闭并移出弹窗栈
     */
    public void closeDialog() {
        DialogManager.remove(this);
        dismiss();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
