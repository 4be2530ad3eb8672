/*
 * Opens the agreement URL in the nd_dialog_web_agreement layout with an empty token, so no token
 * header is sent.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.r.Res;

/**
 * 网页版用户协议（nd_dialog_web_agreement），关闭后重新显示其下的对话框（注册框）。
 */
public class WebAgreementDialog extends WebTokenDialog {

    public WebAgreementDialog(Activity activity, String url) {
        super(activity, Res.layout.nd_dialog_web_agreement, url, "");
    }
}
