package com.nd.overseas.ui.callback;

import com.nd.overseas.third.login.entity.ThirdAccount;

/**
 * 绑定回调接口
 */
public interface BindView {

	/**
	 * 准业绑定
	 */
	public void onBind();

	/**
	 * 绑定成功
	 */
	public void onBindSuccess(ThirdAccount account);

	/**
	 * 开始解绑
	 */
	public void onUnbind();

	/**
	 * 绑定失败
	 */
	public void onBindFailed();
}
