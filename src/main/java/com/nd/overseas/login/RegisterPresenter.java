/*
 * Runs quick registration: it checks the account and password, registers through
 * RequestFacade.register and reports to loginCallback, either directly or through a screenshot
 * dialog that shows the new credentials. It can also prefill the form with a server-supplied
 * pre-registered account, open the agreement as a local or web dialog, and switch password
 * visibility. routeRegister decides what closing leads to, depending on the main login type.
 */
package com.nd.overseas.login;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.account.LoginRecordManager;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.service.model.PreAccount;
import com.nd.overseas.service.util.MessageUtil;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.callback.InputView;
import com.nd.overseas.util.InputUtil;
import com.nd.overseas.util.InputValidator;
import com.nd.overseas.util.LocaleUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

/**
 * 快速注册界面Presenter
 */
public class RegisterPresenter extends BaseLoginPresenter implements InputView {

    private RegisterView view;
    private NdCallbackListener<NdUserInfo> loginCallback;
    /**
     * true means the password is currently shown, so the next togglePasswordVisibility call hides it.
     */
    private boolean passwordVisible = true;

    public RegisterPresenter(RegisterView view,
            NdCallbackListener<NdUserInfo> loginCallback) {
        this.view = view;
        this.loginCallback = loginCallback;
    }

