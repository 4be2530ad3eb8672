/*
 * Runnable that, on each run, calls the session manager's stored-event upload with the held
 * context and a null second argument.
 */
package com.nd.analytics.sdk.session;

import android.content.Context;

class TimedUploadRunnable implements Runnable {
	private final SessionManager manager;
	private final Context context;

	TimedUploadRunnable(SessionManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		manager.uploadDbEvents(context, null);
	}
}
