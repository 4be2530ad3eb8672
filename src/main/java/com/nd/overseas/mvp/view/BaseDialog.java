/*
 * Gives every SDK dialog a transparent full-screen window and keeps DialogManager's pool in step
 * with what is on screen. show() puts the dialog at the end of the pool, closeDialog() takes it
 * out, and closeAndShowTop() shows the new last entry. Loading shown from a dialog goes through
 * DialogManager and is tied to this dialog's Activity.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.contract.DialogView;
import com.nd.overseas.r.Res;

/**
 * SDK对话框基类。显示时登记到DialogManager2的对话框栈顶，关闭时同步移出。
 */
public abstract class BaseDialog extends Dialog implements DialogView {

    protected final Activity activity;

    public BaseDialog(Activity activity, int layoutId) {
        super(activity, Res.style.nd_dialog_full);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot dismiss the dialog without removeDialog, which
        // would leave a dismissed entry in the pool.
        setCancelable(false);
        setContentView(layoutId);
        // 布局根是全屏的半透明遮罩，对话框面板居中
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT, set after setContentView, stretches the window over the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    /**
     * 显示并置于对话框栈顶（已在栈中的先移出，保证只登记一次）
     */
    @Override
    public void show() {
        // For a dialog that obtainDialog has already moved to the end, this remove-then-add pair
        // leaves the pool order unchanged.
        DialogManager.removeDialog(this);
        DialogManager.addDialog(this);
        super.show();
    }

    /**
     * 关闭并移出对话框栈
     */
    @Override
    public void closeDialog() {
        DialogManager.removeDialog(this);
        // Removal comes first; DialogManager.closeCurrentDialog relies on the old top being gone
        // to find the next one.
        dismiss();
    }

    /**
     * 关闭本对话框，并重新显示其下的对话框
     */
    protected void closeAndShowTop() {
        closeDialog();
        // After removal, the last pooled entry, if any, is the dialog underneath; show() moves it
        // back to the top.
        BaseDialog top = DialogManager.getCurrentDialog();
        if (top != null) {
            top.show();
        }
    }

    @Override
    public void hideMainView() {
        // hide() keeps the dialog in the pool, unlike closeDialog(), so it can still be found and
        // shown again.
        hide();
    }

    @Override
    public void showLoading() {
        DialogManager.showLoadingDialog(activity);
    }

    @Override
    public void hideLoading() {
        // Closes the first pooled LoadingDialog, whichever Activity it belongs to.
        DialogManager.closeLoadingDialog();
    }

    /**
     * Empty by default; subclasses that need activity results override it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 设置文字，null时隐藏该控件
     */
    protected static void setTextOrGone(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
