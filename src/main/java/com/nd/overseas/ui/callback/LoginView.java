/*
 * Callbacks a login flow uses to report to its screen: a titled dialog, a short message, hiding
 * progress and signalling success.
 */
package com.nd.overseas.ui.callback;

public interface LoginView {

	/**
	 * 显示提示框
	 */
	public void showDialog(String title, String message);

	/**
	 * 显示操作文案提示
	 */
	public void showMessage(String message);

	/**
	 * 隐藏进度条
	 */
	public void hideLoading();

	/**
	 * 登录成功
	 */
	public void onLoginSuccess();
}
