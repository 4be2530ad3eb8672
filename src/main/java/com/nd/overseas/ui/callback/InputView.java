package com.nd.overseas.ui.callback;

import android.widget.EditText;

/**
 * togglePasswordVisibility receives the password EditText whose text it shows or hides.
 */
public interface InputView {

    void togglePasswordVisibility(EditText editText);

    void clearInput();

    void showAgreement();

    void register();

    void fillPreRegisterAccount();

    void routeRegister();
}
