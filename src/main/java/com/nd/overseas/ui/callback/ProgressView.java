package com.nd.overseas.ui.callback;

/**
 * The payment dialog's pay action; it reads the chosen channel and inputs from the view.
 */
public interface ProgressView {

	public void pay();
}
