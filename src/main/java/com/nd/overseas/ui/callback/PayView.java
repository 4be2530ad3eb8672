/*
 * Receives a payment outcome, given as message, channel, code and order id, or a cancellation.
 */
package com.nd.overseas.ui.callback;

public interface PayView {

	/* 显示支付结果 */
	public void showPayResult(String message, String channel, int code, String orderId);

	/* 支付取消 */
	public void onPayCancel();

}
