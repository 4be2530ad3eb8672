/*
 * Adds an eventCode field to the base event JSON and keeps the code in a field as well, for later
 * reads.
 */
package com.nd.analytics.model.entity;

/**
 * An event that has an event code.
 */
public class CustomEntity extends PlatformEntity {
    private final String eventCode;

    public CustomEntity(String kind, String eventCode) {
        super(kind);
        this.eventCode = eventCode;
        put("eventCode", eventCode);
    }

    public String getEventCode() {
        return eventCode;
    }
}
