package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.common.utils.LogUtils;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.db.EventStore;
import com.nd.analytics.model.entity.PlatformEntity;
import com.nd.analytics.network.request.AnalyRequest;
import com.nd.analytics.sdk.session.SessionManager;

import org.json.JSONObject;

/**
 * One event: stored locally (saveToDb) for a batch upload, or sent alone (upload).
 */
public abstract class TrackingTask {
    protected final Context context;
    private final String eventType;
    protected PlatformEntity entity;

    protected TrackingTask(Context context, String eventType) {
        this.context = context;
        this.eventType = eventType;
    }

    public PlatformEntity getEntity() {
        return entity;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Once maxOfTriggerUpload events are stored, a batch upload starts (when there is a session).
     */
    public void saveToDb() {
        int count = EventStore.insert(context, eventType, entity.toJson().toString());
        if (count >= SessionManager.getInstance().getMaxOfTriggerUpload()) {
            SessionManager.getInstance().quickUpload(context, null);
        }
    }

    /**
     * Sends this event alone on a sub-thread. If the upload fails, the event is stored for a later
     * batch.
     */
    public void upload() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("sessionId", ConstantParam.sessionId);
                    body.put("event", entity.toJson());
                    AnalyRequest.post("event", body);
                } catch (Exception e) {
                    LogUtils.error(context, "NdAnalytics", "upload event failed, stored: " + e);
                    saveToDb();
                }
            }
        });
    }
}
