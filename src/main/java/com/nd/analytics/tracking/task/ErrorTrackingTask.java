/*
 * Builds an error tracking event from a throwable. The entity holds the throwable's full stack
 * trace text, the error type and level, the SDK version and the extras, and the task is always
 * stored under the fixed type "error".
 */
package com.nd.analytics.tracking.task;

import android.content.Context;
import android.util.Log;

import com.nd.analytics.model.entity.PlatformEntity;

public class ErrorTrackingTask extends TrackingTask {
    /** 未捕获的崩溃 */
    public static final int TYPE_CRASH = 1;
    /** 应用上报的异常 */
    public static final int TYPE_REPORTED = 2;
    public static final int LEVEL_FATAL = 3;

    public ErrorTrackingTask(Context context, Throwable e, int errorType, int errorLevel, String sdkVersion,
                             String extra, String extraDesc) {
        super(context, "error");
        entity = new PlatformEntity("error").put("error", Log.getStackTraceString(e)).put("errorType", errorType)
                .put("errorLevel", errorLevel).put("sdkVersion", sdkVersion).put("extra", extra)
                .put("extraDesc", extraDesc);
    }
}
