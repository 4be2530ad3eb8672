package com.nd.analytics.sdk.session;

import android.content.Context;

import com.nd.analytics.common.utils.LogUtils;
import com.nd.analytics.network.request.callback.UploadCallback;

/**
 * The session request's outcome: with a session the stored events go up; without one the request
 * is retried after the back-off (RetryUploadRunnable).
 */
class InitCallback implements UploadCallback {
	private final SessionManager manager;
	private final Context context;

	InitCallback(SessionManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onSuccess(String response) {
		LogUtils.debug(context, "NdAnalytics", "session started");
		manager.cancelRetryUpload();
		manager.uploadDbEvents(context, null);
	}

	@Override
	public void onFailure(int code, Exception e) {
		LogUtils.error(context, "NdAnalytics", "no session, code=" + code);
		manager.scheduleRetryUpload(context);
	}
}
