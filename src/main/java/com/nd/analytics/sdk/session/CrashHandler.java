package com.nd.analytics.sdk.session;

import android.content.Context;

import com.nd.analytics.tracking.task.ErrorTrackingTask;

/**
 * Records an uncaught exception as a crash event (stored, or sent under IMMEDIATELY), then hands
 * it to the handler that was installed before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final SessionManager manager;
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	CrashHandler(SessionManager manager, Context context, Thread.UncaughtExceptionHandler previous) {
		this.manager = manager;
		this.context = context;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		manager.recordError(context, e, ErrorTrackingTask.TYPE_CRASH, ErrorTrackingTask.LEVEL_FATAL, manager.extra, null);
		if(previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
