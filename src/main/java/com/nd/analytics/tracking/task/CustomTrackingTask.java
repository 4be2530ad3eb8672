/*
 * Builds a custom tracking event whose entity holds the kind, event code, description, event type
 * and extras; the event type also becomes the task's storage type. Subclasses reuse the protected
 * constructor with their own kind.
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class CustomTrackingTask extends TrackingTask {
    public CustomTrackingTask(Context context, String eventCode, String eventDesc, String eventType, String extra, String extraDesc) {
        // The public constructor always uses the kind "custom".
        this(context, "custom", eventCode, eventDesc, eventType, extra, extraDesc);
    }

    /** The element and labeled events carry the same fields under their own kind. */
    protected CustomTrackingTask(Context context, String kind, String eventCode, String eventDesc, String eventType,
                                 String extra, String extraDesc) {
        super(context, eventType);
        entity = new CustomEntity(kind, eventCode).put("eventDesc", eventDesc).put("eventType", eventType)
                .put("extra", extra).put("extraDesc", extraDesc);
    }
}
