/*
 * Base class with empty onStart and onStop bodies, so a subclass overrides only the hook it needs.
 */
package com.nd.overseas.ui.callback;

public abstract class LifecycleAdapter {

	public void onStart() {
	}

	public void onStop() {
	}
}
