package com.nd.overseas.ui.callback;

import com.nd.overseas.third.login.entity.ThirdLoginEntity;

/**
 * Actions of the account login screen, called by its dialog; loginThirdParty also receives the
 * chosen third-party platform.
 */
public interface LoginFlowView  {
    void login();

    void forgetPassword();

    void showThirdLoginDialog();

    void startGuestLogin();

    void loginThirdParty(ThirdLoginEntity item);
/**
 * 选择登录历史中的帐号
 * */
	public void selectHistoryAccount(String selectedAccount);
/**
 * 加载第三方登录列表
 * */
	public void loadThirdLoginList();
/**
 * 取消（关闭按钮）
 */
	public void routeLogin();
	/**
	 * 显示注册界面
	 */
	 public void fastRegister();
	 /**
	  * 找回游客帐号
	  */
	 public void findGuestAccount();

  }
