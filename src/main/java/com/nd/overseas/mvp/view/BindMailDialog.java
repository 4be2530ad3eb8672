/*
 * Binds an email in two server steps linked by the mail field. Sending a code records the address
 * only once the server accepts it, and the later verify request carries only the typed code. Each
 * step first checks its input locally, then shows loading and hides it in the callback before any
 * toast.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.InputUtil;
import com.nd.overseas.widget.NdToast;

/**
 * 绑定邮箱（nd_dialog_account_bind_mail）：把输入的邮箱交给服务器（updateProfile "Email"），服务器向它发出验证码；
 * 输入验证码后校验（verifyCode），成功后该邮箱即为当前帐号的邮箱，回调0和当前用户。关闭时回到其下的对话框。
 */
public class BindMailDialog extends BaseDialog implements View.OnClickListener {

    private final NdCallbackListener<NdUserInfo> listener;
    private final EditText etMail;
    private final EditText etCode;
    /** 已发出验证码的邮箱 */
    private String mail;

    public BindMailDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_account_bind_mail);
        this.listener = listener;
        etMail = (EditText) findViewById(Res.id.nd_et_bind_mail);
        etCode = (EditText) findViewById(Res.id.nd_et_mail_verify_code);
        findViewById(Res.id.nd_btn_send_mail_verify_code).setOnClickListener(this);
        findViewById(Res.id.nd_btn_bind_mail).setOnClickListener(this);
        findViewById(Res.id.nd_iv_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_iv_dialog_close) {
            closeAndShowTop();
        } else if (id == Res.id.nd_btn_send_mail_verify_code) {
            // Trimmed, so an input of only spaces counts as empty and surrounding spaces never
            // reach the server.
            final String input = etMail.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                NdToast.showToast(activity, Res.string.nd_error_mail_empty);
            } else if (!InputUtil.isValidEmail(input)) {
                NdToast.showToast(activity, Res.string.nd_error_mail_format_invalid);
            } else {
                showLoading();
                RequestFacade.updateProfile(activity, "Email", input, new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        hideLoading();
                        if (code == 0) {
                            // Set only after the server accepts, so a rejected address never
                            // replaces one that already received a code; a later successful send
                            // overwrites it.
                            mail = input;
                            NdToast.showToast(activity, Res.string.nd_success_send_verify_code);
                        } else {
                            NdToast.httpToast(activity, this, Res.string.nd_error_send_verify_code_failed);
                        }
                    }
                });
            }
        } else if (id == Res.id.nd_btn_bind_mail) {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                NdToast.showToast(activity, Res.string.nd_error_verify_code_empty);
            } else if (!code.matches("\\d{6}")) {
                NdToast.showToast(activity, Res.string.nd_error_verify_code_format_invalid);
            } else {
                showLoading();
                // The request carries only the code, not the address held in mail.
                RequestFacade.verifyCode(activity, new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        hideLoading();
                        // This code is the server result; it shadows the typed verify-code string
                        // of onClick.
                        if (code == 0) {
                            // The user is given the address recorded when the code was sent, not
                            // the current text of etMail, which may have been edited since.
                            NdUserInfo user = NdInternalSdk.getInstance().getUserInfo();
                            user.setEmail(mail);
                            NdToast.showToast(activity, Res.string.nd_success_bind_mail);
                            // Closed and the dialog below shown again before the listener runs, so
                            // the caller receives 0 with the updated user.
                            closeAndShowTop();
                            listener.callback(0, user);
                        } else {
                            NdToast.httpToast(activity, this, Res.string.nd_error_bind_email);
                        }
                    }
                }, code);
            }
        }
    }
}
