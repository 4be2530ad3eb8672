/*
 * Builds a "detailed" custom event that adds a label description and the optional-info JSON string
 * to the custom fields; the caller's event type is both an entity field and the storage type.
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class DetailedTrackingTask extends TrackingTask {
    public DetailedTrackingTask(Context context, String eventCode, String eventDesc, String eventType, String labelDesc,
                                String extra, String extraDesc, String optionalInfoJson) {
        super(context, eventType);
        entity = new CustomEntity("detailed", eventCode).put("eventDesc", eventDesc).put("eventType", eventType)
                .put("labelDesc", labelDesc).put("extra", extra).put("extraDesc", extraDesc)
                .put("optionalInfo", optionalInfoJson);
    }
}
