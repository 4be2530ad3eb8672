/*
 * Builds a "flagged" custom event with code, label description, extra, flag and extra description,
 * stored under type "flagged"; the flag parameter comes before extraDesc.
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class FlaggedTrackingTask extends TrackingTask {
    public FlaggedTrackingTask(Context context, String eventCode, String labelDesc, String extra, String flag,
                               String extraDesc) {
        super(context, "flagged");
        entity = new CustomEntity("flagged", eventCode).put("labelDesc", labelDesc).put("extra", extra)
                .put("flag", flag).put("extraDesc", extraDesc);
    }
}
