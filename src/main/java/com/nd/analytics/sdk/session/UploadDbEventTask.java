package com.nd.analytics.sdk.session;

import android.content.Context;

import com.nd.analytics.common.utils.LogUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.db.EventStore;
import com.nd.analytics.network.request.AnalyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the stored events (of one type, or all when eventType is null) in batches of
 * uploadEventSize, deleting each batch once the server took it. A failed batch stays stored and a
 * retry is scheduled.
 */
class UploadDbEventTask implements Runnable {
	private final SessionManager manager;
	private final Context context;
	private final String eventType;

	UploadDbEventTask(SessionManager manager, Context context, String eventType) {
		this.manager = manager;
		this.context = context;
		this.eventType = eventType;
	}

	@Override
	public void run() {
		boolean failed = false;
		try {
			List<String[]> rows = EventStore.query(context, eventType, manager.getUploadEventSize());
			while(!rows.isEmpty()) {
				JSONArray events = new JSONArray();
				for(String[] row : rows) {
					events.put(new JSONObject(row[1]));
				}
				JSONObject body = new JSONObject();
				body.put("sessionId", ConstantParam.sessionId);
				body.put("events", events);
				AnalyRequest.post("events", body);
				EventStore.delete(context, rows);
				rows = EventStore.query(context, eventType, manager.getUploadEventSize());
				if(!rows.isEmpty()) {
					manager.waitBatchInterval();
				}
			}
		} catch(Exception e) {
			failed = true;
			LogUtils.error(context, "NdAnalytics", "upload stored events failed: " + e);
		} finally {
			if(failed) {
				manager.scheduleRetryUpload(context);
			} else {
				manager.cancelRetryUpload();
			}
			// the only way to clear the uploading flag
			manager.restartUploadTimer(context);
		}
	}
}
