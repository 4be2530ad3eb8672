/*
 * Subclasses handle the event type and Intent payload that the dispatcher passes on unchanged.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

/**
 * gme 事件接收者，由 TMGCallbackDispatcher 按事件类型分发
 */
public abstract class TMGDispatcherBase {

    public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
}
