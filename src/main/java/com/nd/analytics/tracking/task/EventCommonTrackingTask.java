/*
 * Builds a "common" custom event with the event code, label description and extras; unlike
 * CustomTrackingTask, its storage type is fixed to "common".
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class EventCommonTrackingTask extends TrackingTask {
    public EventCommonTrackingTask(Context context, String eventCode, String labelDesc, String extra, String extraDesc) {
        super(context, "common");
        entity = new CustomEntity("common", eventCode).put("labelDesc", labelDesc).put("extra", extra)
                .put("extraDesc", extraDesc);
    }
}
