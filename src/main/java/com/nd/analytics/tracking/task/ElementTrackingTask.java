/*
 * A custom tracking event with CustomTrackingTask's fields, but with the entity kind "element"
 * instead of "custom".
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

public class ElementTrackingTask extends CustomTrackingTask {
    public ElementTrackingTask(Context context, String eventCode, String eventDesc, String eventType, String extra, String extraDesc) {
        super(context, "element", eventCode, eventDesc, eventType, extra, extraDesc);
    }
}
