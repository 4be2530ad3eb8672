/*
 * A custom tracking event with CustomTrackingTask's fields, but with the entity kind "labeled"
 * instead of "custom".
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

public class LabeledTrackingTask extends CustomTrackingTask {
    public LabeledTrackingTask(Context context, String eventCode, String eventDesc, String eventType, String extra, String extraDesc) {
        super(context, "labeled", eventCode, eventDesc, eventType, extra, extraDesc);
    }
}
