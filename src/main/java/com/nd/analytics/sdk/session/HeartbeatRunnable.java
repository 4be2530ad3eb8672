package com.nd.analytics.sdk.session;

import android.content.Context;

import com.nd.analytics.tracking.task.HeartbeatTrackingTask;

/**
 * Sends a heartbeat now and again every INTERVAL ms while the heartbeat runs.
 */
class HeartbeatRunnable implements Runnable {
	/** 心跳间隔 (ms) */
	static final long INTERVAL = 60 * 1000L;
	private final SessionManager manager;
	private final Context context;

	HeartbeatRunnable(SessionManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		if(!manager.heartbeatRunning) {
			return;
		}
		manager.dispatchEvent(context, new HeartbeatTrackingTask(context), true);
		manager.handler.postDelayed(this, INTERVAL);
	}
}
