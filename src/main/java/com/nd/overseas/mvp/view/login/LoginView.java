/*
 * Gives presenters the host activity and lets them show or hide loading and the main view.
 */
package com.nd.overseas.mvp.view.login;

import android.app.Activity;

/**
 * 登录流程中presenter所需的视图
 */
public interface LoginView {

    Activity getActivityContext();

    void showLoading();

    void hideLoading();

    /**
     * 隐藏主界面（对话框仍保留在对话框栈中）
     */
    void hideMainView();
}
