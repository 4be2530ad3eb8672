/*
 * Contract for a quick-register dialog: reading and setting the user name and password, the
 * agreement checkbox state, enabling the register button, and the eye icon view.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * 快速注册界面
 */
public interface RegisterView extends DialogView {

    String getUserName();

    String getPassword();

    boolean isAgreementChecked();

    EditText getUserNameEt();

    EditText getPasswordEt();

    void setRegisterBtn(boolean enable);

    void setUserName(String userName);

    void setPassword(String password);

    ImageView getIconEye();
}
