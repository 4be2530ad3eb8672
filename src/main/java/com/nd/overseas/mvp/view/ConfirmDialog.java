/*
 * Two-button dialog whose buttons both report to one LifecycleAdapter. Each button closes the
 * dialog before the adapter is called, so the callback runs with the dialog below already showing.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.ui.callback.LifecycleAdapter;

/**
 * 双按钮确认框：左（取消侧）按钮调用onStart()，右（确认）按钮调用onStop()，两者都先关闭本框并重新显示其下的对话框。
 * 文字为null的控件隐藏。
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private final LifecycleAdapter listener;

    public ConfirmDialog(Activity activity, String title, String message, String leftBtn, String rightBtn,
                         LifecycleAdapter listener) {
        super(activity, Res.layout.nd_dialog_confirm);
        this.listener = listener;
        setTextOrGone((TextView) findViewById(Res.id.nd_tv_dialog_title), title);
        setTextOrGone((TextView) findViewById(Res.id.nd_tv_confirm_content), message);
        TextView left = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        TextView right = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        // A null label hides that button; with leftBtn null, for example, only the right button
        // shows.
        setTextOrGone(left, leftBtn);
        setTextOrGone(right, rightBtn);
        // Listeners are attached even to hidden buttons, but a gone view gets no taps.
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        closeAndShowTop();
        // Any id other than the cancel button falls through to onStop(); the two buttons are the
        // only views wired to this listener.
        if (v.getId() == Res.id.nd_tv_confirm_btn_cancel) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }
}
