package com.nd.overseas.ui.callback;

import android.widget.EditText;

/**
 * bindInput receives the EditText the view works with.
 */
public interface InputView {

    void bindInput(EditText editText);

    void clearInput();

    void onFocus();

    void onInputHide();

    void onRetry();

    void routeRegister();
}
