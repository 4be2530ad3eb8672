/*
 * Shows a title, a message and one button wired to a ConfirmListener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.ui.callback.ConfirmListener;

/**
 * 单按钮提示框。按钮先问isReady()：true时关闭本框（并重新显示其下的对话框）；然后总是调用onConfirm()。
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {

    private final ConfirmListener listener;

    public AlertDialog(Activity activity, String title, String message, String button, ConfirmListener listener) {
        super(activity, Res.layout.nd_dialog_alert);
        this.listener = listener;
        // A null title hides the title view, but the message is set even when it is null.
        setTextOrGone((TextView) findViewById(Res.id.nd_tv_dialog_title), title);
        ((TextView) findViewById(Res.id.nd_tv_confirm_content)).setText(message);
        TextView btn = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        // A null button text keeps the label from the layout.
        if (button != null) {
            btn.setText(button);
        }
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener.isReady()) {
            closeAndShowTop();
        }
        // When isReady() was true, this runs after closeAndShowTop, so the dialog beneath is
        // already showing again.
        listener.onConfirm();
    }
}
