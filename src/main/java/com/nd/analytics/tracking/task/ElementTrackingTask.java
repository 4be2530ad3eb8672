package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class ElementTrackingTask extends TrackingTask {
    public ElementTrackingTask(Context context, String eventCode, String eventDesc, String eventType, String extra, String extraDesc) {
        super(context, eventType);
        entity = new CustomEntity("element", eventCode).put("eventDesc", eventDesc).put("eventType", eventType)
                .put("extra", extra).put("extraDesc", extraDesc);
    }
}
