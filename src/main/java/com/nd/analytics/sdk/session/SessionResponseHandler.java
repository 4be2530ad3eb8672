/*
 * Wraps another UploadCallback around the session request, turning the reply text into session
 * state before passing the outcome on. A reply that is not JSON, or that lacks a non-empty
 * sessionId, is reported to the wrapped callback as failure code -1. Only a usable reply updates
 * the forbidden list and the session id and then reaches onSuccess.
 */
package com.nd.analytics.sdk.session;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.common.utils.LogUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.network.request.callback.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the session reply: its "sessionId" becomes ConstantParam.sessionId, its
 * "forbidEventTypes" the filter's list. A reply without a session id counts as a failure.
 */
class SessionResponseHandler implements UploadCallback {
	private final Context context;
	private final UploadCallback callback;

	SessionResponseHandler(SessionManager manager, Context context, UploadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String response) {
		JSONObject reply;
		try {
			reply = new JSONObject(response);
		} catch(JSONException e) {
			callback.onFailure(-1, e);
			return;
		}
		String sessionId = reply.optString("sessionId");
		if(TextUtils.isEmpty(sessionId)) {
			callback.onFailure(-1, new RuntimeException("no sessionId in " + response));
			return;
		}
		EventFilter.setForbidden(reply.optJSONArray("forbidEventTypes"));
		// The session id is set after the filter, so once a session exists the forbidden list
		// already matches this reply.
		ConstantParam.sessionId = sessionId;
		callback.onSuccess(response);
	}

	@Override
	public void onFailure(int code, Exception e) {
		LogUtils.error(context, "NdAnalytics", "session request failed: " + e);
		callback.onFailure(code, e);
	}
}
