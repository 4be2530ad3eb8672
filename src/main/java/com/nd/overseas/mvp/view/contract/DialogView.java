/*
 * Adds hiding the dialog and closing it to the login-flow view methods.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.mvp.view.login.LoginView;

/**
 * 对话框视图
 */
public interface DialogView extends LoginView {

    void hide();

    void closeDialog();
}
