package com.nd.analytics.model.entity;

import com.nd.analytics.common.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as it is stored and uploaded: a JSON object with its kind, its time (ms) and the
 * fields of the task that made it. Null fields are left out.
 */
public class PlatformEntity {
    private final JSONObject json = new JSONObject();

    public PlatformEntity(String kind) {
        put("kind", kind);
        put("time", TimeUtils.currentTime());
    }

    public PlatformEntity put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // only a non-finite number is refused, and no task puts one
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }
}
