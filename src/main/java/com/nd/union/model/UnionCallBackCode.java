/*
 * Fixed integer codes 1000 to 1003 that label the register, payment success, user switch and
 * payment failure callbacks.
 */
package com.nd.union.model;

public final class UnionCallBackCode {

	public final static int REGISTER_CODE = 1000;//注册回调
	public final static int PAY_SUCCESS_CODE = 1001;//支付成功回调
	public final static int SWITCH_USER_CODE = 1002;//切换用户回调
	public final static int PAY_FAIL_CODE = 1003;//支付失败回调
}
