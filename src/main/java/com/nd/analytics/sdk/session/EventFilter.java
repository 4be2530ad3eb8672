package com.nd.analytics.sdk.session;

import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether events may be recorded: the SDK needs an upload address from init, and drops the event
 * types that the server's session reply forbids.
 */
class EventFilter {
	private static final Set<String> forbidden = new HashSet<String>();

	static boolean isReady() {
		return !TextUtils.isEmpty(ConstantParam.apiDomain);
	}

	static synchronized boolean isForbidden(String eventType) {
		return forbidden.contains(eventType);
	}

	/** @param eventTypes the session reply's "forbidEventTypes"; null forbids none */
	static synchronized void setForbidden(JSONArray eventTypes) {
		forbidden.clear();
		for(int i = 0; eventTypes != null && i < eventTypes.length(); i++) {
			forbidden.add(eventTypes.optString(i));
		}
	}
}
