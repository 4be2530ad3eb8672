/*
 * A heartbeat event: a platform entity of kind "heartbeat" with no fields added, stored under type
 * "heartbeat".
 */
package com.nd.analytics.tracking.task;

import android.content.Context;

import com.nd.analytics.model.entity.PlatformEntity;

public class HeartbeatTrackingTask extends TrackingTask {
    public HeartbeatTrackingTask(Context context) {
        super(context, "heartbeat");
        entity = new PlatformEntity("heartbeat");
    }
}
