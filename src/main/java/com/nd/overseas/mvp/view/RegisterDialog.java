/*
 * Shows the quick-registration form and forwards every click to RegisterPresenter, which reads and
 * fills the form through the RegisterView methods. The password starts readable with the open-eye
 * icon, and the eye click hands the field to the presenter to toggle. The close icon is also
 * routed through the presenter instead of closing here.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.login.RegisterPresenter;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.ui.callback.InputView;

/**
 * 快速注册（nd_dialog_register），操作交给RegisterPresenter。密码框开始时明文显示。
 */
public class RegisterDialog extends BaseDialog implements RegisterView, View.OnClickListener {

    /**
     * Typed as InputView but built as a RegisterPresenter; every click calls into it.
     */
    private final InputView presenter;
    private final EditText etUserName;
    private final EditText etPwd;
    private final ImageView ivEye;
    private final CheckBox cbAgreement;
    private final View btnRegister;

    public RegisterDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_register);
        etUserName = (EditText) findViewById(Res.id.nd_et_username);
        etPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        // Starts readable to match the eye-on icon set just below; the two have to stay in step
        // when either changes.
        etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        ivEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
        ivEye.setImageResource(ThemeRes.drawable.nd_icon_eye_on);
        cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        // The register button reuses the nd_btn_login id, which onClick checks for.
        btnRegister = findViewById(Res.id.nd_btn_login);
        ivEye.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        findViewById(Res.id.nd_tv_show_agreement).setOnClickListener(this);
        findViewById(Res.id.nd_tv_fast_register_link).setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
        // Created last, once every view it can reach through RegisterView is assigned.
        presenter = new RegisterPresenter(this, listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_iv_password_eye) {
            presenter.togglePasswordVisibility(etPwd);
        } else if (id == Res.id.nd_btn_login) {
            presenter.register();
        } else if (id == Res.id.nd_tv_show_agreement) {
            presenter.showAgreement();
        } else if (id == Res.id.nd_tv_fast_register_link) {
            presenter.fillPreRegisterAccount();
        } else if (id == Res.id.nd_iv_dialog_close) {
            // The close icon does not close the dialog directly; routeRegister decides what
            // follows.
            presenter.routeRegister();
        }
    }

    @Override
    public String getUserName() {
        return etUserName.getText().toString();
    }

    @Override
    public String getPassword() {
        return etPwd.getText().toString();
    }

    @Override
    public boolean isAgreementChecked() {
        return cbAgreement.isChecked();
    }

    @Override
    public EditText getUserNameEt() {
        return etUserName;
    }

    @Override
    public EditText getPasswordEt() {
        return etPwd;
    }

    @Override
    public void setRegisterBtn(boolean enable) {
        btnRegister.setEnabled(enable);
    }

    @Override
    public void setUserName(String userName) {
        etUserName.setText(userName);
    }

    @Override
    public void setPassword(String password) {
        etPwd.setText(password);
    }

    @Override
    public ImageView getIconEye() {
        return ivEye;
    }
}
