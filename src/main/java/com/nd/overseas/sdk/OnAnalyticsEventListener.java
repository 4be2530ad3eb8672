/*
 * Callback with one method, taking an event type and its JSON as Strings.
 */
package com.nd.overseas.sdk;

public interface OnAnalyticsEventListener {
    void onAnalyticsEvent(String eventType, String eventJson);
}
