package com.nd.overseas.ui.callback;

import com.nd.overseas.third.login.entity.ThirdAccount;

/**
 * Each show method switches the login flow to one screen; showThirdLogin also receives the
 * third-party account.
 */
public interface LoginFlowView  {
    void onComplete();

    void showForgetPassword();

    void showGuestLogin();

    void showLoginPage();

    void showThirdLogin(ThirdAccount account);
/**
 * 显示error页面
 * */
	public void showError(String type);
/**
 * 隐藏登录页面
 * */
	public void hideLoginPage();
/**
 * 取消
 */
	public void onCancel();
	/**
	 * 显示注册界面
	 */
	 public void showRegister();
	 /**
	  * 显示账户列表页面
	  */
	 public void showAccountList();

  }
