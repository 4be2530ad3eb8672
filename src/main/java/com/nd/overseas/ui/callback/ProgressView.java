package com.nd.overseas.ui.callback;

/**
 * A single callback with no arguments, so the caller carries no progress value.
 */
public interface ProgressView {

	public void onProgress();
}
