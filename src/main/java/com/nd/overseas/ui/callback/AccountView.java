/*
 * Contract for a view holding one ThirdAccount, which it can show or clear, plus a callback when
 * it is dismissed.
 */
package com.nd.overseas.ui.callback;

import com.nd.overseas.third.login.entity.ThirdAccount;

public interface AccountView {

	/**
	 * 显示当前账号信息
	 */
	public void showAccount(ThirdAccount account);

	/**
	 * 清除当前账号信息
	 */
	public void clearAccount();

	public void onDismiss();
}
