package com.nd.analytics.sdk.session;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;

/**
 * Retries what failed: the session request while there is no session, else the stored events.
 */
class RetryUploadRunnable implements Runnable {
	private final SessionManager manager;
	private final Context context;

	RetryUploadRunnable(SessionManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		if(TextUtils.isEmpty(ConstantParam.sessionId)) {
			manager.requestUpload(context, new InitCallback(manager, context));
		} else {
			manager.uploadDbEvents(context, null);
		}
	}
}
