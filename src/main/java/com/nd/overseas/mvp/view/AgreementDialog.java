/*
 * The confirm button and the close icon share one listener, so either one closes the agreement and
 * shows the dialog beneath it again.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;

import com.nd.overseas.r.Res;

/**
 * 内置的用户协议（nd_dialog_agreement），关闭后重新显示其下的对话框（注册框）。
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    public AgreementDialog(Activity activity) {
        super(activity, Res.layout.nd_dialog_agreement);
        findViewById(Res.id.nd_tv_confirm_btn_confirm).setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        closeAndShowTop();
    }
}
