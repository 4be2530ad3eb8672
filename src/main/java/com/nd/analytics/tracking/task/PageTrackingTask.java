/*
 * Builds a "page" custom event, stored under type "page", that carries the page's start time and
 * its duration.
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.common.utils.TimeUtils;
import com.nd.analytics.model.entity.CustomEntity;

public class PageTrackingTask extends TrackingTask {
    public PageTrackingTask(Context context, String eventCode, long startTime, String labelDesc, String extra,
                            String extraDesc) {
        super(context, "page");
        // The duration is fixed at construction: start 1000 with current time 4500 gives 3500, so
        // startTime must use TimeUtils' clock.
        entity = new CustomEntity("page", eventCode).put("startTime", startTime)
                .put("duration", TimeUtils.currentTime() - startTime).put("labelDesc", labelDesc)
                .put("extra", extra).put("extraDesc", extraDesc);
    }
}