    /**
     * The view hides first; with no agreement URL the local dialog opens, otherwise the URL gets a
     * language query, so locale en/US appends "?language=en-us".
     */
    @Override
    public void showAgreement() {
        view.hide();
        String agreementUrl = NdInternalSdk.getInstance().getSessionState().agreementUrl;
        if (TextUtils.isEmpty(agreementUrl)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            String targetLanguage = LocaleUtil.getLanguage(view.getActivityContext());
            Locale locale = NdInternalSdk.getInstance().getLocale(targetLanguage, true);
            String url = String.format("%1$s?language=%2$s-%3$s", agreementUrl,
                    locale.getLanguage(), locale.getCountry().toLowerCase());
            DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(),
                    new Class[] { String.class }, new Object[] { url });
        }
    }

    /**
     * Analytics is logged before any check, so rejected taps are counted too; then agreement,
     * account, password and their equality are checked in that order.
     */
    @Override
    public void register() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_fastregister_submit",
                "点击注册并登录", "", "快速注册");
        // 获取输入的帐号和密码
        final String strloginId = view.getUserName();
        final String strpassword = view.getPassword();

        if (!view.isAgreementChecked()) {
            MessageUtil.showMessage(view.getActivityContext(), Res.string.nd_agreement_unchecked_tips);
            return;
        }

        // A null, blank or invalid account shows the same message and marks the account field
        // invalid.
        if (strloginId == null || strloginId.trim().length() == 0) {
            MessageUtil.showMessage(view.getActivityContext(), Res.string.nd_91acount_check);
            InputUtil.setInputState(view.getUserNameEt(), false);
            return;
        } else if (!InputValidator.isValidAccount(strloginId)) {
            MessageUtil.showMessage(view.getActivityContext(), Res.string.nd_91acount_check);
            InputUtil.setInputState(view.getUserNameEt(), false);
            return;
        }

        // An empty password and one failing the validator show different messages but both mark
        // the password field invalid.
        if (strpassword == null || strpassword.length() == 0) {
            MessageUtil.showMessage(view.getActivityContext(), Res.string.nd_error_password_empty);
            InputUtil.setInputState(view.getPasswordEt(), false);
            return;
        } else if (!InputValidator.isValidPassword(strpassword)) {
            MessageUtil.showMessage(view.getActivityContext(), Res.string.nd_password_check);
            InputUtil.setInputState(view.getPasswordEt(), false);
            return;
        }

        // The match is exact and case-sensitive, so "Abc" against "abc" passes.
        if (strpassword.equals(strloginId)) {
            MessageUtil.showMessage(view.getActivityContext(),
                    Res.string.nd_password_and_user_name_cannot_same);
            return;
        }

        // UI设置为正在注册状态
        view.showLoading();
        // Disabled until the callback re-enables it, blocking duplicate submits.
        view.setRegisterBtn(false);
        RequestFacade.register(view.getActivityContext(), strloginId, strpassword,
                new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int status, Void data) {

                        view.hideLoading();
                        view.setRegisterBtn(true);
                        // The server message is copied onto loginCallback before any branch calls
                        // it.
                        loginCallback.setResult(getResult());

                        if (status == 0) {
                            // 注册成功，统一处理截屏或者不截屏
                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_99_account_register", "快速注册成功",
                                    "", "快速注册");
                            // Dialogs close first. With screenshots enabled, the screenshot flow gets
                            // the new credentials and loginCallback instead of the callback being
                            // called here.
                            DialogManager.clearDialogs();
                            if (NdInternalSdk.getInstance().getAppInfo().isShowScreenshot()) {
                                showScreenshotUserInfoDialog(view, Res.string.nd_account_register_save_to_album,
                                        view.getActivityContext().getString(
                                                Res.string.nd_account_info_title), strloginId,
                                        strpassword, true, loginCallback);
                            } else {
                                loginCallback.callback(0,
                                        NdInternalSdk.getInstance().getUserInfo());
                            }
                        } else {
                            NdToast.httpToast(view.getActivityContext(), this,
                                    Res.string.nd_error_login_failed);
                            // The failure is logged at a fixed level of 1, unlike login, which
                            // derives it from the status.
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                                    new Exception("快速注册失败#" + status + "#" + getResult()),
                                    1, "快速注册");
                            loginCallback.callback(status, null);
                        }
                    }
                });
    }

    @Override
    public void clearInput() {
        view.setUserName("");
        view.setPassword("");
    }

    @Override
    public void fillPreRegisterAccount() {
        // Loading covers the request; on success both fields are filled, on failure or null data a
        // common error toast is shown.
        view.showLoading();
        RequestFacade.fetchPreRegisterAccount(view.getActivityContext(),
                new NdCallbackListener<PreAccount>() {
                    @Override
                    public void callback(int status, PreAccount data) {
                        view.hideLoading();
                        if (status == 0 && data != null) {
                            view.setUserName(data.getUserName());
                            view.setPassword(data.getPassword());
                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_99_account_pre_account",
                                    "快速注册获取预注册帐号密码成功", "",
                                    "获取预注册帐号密码");
                        } else {
                            NdToast.httpToast(view.getActivityContext(), this,
                                    Res.string.nd_error_common);
                        }
                    }
                });
    }

    /**
     * 切换密码输入框的明文/密文显示
     */
    @Override
    public void togglePasswordVisibility(EditText editText) {
        // With passwordVisible true the field is masked and the flag flips, so the first call
        // after construction hides the password.
        if (passwordVisible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordVisible = false;
        } else {
            // Shows the text using the visible-password variation alone, without TYPE_CLASS_TEXT.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordVisible = true;
        }
    }

    /**
     * 主登录方式为快速注册且有快速登录记录时展示快速登录列表，否则关闭界面并回调
     */
    @Override
    public void routeRegister() {
        // Same routing as account login, but keyed on the REGISTER main login type; other types
        // close only the current dialog and send -12 with null.
        if (NdInternalSdk.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER) {
            if (NdInternalSdk.getInstance().getAppInfo().isShowFastLoginList()
                    && LoginRecordManager.hasFastLoginRecords(view.getActivityContext())) {
                DialogManager.clearDialogs();
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{Boolean.FALSE, loginCallback});
            } else {
                DialogManager.clearDialogs();
                loginCallback.callback(-12, null);
            }
        } else {
            DialogManager.closeCurrentDialog();
            loginCallback.callback(-12, null);
        }
    }

}
