/*
 * Wraps the loading layout; setMsg fills its message text and makes it visible.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.widget.TextView;

import com.nd.overseas.r.Res;

/**
 * 进度框
 */
public class LoadingDialog extends BaseDialog {

    private TextView tvMsg;

    public LoadingDialog(Activity activity) {
        super(activity, Res.layout.nd_dialog_loading);
        tvMsg = (TextView) findViewById(Res.id.nd_tv_loading_msg);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMsg(int resId) {
        tvMsg.setText(resId);
        tvMsg.setVisibility(android.view.View.VISIBLE);
    }

}
