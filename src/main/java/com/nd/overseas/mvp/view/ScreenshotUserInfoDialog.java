/*
 * Fills its layout with a title, the account name and the password; the password goes into the
 * nd_content view, and this class adds no click handling.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.widget.TextView;

import com.nd.overseas.r.Res;

/**
 * 显示帐号和密码以便截图存入相册（nd_dialog_screenshot_user_info）；保存与关闭由presenter负责。
 */
public class ScreenshotUserInfoDialog extends BaseDialog {

    public ScreenshotUserInfoDialog(Activity activity, String title, String userName, String password) {
        super(activity, Res.layout.nd_dialog_screenshot_user_info);
        ((TextView) findViewById(Res.id.nd_tv_dialog_title)).setText(title);
        ((TextView) findViewById(Res.id.nd_tv_account)).setText(userName);
        ((TextView) findViewById(Res.id.nd_content)).setText(password);
    }
}
