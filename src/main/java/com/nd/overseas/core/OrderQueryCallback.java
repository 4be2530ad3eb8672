/*
 * Handles the server's answer to one order status query made after a payment did not report
 * success. An answer with response code 0 and status 3 is reported to the caller's PayCallBack as
 * Success. Any other answer either schedules another query through QueryRetryTask or, after the
 * last attempt, reports Unpay. It depends on the static attempt counter and notify listener in
 * PaymentFacade.
 */
package com.nd.overseas.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.dialog.DialogManager;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

class OrderQueryCallback extends NdCallbackListener<Integer> {

	final PayCallBack payCallBack;

	final Context context;

	final ChargeInfo chargeInfo;

	final NdPayInfo payInfo;

	/**
	 * Error code from the payment that started polling; it is reported unchanged if every query
	 * fails.
	 */
	final int errorCode;

	OrderQueryCallback(PayCallBack payCallBack, ChargeInfo chargeInfo, Context context,
			NdPayInfo payInfo, int errorCode) {
		this.payCallBack = payCallBack;
		this.chargeInfo = chargeInfo;
		this.context = context;
		this.payInfo = payInfo;
		this.errorCode = errorCode;
	}

	@Override
	public void callback(int responseCode, Integer orderStatus) {
		Log.d("pay", "responseCode=" + responseCode + ",orderStatus=" + orderStatus);

		if (responseCode == 0 && orderStatus == 3) { // 成功
			payCallBack.onComplete(chargeInfo, PayState.Success, 0,
					context.getString(Res.string.nd_pay_result_success));
			DialogManager.closeLoadingDialog();
			if (PaymentFacade.payNotifyListener != null) {
				String channel = (chargeInfo != null) ? chargeInfo.getChannel() : "";
				PaymentFacade.payNotifyListener.onSuccess(PaymentFacade.buildPayInfoJson(channel, payInfo));
			}
		} else { // 失败
			// 等待几秒钟查询一次
			if (PaymentFacade.queryAttempts < 3) {
				// queryOrderStatus increments the counter before each query, so a retry is posted
				// on the main thread after 5000 ms when the counter is 1 or 2, and at 3 polling
				// gives up: three queries in all.
				new Handler(context.getMainLooper()).postDelayed(
						new QueryRetryTask(this), 1000*5);
			} else {
				payCallBack.onComplete(chargeInfo, PayState.Unpay, errorCode,
						context.getString(Res.string.nd_pay_result_unpay));
				DialogManager.closeLoadingDialog();
				if (PaymentFacade.payNotifyListener != null) {
					String channel = (chargeInfo != null) ? chargeInfo.getChannel() : "";
					PaymentFacade.payNotifyListener.onFail(PaymentFacade.buildPayInfoJson(channel, payInfo));
				}
			}
		}
	}

}
