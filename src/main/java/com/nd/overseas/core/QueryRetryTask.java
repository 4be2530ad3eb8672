/*
 * Runnable posted by OrderQueryCallback on the main looper after 5 seconds; it starts the next
 * order status query with that callback's stored payment data and error code.
 */
package com.nd.overseas.core;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.paysdk.model.PayState;

class QueryRetryTask implements Runnable {

	final OrderQueryCallback owner;

	QueryRetryTask(OrderQueryCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Context context = owner.context;
		PaymentFacade.queryOrderStatus(context, owner.payCallBack, owner.chargeInfo, owner.payInfo,
				PayState.Unpay, owner.errorCode, context.getString(Res.string.nd_pay_result_unpay));
	}

}
